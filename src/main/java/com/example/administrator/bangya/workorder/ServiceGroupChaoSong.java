/*
 * Lets the user pick groups and individual agents as recipients, starting from a list passed in
 * the intent under "been" and returning the edited list as "beens" with RESULT_OK. The group
 * catalogue is fetched once into groupBeans on a background thread; handler message 1 then
 * triggers a pull-to-refresh, and onRefresh/onLoading request the members of those groups 15 group
 * ids at a time. Background results are posted back to the main-thread handler, which owns all
 * adapter updates: message 2 shows the plain list, 3 shows it after a refresh, 4 rebuilds the
 * selection rows and 5 shows search results. refreshCount stamps each member request so responses
 * from an older refresh are dropped. Typing in the search box runs a debounced keyword search
 * whose results replace the list until the text is cleared.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ChaoSongAdapter;
import com.example.administrator.bangya.bean.GroupServiceBean;
import com.example.administrator.bangya.bean.ServiceGroupBean;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceGroupChaoSong extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    /**
     * Full group catalogue from getServiceGroup, in server order; the paging in
     * onRefresh/onLoading slices group ids out of it.
     */
    private List<ServiceGroupBean> groupBeans = new ArrayList<ServiceGroupBean>();
    /**
     * Groups whose members have already been loaded for the current refresh; its size is where the
     * next page starts.
     */
    private List<ServiceGroupBean> groupBeanslist = new ArrayList<ServiceGroupBean>();
    private int pageIndex = 1;//当前的page
    private int size = 15;//一页请求几个分组
    /**
     * Generation counter bumped on every refresh; getService captures it, and any response whose
     * captured value no longer matches is ignored.
     */
    private int refreshCount;
    private PullRefreshLayout stockRefresh;
    private RecyclerView group_recycler;
    /**
     * Rows shown in normal mode: an optional type 6 row, one type 5 row per selection, the type 3
     * row, then the type 1 groups loaded so far.
     */
    private List<ServiceGroupBean> groupservice = new ArrayList<ServiceGroupBean>();
    private ChaoSongAdapter serviceGroup;
    /**
     * Current selection; cont "1" marks a group and cont "2" marks a person. It is returned as the
     * activity result on confirm.
     */
    public List<Bean> beens = new ArrayList<>();
    private View status_bar;
 /**
  * Rows from the latest keyword search, type 8 for groups and type 9 for members; shown only
  * through message 5.
  */
 private List<ServiceGroupBean> sousuogroupservice = new ArrayList<ServiceGroupBean>();
    /**
     * Runs on the main thread and is the only place the adapter is refreshed. Every message first
     * closes any open refresh or load-more indicator, so failure paths can send 2 just to stop the
     * spinners.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (stockRefresh.isRefreshing()) {
                stockRefresh.refreshComplete();
            }
            stockRefresh.loadMoreComplete();
            // Message 1 arrives once the group catalogue is loaded; autoRefresh leads to
            // onRefresh, which requests the first page.
            if (msg.what == 1) {
                stockRefresh.autoRefresh();

            } else if (msg.what == 2) {
                serviceGroup.up(groupservice, beens);
            } else if (msg.what == 3) {
                // After a refresh the adapter also receives the full catalogue, not just the
                // loaded rows.
                serviceGroup.up(groupservice, groupBeans, beens);
            } else if (msg.what == 4) {

                // Walks the selection backwards while inserting at index 0, so the rows end up in
                // selection order. Example: selections A, B give B inserted, then A in front, so
                // A, B. Callers remove the old type 5/6/7 rows first; the type 3 row stays, so
                // these rows land above it.
                for (int i = beens.size() - 1; i >= 0; i--) {
                    Bean beans = beens.get(i);
                    ServiceGroupBean bean1 = new ServiceGroupBean();
                    bean1.setSgName(beans.name);
                    bean1.setSgId(beans.id);
                    bean1.setType(5);
                    groupservice.add(0, bean1);
                }
                ServiceGroupBean bean5 = new ServiceGroupBean();

                bean5.setType(6);
                // The type 6 row goes on top only when something is selected, so an empty
                // selection shows no such row.
                if (beens.size() > 0) {
                    groupservice.add(0, bean5);
                }

                serviceGroup.up(groupservice, beens);
            } else if (msg.what == 5) {
                jiazai.setVisibility(View.GONE);
                serviceGroup.up(sousuogroupservice, beens);
            }
            return false;
        }
    });
    private View go;
    private View sousuokuang, jiazai, queding;
    private EditText sousuo;
    private TextView cencal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_service_group_chao_song);
        ActivityColleror2.addActivitymain(this);
        imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Adopts the caller's list object itself, so selection changes are made on it directly;
        // without the extra, beens stays an empty list.
        List<Bean> been = (List<Bean>) getIntent().getSerializableExtra("been");
        if (been != null) {
            beens = been;
        }
        // Starts loading the group catalogue on a background thread; the first page of members is
        // requested only once message 1 comes back.
        getServiceGroup();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        jiazai = findViewById(R.id.jiazai);
        queding = findViewById(R.id.queding);
        queding.setOnClickListener(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        sousuokuang = findViewById(R.id.sousuokuang);
        sousuokuang.setOnClickListener(this);
        cencal = (TextView) findViewById(R.id.cancel);
        go = findViewById(R.id.go);
        go.setOnClickListener(this);
        sousuo = (EditText) findViewById(R.id.sousuo);
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint(MyApplication.getContext().getString(R.string.search));
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Debounces the search: each non-empty change cancels the pending search and
                // schedules a new one 300 ms later, so only the last keystroke in a burst hits the
                // server. Example: typing "ab" quickly runs one search for "ab".
                if (!s.toString().equals("")) {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!s.equals("")) {
                                searchServiceGroup(s.toString());
                            }

                        }
                    };
                    handler.postDelayed(runnable, 300);
                } else {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    // An empty box cancels any pending search and sends message 2 to bring the
                    // normal list back.
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text here also fires onTextChanged with an empty string, which
                // restores the normal list.
                clard();

            }
        });
        stockRefresh = (PullRefreshLayout) findViewById(R.id.stock_refresh);
        // Trigger distances for pull-down refresh and pull-up load-more.
        stockRefresh.setRefreshTriggerDistance(150);
        stockRefresh.setLoadTriggerDistance(120);
        stockRefresh.setHeaderView(new BlackBackHeader(this));
        stockRefresh.setFooterView(new WhiteBackFooter(this));
        stockRefresh.setLoadMoreEnable(true);
        stockRefresh.setOnRefreshListener(this);
        group_recycler = (RecyclerView) findViewById(R.id.group_recycler);
        group_recycler.setLayoutManager(new LinearLayoutManager(this));
        serviceGroup = new ChaoSongAdapter(this);
        serviceGroup.setMyItemClickListener(new ChaoSongAdapter.MyItemClickListener() {
            // Toggles the logged-in user in the selection: if any entry has the user's uid it is
            // removed, otherwise a person entry (cont "2") is added. Either way the selection rows
            // are stripped from groupservice and message 4 rebuilds them.
            @Override
            public void woziji() {//传入的是自己
                // Only the first entry with the uid is removed, whatever its cont, and the method
                // returns right after.
                for (int i = 0; i < beens.size(); i++) {
                    if (beens.get(i).id.equals(LoginMessage.getInstance().uid)) {
                        beens.remove(i);
                        for (Iterator<ServiceGroupBean> it = groupservice.iterator(); it.hasNext(); ) {
                            ServiceGroupBean bean = it.next();
                            if (bean.getType() == 5 || bean.getType() == 6 || bean.getType() == 7) {
                                it.remove();
                            }

                        }
                        handler.sendEmptyMessage(4);
                        return;
                    }
                }
                Bean bean = new Bean();
                bean.id = LoginMessage.getInstance().uid;
                bean.name = LoginMessage.getInstance().real_name;
                bean.is = true;
                bean.cont = "2";
                beens.add(bean);
                // Old type 5/6/7 rows must go before message 4 inserts fresh ones, or the
                // selection would appear twice.
                for (Iterator<ServiceGroupBean> it = groupservice.iterator(); it.hasNext(); ) {
                    ServiceGroupBean bean1 = it.next();
                    if (bean1.getType() == 5 || bean1.getType() == 6 || bean1.getType() == 7) {
                        it.remove();
                    }

                }
                handler.sendEmptyMessage(4);
            }

            // Group checkbox: unchecking removes the first group entry (cont "1") with this id;
            // checking appends a new group entry. The search box is cleared first, so the normal
            // list is shown when message 4 arrives.
            @Override
            public void zu(String id, String name, boolean ischeck) {
                clard();
                if (!ischeck) {
                    for (Iterator<Bean> it = beens.iterator(); it.hasNext(); ) {
                        Bean beans = it.next();
                        // Matching on cont as well as id keeps a person entry with the same id
                        // from being removed here.
                        if (beans.cont.equals("1") && beans.id.equals(id)) {
                            it.remove();
                            break;
                        }

                    }

                } else {
                    Bean bean = new Bean();
                    bean.id = id;
                    bean.name = name;
                    bean.is = true;
                    bean.cont = "1";
                    beens.add(bean);
                }
                for (Iterator<ServiceGroupBean> it = groupservice.iterator(); it.hasNext(); ) {
                    ServiceGroupBean bean1 = it.next();
                    if (bean1.getType() == 5 || bean1.getType() == 6 || bean1.getType() == 7) {
                        it.remove();
                    }

                }
                handler.sendEmptyMessage(4);
            }

            // Same as zu but for people: entries use cont "2", so a group and a person sharing an
            // id are tracked separately.
            @Override
            public void zuandren(String id, String name, boolean ischeck) {
                clard();
                if (!ischeck) {
                    for (Iterator<Bean> it = beens.iterator(); it.hasNext(); ) {
                        Bean beans = it.next();
                        if (beans.cont.equals("2") && beans.id.equals(id)) {
                            it.remove();
                            break;
                        }

                    }
                } else {
                    Bean bean = new Bean();
                    bean.id = id;
                    bean.name = name;
                    bean.is = true;
                    bean.cont = "2";

                    beens.add(bean);

                }
                for (Iterator<ServiceGroupBean> it = groupservice.iterator(); it.hasNext(); ) {
                    ServiceGroupBean bean1 = it.next();
                    if (bean1.getType() == 5 || bean1.getType() == 6 || bean1.getType() == 7) {
                        it.remove();
                    }

                }
                handler.sendEmptyMessage(4);


            }


            // Clears every selection and strips the selection rows; message 2 is enough because
            // nothing needs to be re-inserted.
            @Override
            public void quxiao() {
                beens.clear();
                for (Iterator<ServiceGroupBean> it = groupservice.iterator(); it.hasNext(); ) {
                    ServiceGroupBean bean = it.next();
                    if (bean.getType() == 5 || bean.getType() == 6 || bean.getType() == 7) {
                        it.remove();
                    }

                }
                handler.sendEmptyMessage(2);
            }

            // Removes the first selection with this id regardless of cont, then rebuilds the
            // selection rows; nothing changes when no entry matches.
            @Override
            public void xuanzhongquxiao(String id, String name, boolean ischeck) {
                for (int i = 0; i < beens.size(); i++) {
                    if (beens.get(i).id.equals(id)) {

                        beens.remove(i);
                        for (Iterator<ServiceGroupBean> it = groupservice.iterator(); it.hasNext(); ) {
                            ServiceGroupBean bean = it.next();
                            if (bean.getType() == 5 || bean.getType() == 6 || bean.getType() == 7) {
                                it.remove();
                            }

                        }
                        handler.sendEmptyMessage(4);
                        return;
                    }
                }


            }
        });
        group_recycler.setAdapter(serviceGroup);


    }

    /**
     * Resets search mode: empty text (which restores the normal list through the text watcher),
     * the fixed hint, hidden keyboard and hidden cancel button.
     */
    private void clard() {
        sousuo.setText("");
        sousuo.setHint("\u641c\u7d22");
        imm.hideSoftInputFromWindow(sousuo.getWindowToken(), 0);
        cencal.setVisibility(View.INVISIBLE);
    }

    /**
     * The single pending debounced search; kept so the next keystroke can cancel it.
     */
    private Runnable runnable;

    /**
     * URL-encodes the keyword as UTF-8 so spaces and non-ASCII text survive in the query string,
     * for example "a b" becomes "a+b". On UnsupportedEncodingException the raw text is used.
     */
    private static String encodeKeyword(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Shows the loading view, then queries groups and members by keyword on a background thread.
     * Results are applied on the main thread only if the box still holds the same keyword, so a
     * slower answer to an older keyword cannot overwrite newer results.
     */
    private void searchServiceGroup(final String s) {
        jiazai.setVisibility(View.VISIBLE);

        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();

                String url = APIddress.GONGDAN + APIddress.SOUSUOKEFUZU
                        + "UserName=" + LoginMessage.getInstance().username
                        + "&PassPhrase=" + APIddress.PASSPHRASEMA
                        + "&support_id=" + LoginMessage.getInstance().uid
                        + "&VendorID=" + LoginMessage.getInstance().companyid
                        + "&keyword=" + encodeKeyword(s);

                String httpResult = RequsetManagerApp.getInstance().getGBK(url);

                // Keeps only the text after the last "APIResult;" marker and puts the marker back,
                // so anything before it is ignored. The second field after splitting on ";" is the
                // error code.
                String[] results = httpResult.split("APIResult;");
                httpResult = "APIResult;" + results[results.length - 1];
                results = httpResult.split("\\;");
                // Responses too short to hold the marker, a code and a payload are dropped without
                // changing the UI.
                if (results.length < 2 || httpResult.length() < 14) {
                    return;
                }

                // Index 13 skips "APIResult;" (10 chars) plus a two-character code and its ";" (3
                // chars), and the last character is dropped. Example: "APIResult;00;{...};" gives
                // "{...}".
                String jsonData = httpResult.substring(13, httpResult.length() - 1);
                String errcode = results[1];
                if (errcode.equals("00")) {
                    try {
                        final List<ServiceGroupBean> found = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String group = jsonObject.getString("groupList");
                        JSONArray jsonArray = new JSONArray(group);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String data = jsonArray.getString(i);
                            JSONObject setsingleton = new JSONObject(data);
                            ServiceGroupBean groupBean = new ServiceGroupBean();
                            groupBean.setSgId(setsingleton.getString("sgId"));
                            groupBean.setSgName(setsingleton.getString("sgName"));
                            // Matching groups become type 8 rows carrying the group's own id and
                            // name.
                            groupBean.setType(8);
                            found.add(groupBean);
                        }
                        String member = jsonObject.getString("groupMembers");
                        JSONArray jsonArray1 = new JSONArray(member);

                        for (int i = 0; i < jsonArray1.length(); i++) {
                            String data = jsonArray1.getString(i);
                            JSONObject setsingleton = new JSONObject(data);
                            ServiceGroupBean groupBean = new ServiceGroupBean();
                            groupBean.setGroupID(setsingleton.getString("sgId"));
                            groupBean.setGroupName(setsingleton.getString("sgName"));
                            groupBean.setSgId(setsingleton.getString("sId"));
                            groupBean.setSgName(setsingleton.getString("realName"));
                            // Matching members become type 9 rows: sgId/sgName hold the person's
                            // id and real name, and groupID/groupName hold the group they belong
                            // to.
                            groupBean.setType(9);
                            found.add(groupBean);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The text may have changed while the request ran. A stale result
                                // is discarded, and if the box has been emptied in the meantime
                                // the loading view is hidden.
                                if (s.equals(sousuo.getText().toString())) {
                                    sousuogroupservice = found;
                                    handler.sendEmptyMessage(5);
                                } else if (sousuo.getText().length() == 0) {
                                    jiazai.setVisibility(View.GONE);
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    /**
     * go leaves without a result and sets Give.ist false. queding sets Give.ist true and returns
     * the selection list under "beens" with RESULT_OK. sousuokuang shows the cancel button and the
     * search hint.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == go.getId()) {
            Give.ist = false;
            Utils.finish(this);
        } else if (v.getId() == sousuokuang.getId()) {
            cencal.setVisibility(View.VISIBLE);
            sousuo.setHint("");
            sousuo.setHint(MyApplication.getContext().getString(R.string.search));
        } else if (v.getId() == R.id.queding) {
            Give.ist = true;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("beens", (Serializable) beens);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    /**
     * Restarts paging: clears the loaded rows, bumps refreshCount so in-flight responses are
     * discarded, and requests the first 15 group ids, or all of them when the catalogue is
     * smaller. Example: 40 groups request indexes 0 to 14.
     */
    @Override
    public void onRefresh() {
        groupservice.clear();
        groupBeanslist.clear();
        refreshCount++;
        pageIndex = 1;
        if (groupBeans.size() > pageIndex * size) {
            List<String> groups = new ArrayList<>();
            for (int i = 0; i < pageIndex * size; i++) {
                groups.add(groupBeans.get(i).getSgId());
            }

            getService(groups, true);
        } else {
            List<String> groups = new ArrayList<>();
            for (int i = 0; i < groupBeans.size(); i++) {
                groups.add(groupBeans.get(i).getSgId());
            }
            getService(groups, true);
        }


    }

    /**
     * Requests the next slice, from the number of groups already loaded up to pageIndex * size,
     * capped at the catalogue size. Example: 40 groups with 15 loaded give 15 to 29 for page 2,
     * then 30 to 39 for page 3.
     */
    @Override
    public void onLoading() {
        pageIndex++;
        if (groupBeans.size() > pageIndex * size) {
            List<String> groups = new ArrayList<>();
            // The start comes from groupBeanslist rather than the page number, so groups the
            // server did not return in an earlier page are asked for again.
            for (int i = groupBeanslist.size(); i < pageIndex * size; i++) {
                groups.add(groupBeans.get(i).getSgId());
            }

            getService(groups, false);
        } else {
            List<String> groups = new ArrayList<>();
            for (int i = groupBeanslist.size(); i < groupBeans.size(); i++) {
                groups.add(groupBeans.get(i).getSgId());
            }
            getService(groups, false);
        }
    }

    /**
     * Fetches the group catalogue once into groupBeans as type 1 rows. Message 1 is sent even
     * after a JSON error, with whatever was parsed, so the refresh still starts; a bad code or a
     * short response sends nothing.
     */
    private void getServiceGroup() {

        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.SERVICR_GROUP + "user_name=" +
                        LoginMessage.getInstance().username + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&support_id=" +
                        LoginMessage.getInstance().uid + "&vendor_id=" + LoginMessage.getInstance().companyid;
                String httpResult = RequsetManagerApp.getInstance().getGBK(url);
                System.out.println("\u83b7\u53d6\u5ba2\u670d\u5206\u7ec4=" + url);
                String[] results = httpResult.split("APIResult;");
                httpResult = "APIResult;" + results[results.length - 1];
                results = httpResult.split("\\;");
                if (results.length < 2 || httpResult.length() < 14) {
                    return;
                }

                String jsonData = httpResult.substring(13, httpResult.length() - 1);
                String errcode = results[1];
                if (errcode.equals("00")) {

                    try {
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ServiceGroupBean groupBean = new ServiceGroupBean();
                            groupBean.setType(1);
                            JSONObject object = new JSONObject(jsonArray.get(i).toString());
                            groupBean.setSgId(object.getString("sgId"));
                            groupBean.setSgName(object.getString("sgName"));
                            groupBeans.add(groupBean);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }
            }
        });

    }

    private InputMethodManager imm;

    /**
     * Shared failure path for getService, run on the main thread. Stale generations are ignored. A
     * failed load-more steps pageIndex back so the next pull asks for the same slice, and message
     * 2 stops the indicators.
     */
    private void onServiceFailed(final boolean islast, final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count != refreshCount) {
                    return;
                }
                if (!islast) {
                    pageIndex--;
                }
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Posts the group ids and builds one type 1 row per returned group with its members attached.
     * islast is true for a refresh, which puts the type 3 row and the selection rows on top; false
     * appends a page. Parsing happens off the main thread, and the shared lists are changed only
     * inside the posted runnable.
     */
    private void getService(List<String> groupIds, boolean islast) {
        // Captured before the request so the response can tell whether a newer refresh has started
        // since.
        final int count = refreshCount;
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String url = APIddress.GONGDAN + APIddress.GROUP_SERVICE
                        + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" +
                        APIddress.PASSPHRASEMA + "&support_id=" + LoginMessage.getInstance().uid
                        + "&VendorID=" + LoginMessage.getInstance().companyid;
                Map<Object, List<String>> map = new HashMap<>();
                // The ids are sent in the request body as a map with the single key groupId,
                // serialized by JsonUtil.
                map.put("groupId", groupIds);

                String httpResult = RequsetManagerApp.getInstance().postGbk(url, JsonUtil.objectToString(map));
                System.out.println("\u83b7\u53d6\u5206\u7ec4\u4e0b\u7684\u5ba2\u670d=" + httpResult);
                System.out.println("\u83b7\u53d6\u5206\u7ec4\u4e0b\u7684\u5ba2\u670d=" + JsonUtil.objectToString(groupIds));
                String[] results = httpResult.split("APIResult;");
                httpResult = "APIResult;" + results[results.length - 1];
                results = httpResult.split("\\;");
                if (results.length < 2 || httpResult.length() < 14) {
                    onServiceFailed(islast, count);
                    return;
                }

                String jsonData = httpResult.substring(13, httpResult.length() - 1);
                String errcode = results[1];
                if (errcode.equals("00")) {

                    try {

                        final List<ServiceGroupBean> parsed = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ServiceGroupBean groupBean = new ServiceGroupBean();
                            groupBean.setType(1);
                            JSONObject object = new JSONObject(jsonArray.get(i).toString());
                            groupBean.setSgId(object.getString("sgId"));
                            String sgName = object.getString("sgName");
                            groupBean.setSgName(sgName);
                            JSONArray list = new JSONArray(object.get("list").toString());
                            parsed.add(groupBean);
                            List<GroupServiceBean> serviceBeans = new ArrayList<>();
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject servicr = new JSONObject(list.get(j).toString());
                                GroupServiceBean serviceBean = new GroupServiceBean();
                                serviceBean.setsId(servicr.getString("sId"));
                                serviceBean.setGroupName(sgName);
                                // An empty realName falls back to sPassportName, so every member
                                // has a display name.
                                if (servicr.getString("realName").equals("")) {
                                    serviceBean.setRealName(servicr.getString("sPassportName"));
                                    serviceBean.setsPassportName(servicr.getString("sPassportName"));
                                } else {
                                    serviceBean.setRealName(servicr.getString("realName"));
                                    serviceBean.setsPassportName(servicr.getString("sPassportName"));
                                }

                                serviceBeans.add(serviceBean);
                            }
                            groupBean.setGroupServiceBeanList(serviceBeans);


                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                        // A newer refresh has cleared the lists since this request started; adding
                        // these rows would mix two generations.
                        if (count != refreshCount) {
                            return;
                        }
                        groupservice.addAll(parsed);
                        groupBeanslist.addAll(parsed);
                        // Resulting order after a refresh: optional type 6, the type 5 selection
                        // rows in selection order, type 3, then the groups. Later, message 4
                        // rebuilds only the rows above type 3.
                        if (islast) {
                            ServiceGroupBean bean2 = new ServiceGroupBean();
                            bean2.setType(3);
                            groupservice.add(0, bean2);

                            for (int i = beens.size() - 1; i >= 0; i--) {

                                Bean beans = beens.get(i);
                                ServiceGroupBean bean1 = new ServiceGroupBean();
                                bean1.setSgName(beans.name);
                                bean1.setSgId(beans.id);
                                bean1.setType(5);
                                groupservice.add(0, bean1);

                            }
                            ServiceGroupBean bean5 = new ServiceGroupBean();

                            bean5.setType(6);
                            if (beens.size() > 0) {
                                groupservice.add(0, bean5);
                            }

                        }
                        // A refresh uses message 3 so the adapter also gets the full catalogue;
                        // load-more only needs message 2.
                        if (islast) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onServiceFailed(islast, count);
                    }


                } else {
                    onServiceFailed(islast, count);
                }
            }
        });
    }


    /**
     * The back key counts as leaving without confirming, so Give.ist is set false before the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Give.ist = false;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Unregisters from ActivityColleror2, the counterpart of the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
