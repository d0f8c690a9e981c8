/*
 * Shows stock rows fetched from the server in a pull-to-refresh list, lets the user pick rows and
 * adjust each row's bj_num count, and returns the picks to the caller as a JSON string. onCreate
 * reads the caller's extras and calls autoRefresh, which reaches onRefresh and then getKucun.
 * getKucun fetches and prepares rows on a worker thread and passes them to handler, which swaps
 * them into list on the main thread. The check, sousuo and queren listeners and the adapter
 * callbacks all edit the maps in list in place, and each recount of selected against selectable
 * rows keeps check and sss in step.
 */
package com.example.administrator.bangya.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.AddAparePartAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.SparePart;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.WhiteBackHeader;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//增加配件列表
public class NoticList2 extends BaseActivity implements PullRefreshLayout.OnRefreshListener, AddAparePartAdapter.onClickItemBack {

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.go_back)
    RelativeLayout goBack;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.stock_recycler)
    RecyclerView recycler;
    @BindView(R.id.stock_refresh)
    PullRefreshLayout refresh;
    private AddAparePartAdapter noticListAdapter;

    /**
     * Rows now shown, each a map with keys such as select, sousuo, bj_num and cknumy; each
     * successful fetch replaces the whole list, and the listeners and adapter callbacks edit its
     * maps in place.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Rows the caller had already picked; each fetch merges them in as selected. This is null when
     * the caller omits the extra.
     */
    private List<Map<String, Object>> sublist = new ArrayList<>();
    /**
     * Optional extra rows that each fetch merges in unselected; null unless the caller passes
     * will_append_list.
     */
    private List<Map<String, Object>> will_append_list = null;

    private TextView sss;
    private CheckBox check;
    private View piliangtianjia;
    private EditText sousuo;
    private TextView queren;
    private View tishi;

    /**
     * When false, merging copies the old rows' stock figures over the fetched ones and appends old
     * rows that the fetch lacks.
     */
    private Boolean is_old_empty = true;
    private String columnName;
    private String table_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_spare_parts);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);
        ActivityColleror2.addActivitymain(this);

        // is_old_empty keeps its default of true unless the extra is present.
        if (getIntent().hasExtra("is_old_empty")) {
            is_old_empty = getIntent().getBooleanExtra("is_old_empty", true);
        }
        if (getIntent().hasExtra("will_append_list")) {
            will_append_list = (List<Map<String, Object>>) getIntent().getSerializableExtra("will_append_list");
        }
        columnName = getIntent().getStringExtra("columnName");
        // Unlike will_append_list this is read without a hasExtra check, so it is null when
        // absent; getKucun checks for null before merging.
        sublist = (List<Map<String, Object>>) getIntent().getSerializableExtra("sublist");
        table_id = getIntent().getStringExtra("table_id");

        recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh.setRefreshTriggerDistance(130);//这个轴距就是控制刷新的最小距离
        refresh.setLoadTriggerDistance(120);//加载更多的距离
        WhiteBackHeader noTackHeader = new WhiteBackHeader(this);
        noTackHeader.setBottomMargin(DImenUtil.dip2px(this, 8));
        refresh.setHeaderView(noTackHeader);
        refresh.setLoadMoreEnable(true);
        refresh.setOnRefreshListener(this);
        noticListAdapter = new AddAparePartAdapter(this);
        // Taps inside rows come back through onchekback, addkucunback and deleteback below.
        noticListAdapter.setOnClickItemBack(this);
        recycler.setAdapter(noticListAdapter);

        sss = findView(R.id.sss);
        check = (CheckBox) findViewById(R.id.check);
        piliangtianjia = findView(R.id.piliangtianjia);
        sousuo = findView(R.id.sousuo);
        queren = findView(R.id.queren);
        tishi = findView(R.id.tishi);

        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local list shadows the sublist field, so the caller's incoming picks stay
                // untouched.
                List<Map<String, Object>> sublist = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < list.size(); i++) {
                    boolean isok = SparePart.getBooleanForkey(i, "select", list);
                    double num = SparePart.getDoubleValueForkey(i, "bj_num", list);
                    // A row is returned only when it is selected and its bj_num is above zero, so
                    // a selected row with bj_num 0 is dropped.
                    if (isok && num > 0) {
                        sublist.add(list.get(i));
                    }
                }
                Intent data = new Intent();
                // The result goes back as a JSON string, not as the Serializable list this
                // activity received.
                data.putExtra("sublist", JsonUtil.objectToString(sublist));
                data.putExtra("columnName", columnName);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all marks only rows that isok accepts (positive bjtrade and cknumy) and
                // sets the rest to false, so it can pick fewer than list.size() rows.
                if (check.isChecked()) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).put("select", isok(i));
                    }
                    sss.setText("取消全选(已选" + getcount() + "个)");
                    noticListAdapter.quanxuan();
                } else {
                    //将list里的数据全部变为false
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).put("select", false);
                    }
                    noticListAdapter.quxiaoquanxuan();
                    sss.setText("全选(已选" + getcount() + "个)");
                }
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query clears every "sousuo" flag. A non-empty query sets the flag on
                // rows whose bjname lacks the text and clears it on rows that contain it.
                String sou = s.toString();
                if (sou.equals("")) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).put("sousuo", false);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        String bjname = list.get(i).get("bjname").toString();

                        // contains is case-sensitive and matches the query anywhere in bjname.
                        list.get(i).put("sousuo", !bjname.contains(sou));
                    }
                }
                noticListAdapter.shuxin();
            }
        });

        // Starts the pull-to-refresh cycle, whose onRefresh callback runs the first fetch.
        refresh.autoRefresh();
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onLoading() {
    }



    /**
     * 把旧列表中的配件合并到列表中
     */
    private void mergeOldListToList(List<Map<String, Object>> oldlist, List<Map<String, Object>> list, Boolean isselected) {
        // Gathers old rows whose bjid matches no fetched row.
        List<Map<String, Object>> nolistBJ = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < oldlist.size(); i++) {
            String bjid = SparePart.getbjId(i, oldlist);
            double cknumy = SparePart.getDoubleValueForkey(i, "cknumy", oldlist);
            String cknum = SparePart.getStrForKey(i, "cknum", oldlist);
            String bj_num = SparePart.getStrForKey(i, "bj_num", oldlist);
            Boolean has_bj = false;
            // Every fetched row with a matching id is updated, not just the first, and bj_num is
            // stored as the old row's string value.
            for (int j = 0; j < list.size(); j++) {
                String id = SparePart.getbjId(j, list);
                if (bjid.equals(id)) {
                    list.get(j).put("select", isselected);
                    list.get(j).put("bj_num", bj_num);
                    has_bj = true;
                    // The old row's stock figures override the fetched ones only when is_old_empty
                    // is false.
                    if (!is_old_empty) {
                        list.get(j).put("cknumy", cknumy);
                        list.get(j).put("cknum", cknum);
                    }
                }
            }
            if (!has_bj) {
                nolistBJ.add(oldlist.get(i));
            }
        }
        // Unmatched old rows are appended as deep copies only when is_old_empty is false;
        // otherwise they are dropped.
        if (!is_old_empty) {
            for (int n = 0; n < nolistBJ.size(); n++) {
                Map<String, Object> tempMap = SparePart.deepCopy(nolistBJ.get(n));
                tempMap.put("select", isselected);
                list.add(tempMap);
            }
        }
    }

    /**
     * Fetches page 1 with page_size 500 on a new thread and reports to handler by message code: 1
     * for an empty response, 2 with the prepared list, 3 with the server's message when code is
     * not 200, and 4 when the JSON cannot be parsed. No view is touched from this thread.
     */
    public void getKucun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp ricin = RequsetManagerApp.getInstance();
                ricin.getPass();
                String url = APIddress.GONGDAN + APIddress.GETGERENKU;
                String s = "page=1&page_size=500&action=goods" + "&vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String fanhui = RequsetManagerApp.getInstance().get(url + s);
                // 只打印地址，不打印带口令的参数
                System.out.println("fanhui" + url);
                if (fanhui.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(fanhui);
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // Builds a new list rather than filling the old one, so rows from the
                            // previous fetch are discarded once the handler takes it.
                            List<Map<String, Object>> list = JsonUtil.parser(data.getString("rows"), NoticList2.this.list.getClass());
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).put("select", false);
                                list.get(i).put("sousuo", false);
                                list.get(i).put("tableId", table_id);
                                // ckId copies the row's cknumber value.
                                String ckid = SparePart.getStrForKey(i, "cknumber", list);
                                list.get(i).put("ckId", ckid);
                                double cknumy = SparePart.getDoubleValueForkey(i, "cknumy", list);
                                // cknumy is truncated toward zero, so 3.7 becomes 3 and 0.5
                                // becomes 0.
                                int cknumy2 = (int) cknumy;
                                list.get(i).put("cknumy", cknumy2);
                                // The starting bj_num is 0 when cknumy is 0, 1 when at least one
                                // unit is in stock, and cknumy itself when it is negative; for
                                // example, cknumy 3 gives 1 and cknumy -2 gives -2.
                                if (cknumy2 == 0) {
                                    list.get(i).put("bj_num", 0);
                                } else if (cknumy2 >= 1) {
                                    list.get(i).put("bj_num", 1);
                                } else {
                                    list.get(i).put("bj_num", cknumy2);
                                }
                            }
                            // The earlier picks are merged first as selected and will_append_list
                            // after them as unselected, so a row found in both ends up unselected
                            // with the later bj_num.
                            if (sublist != null && sublist.size() > 0) {
                                mergeOldListToList(sublist, list, true);
                            }
                            if (will_append_list != null && will_append_list.size() > 0) {
                                mergeOldListToList(will_append_list, list, false);
                            }
                            // The new list travels as the message object; the list field itself is
                            // replaced only on the main thread.
                            handler.obtainMessage(2, list).sendToTarget();

                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            Bundle data = new Bundle();
                            data.putString("message", jsonObject.getString("message"));
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }

    /**
     * It is built while the activity's fields are initialised, so it is tied to that thread's
     * looper. Every branch first ends any running refresh and load-more.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                Utils.showShortToast(MyApplication.getContext(), "网络异常");
            } else if (msg.what == 2) {
                // The field has to be replaced before counting, because getcount and isok both
                // read list.
                list = (List<Map<String, Object>>) msg.obj;
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                // a counts selectable rows. When it equals the selected count, the box is ticked;
                // for example, 3 selectable and 3 selected ticks it. An empty result gives 0 and
                // 0, which also ticks it.
                int a = 0;
                for (int i = 0; i < list.size(); i++) {
                    boolean ok = isok(i);
                    if (ok) {
                        a = a + 1;
                    }
                }
                if (getcount() == a) {
                    check.setChecked(true);
                    sss.setText("取消全选(已选" + getcount() + "个)");
                } else {
                    check.setChecked(false);
                    sss.setText("全选(已选" + getcount() + "个)");
                }
                // The batch bar hidden in onRefresh reappears only when rows came back. An empty
                // result shows the tishi view instead.
                noticListAdapter.add(list);
                if (list.size() > 0) {
                    piliangtianjia.setVisibility(View.VISIBLE);
                    tishi.setVisibility(View.GONE);
                } else {
                    tishi.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 3) {
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                String message = msg.getData().getString("message");
                Utils.showShortToast(MyApplication.getContext(), message);
            } else if (msg.what == 4) {
                if (refresh.isRefreshing()) {
                    refresh.refreshComplete();
                }
                refresh.loadMoreComplete();
                Utils.showShortToast(MyApplication.getContext(), "数据异常");
            }
            return false;
        }
    });

    @OnClick(R.id.go_back)
    public void onViewClicked() {
        Utils.finish(this);
    }

    @Override
    public void onRefresh() {
        piliangtianjia.setVisibility(View.GONE);
        getKucun();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onchekback(int position, boolean q) {
        int a = getcount();
        int quanshu3 = 0;
        for (int i = 0; i < list.size(); i++) {
            boolean ok = isok(i);
            if (ok) {
                quanshu3 = quanshu3 + 1;
            }
        }
        if (a == quanshu3) {
            check.setChecked(true);
            sss.setText("取消全选(已选" + a + "个)");
        } else {
            check.setChecked(false);
            sss.setText("全选(已选" + a + "个)");
        }
    }

    @Override
    public void addkucunback(int position) {
        // Raises bj_num by one only while it stays within cknumy, with 0.0001 of slack for
        // floating error. For example, bj_num 2 with cknumy 3 becomes 3 and selects the row, while
        // bj_num 3 shows the toast and leaves the row as it was.
        double bj_num = SparePart.getDoubleValueForkey(position, "bj_num", list);
        double cknumy = SparePart.getDoubleValueForkey(position, "cknumy", list);
        if (bj_num + 1 <= cknumy + 0.0001) {
            bj_num = bj_num + 1;
            // Stored back as an int, so a fractional bj_num loses its fraction.
            list.get(position).put("bj_num", (int) bj_num);
            list.get(position).put("select", true);
            noticListAdapter.shuxin();
        } else {
            Utils.showShortToast(MyApplication.getContext(), "不能超过可用库存");
        }
        int a = getcount();
        int quanshu3 = 0;
        for (int i = 0; i < list.size(); i++) {
            boolean ok = isok(i);
            if (ok) {
                quanshu3 = quanshu3 + 1;
            }
        }
        if (a == quanshu3) {
            check.setChecked(true);
            sss.setText("取消全选(已选" + a + "个)");
        } else {
            check.setChecked(false);
            sss.setText("全选(已选" + a + "个)");
        }
    }

    @Override
    public void deleteback(int position) {
        double bj_num = SparePart.getDoubleValueForkey(position, "bj_num", list);

        // Any bj_num below 2 deselects the row and resets it to 1 rather than 0. For example, 1
        // becomes unselected with 1, 2 becomes selected with 1, and 3 becomes selected with 2.
        if (bj_num - 1 <= 0.9999999) {
            list.get(position).put("select", false);
            list.get(position).put("bj_num", 1);
        } else {
            list.get(position).put("select", true);
            // The cast applies before the subtraction, so 2.7 becomes 1.
            list.get(position).put("bj_num", (int) bj_num - 1);
        }

        noticListAdapter.shuxin();
        int a = getcount();
        int quanshu3 = 0;
        for (int i = 0; i < list.size(); i++) {
            boolean ok = isok(i);
            if (ok) {
                quanshu3 = quanshu3 + 1;
            }
        }
        if (a == quanshu3) {
            check.setChecked(true);
            sss.setText("取消全选(已选" + a + "个)");
        } else {
            check.setChecked(false);
            sss.setText("全选(已选" + a + "个)");
        }

    }

    public static boolean isNumeric(String str) {
        // The whole string must be an optional minus followed by digits: "-12" passes, while "1.5"
        // and "+3" fail.
        if (str.matches("-?\\d+")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts rows whose select flag is true, whether or not isok would accept them.
     */
    public int getcount() {
        int a = 0;
        for (int i = 0; i < list.size(); i++) {
            boolean ischekc = SparePart.getBooleanForkey(i, "select", list);
            if (ischekc) {
                a = a + 1;
            }

        }
        return a;
    }

    /**
     * A row is selectable only when bjtrade and cknumy are both above zero. A missing bjtrade is
     * written back into the row as "0", so this check changes list.
     */
    public boolean isok(int index) {
        double bjtrade;
        if (list.get(index).get("bjtrade") != null) {
            bjtrade = SparePart.getDoubleValueForkey(index, "bjtrade", list);
        } else {
            list.get(index).put("bjtrade", "0");
            bjtrade = 0;
        }
        if (bjtrade <= 0) {
            return false;
        } else {
            double cknumy = SparePart.getDoubleValueForkey(index, "cknumy", list);
            if (cknumy <= 0) {
                return false;
            } else {
                return true;
            }
        }

    }


}
