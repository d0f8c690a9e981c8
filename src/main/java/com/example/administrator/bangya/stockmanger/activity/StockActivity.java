/*
 * Shows the spare-part stock of the signed-in user, of another person or of a company warehouse as
 * a pull-to-refresh list, and lets the user select rows to send back or to claim. Worker threads
 * build query strings from LoginMessage and call RequsetManagerApp. They parse the JSON into the
 * shared fields fildList, temp, listmap and warhouseslist, then post a numbered message to
 * handler, which updates the views on the UI thread. A refresh must load the column definitions
 * through getFild before any rows, because message 4 is what starts the first row request.
 * Load-more moves page forward, and the handler moves it back when nothing arrives. The filter
 * screen answers through EventBus events, and the person picker and the send-back dialog answer
 * through activity results.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.BlackBackHeader;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.im.view.WhiteBackFooter;
import com.example.administrator.bangya.im.widgets.tools.DImenUtil;
import com.example.administrator.bangya.stockmanger.adapter.OnLineStock_adapter;
import com.example.administrator.bangya.stockmanger.adapter.StockActivityadapter;
import com.example.administrator.bangya.stockmanger.bean.Getinventorybean;
import com.example.administrator.bangya.stockmanger.bean.WarhousesListBean;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.Select_service;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkSparlistSheet;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkparechongzhiSheet;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener three times: for the warehouse popup closing, for taps on a popup row,
 * and for pull-down refresh and pull-up load-more on stockRefresh.
 */
public class StockActivity extends BaseActivity implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.button1)
    Button button1;
    @BindView(R.id.textview1)
    TextView textview1;
    @BindView(R.id.textview2)
    TextView textview2;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.stock_recycler)
    RecyclerView stockRecycler;
    @BindView(R.id.stock_refresh)
    PullRefreshLayout stockRefresh;
    @BindView(R.id.shaixuan)
    ImageView shaixuan;
    @BindView(R.id.tishi)
    TextView tishi;
    @BindView(R.id.shaixuantext)
    TextView shaixuantext;
    @BindView(R.id.caozuolan)
    ConstraintLayout caozuolan;
    /**
     * Built lazily by showLeftPopWindow and set back to null by hideLeftPop, so each opening after
     * a selection builds a new popup and a new adapter.
     */
    private PopupWindow loginStatePopWindow;
    private OnLineStock_adapter onLIneStatus_adapter;
    /**
     * Entry 0 is the personal store added in onCreate, and server warehouses are appended after
     * it. onItemClick uses the popup position as an index into this list. isclick turns true only
     * on message 3, so the warehouse dropdown stays disabled until the list has loaded, and stays
     * disabled if that load fails.
     */
    private List<WarhousesListBean> warhouseslist = new ArrayList<>();boolean isclick = false;
    /**
     * Keyed by columnName, so two columns with the same name collapse into one entry while temp
     * keeps both. When it is empty, the next refresh fetches the columns before the rows.
     */
    public Map<String, Getinventorybean> fildList = new HashMap<>();
    /**
     * Columns in server order, handed to the filter screen. It is cleared together with fildList,
     * because getFild only appends to it.
     */
    public List<Getinventorybean> temp = new ArrayList<>(); // 字段
    /**
     * Written by the worker threads before they post 5, 6 or 13, and read by the handler
     * afterwards. After getInfo2 it holds only the latest page.
     */
    public List<Map<String, Object>> listmap = new ArrayList<>();//数据
    private StockActivityadapter stockActivityadapter;
    /**
     * isIndividual picks inventory_type "personal" or "agent" for every request. isTuihuo picks
     * send-back rather than claim and is true only while the viewed store belongs to the signed-in
     * user. After picking another person, isIndividual stays true but isTuihuo turns false.
     */
    private boolean isIndividual = true;
    private boolean isTuihuo = true;
    /**
     * One-based page number. onLoading raises it before the request, and messages 7 and 12 lower
     * it again so a failed or empty load-more can be retried at the same page.
     */
    private int page = 1;
    private TintDialog2 tintDialog;
    /**
     * Set by submit's worker thread just before it posts message 11, which shows this text in the
     * dialog.
     */
    private String mes = "数据异常";
    /**
     * Either a warehouse Id or a person id. It starts as the user's uid, so the first load shows
     * the user's own personal store.
     */
    private String warehouseId;
    /**
     * Read from the starting intent. When true, the bottom bar is hidden and the adapter is told
     * about it.
     */
    private Boolean isgeren = false;
    @BindView(R.id.stockxiala1)
    ConstraintLayout stockxiala1;
    @BindView(R.id.stockxiala2)
    ConstraintLayout stockxiala2;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.titletext)
    TextView titletext;
    @BindView(R.id.button)
    Button button;
    private View conbottom;
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    /**
     * Set by the filter event and cleared by the reset event. While true, refresh and load-more go
     * through the POST requests getInfo3 and getInfo4.
     */
    private boolean isshaixuan;
    /**
     * Serialized to JSON as the POST body of the filtered requests, and passed to the filter
     * screen so it can show the current choices.
     */
    Map<String, Map<String, String>> filterMap = new HashMap<String, Map<String, String>>();
    private int dpValue5;
    private int dpValue10;
    /**
     * Overlay shown when the filter screen opens, and hidden again in onResume once this activity
     * is back in front.
     */
    private View backtouming;

    /**
     * Created on the UI thread, so handleMessage runs there; the worker threads below report only
     * through these codes. 1 empty response, 2 bad or non-zero reply, 3 warehouse list ready, 4
     * columns ready, 5 replace rows, 6 append rows, 7 no more rows, 8 apply succeeded, 9 close
     * dialog, 10 apply got no response, 11 apply failed with mes, 12 load-more failed with the
     * text in obj, 13 replace rows after a filtered load-more.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages 1 and 2 only end the pull-down animation and show a toast; listmap and the
            // adapter keep the rows they already had.
            if (msg.what == 1) {
                if (stockRefresh != null) {
                    stockRefresh.refreshComplete();
                }
                Utils.showShortToast(MyApplication.getContext(), "网络异常");
            } else if (msg.what == 2) {
                if (stockRefresh != null) {
                    stockRefresh.refreshComplete();
                }
                Utils.showShortToast(MyApplication.getContext(), "数据错误");
            } else if (msg.what == 3) {
                // The warehouse list is complete, so the dropdown may now open.
                isclick = true;
                stockActivityadapter.serlist(warhouseslist);
            } else if (msg.what == 4) {
                // The columns are known, so the first page of rows is requested with 10 rows. It
                // goes through the filtered POST when a filter is active, for example after
                // switching warehouses with a filter set.
                if (isshaixuan) {
                    getInfo3(1, 10, isIndividual ? "personal" : "agent", warehouseId, JsonUtil.objectToString(filterMap));
                } else if (isIndividual) {
                    getInfo(1, 10, "personal", warehouseId);
                } else {
                    getInfo(1, 10, "agent", warehouseId);
                }
            } else if (msg.what == 5) {
                if (stockRefresh != null) {
                    stockRefresh.refreshComplete();
                    // Replaces the adapter content with the current columns, rows and mode flags.
                    // tishi is the empty-list hint and shows only when zero rows came back.
                    stockActivityadapter.set(fildList, listmap, isIndividual, isTuihuo);
                    if (listmap.size() == 0) {
                        tishi.setVisibility(View.VISIBLE);
                    } else {
                        tishi.setVisibility(View.GONE);
                    }

                }

            } else if (msg.what == 6) {
                if (stockRefresh != null) {
                    // Appends only the newly loaded page that listmap now holds.
                    stockRefresh.loadMoreComplete();
                    stockActivityadapter.add(listmap);
                }
            } else if (msg.what == 7) {
                if (stockRefresh != null) {
                    stockRefresh.loadMoreComplete();
                    // The page asked for was empty. For example, page 3 is requested, no rows come
                    // back, page returns to 2, and the next pull asks for page 3 again.
                    page--;
                    Utils.showShortToast(MyApplication.getContext(), "数据就这么多了");
                }
            } else if (msg.what == 8) {

                // Claim succeeded: the dialog shows success, closes after one second, the buttons
                // return to the single-button state, and the list reloads.
                tintDialog.setInfoSuccess("申领成功");
                handler.sendEmptyMessageDelayed(9, 1000);
                button.setVisibility(View.VISIBLE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                stockActivityadapter.ref(false);
                stockRefresh.autoRefresh();

            } else if (msg.what == 9) {

                // Posted with a delay by messages 8, 10 and 11, so the outcome stays visible for 1
                // or 1.5 seconds before the dialog closes.
                tintDialog.diss();

            } else if (msg.what == 10) {

                tintDialog.setShibai("网络异常");
                handler.sendEmptyMessageDelayed(9, 1000);

            } else if (msg.what == 11) {

                tintDialog.setShibai(mes);
                handler.sendEmptyMessageDelayed(9, 1500);

            } else if (msg.what == 12) {
                if (stockRefresh != null) {
                    stockRefresh.loadMoreComplete();
                    // Same rollback as message 7, with the toast text taken from msg.obj as set by
                    // getInfo2 or getInfo4.
                    page--;
                    Utils.showShortToast(MyApplication.getContext(), (String) msg.obj);
                }
            } else if (msg.what == 13) {
                if (stockRefresh != null) {
                    stockRefresh.loadMoreComplete();
                    // Set instead of add, because getInfo4 leaves the whole accumulated list in
                    // listmap.
                    stockActivityadapter.set(fildList, listmap, isIndividual, isTuihuo);
                }
            }
            return false;

        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        // The layout must be set before ButterKnife.bind, or the bound fields would find no views.
        setContentView(R.layout.activity_stock);
        ActivityColleror2.addActivitymain(this);
        ButterKnife.bind(this);
        // Registered so the filter and reset events reach the two onReceiveMessage methods.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        backtouming = findViewById(R.id.backtouming);
        titletext.setText("备件管理表");
        isgeren = getIntent().getBooleanExtra("isgeren", false);
        if (isgeren) {
            conbottom = findViewById(R.id.conbottom);
            conbottom.setVisibility(View.GONE);
        }
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), userinfoStatusBarView);
        dpValue5 = DImenUtil.dip2px(this, 5);
        dpValue10 = DImenUtil.dip2px(this, 10);
        stockRefresh.setRefreshTriggerDistance(150);
        stockRefresh.setHeaderView(new BlackBackHeader(this));
        stockRefresh.setFooterView(new WhiteBackFooter(this));
        stockRefresh.setOnRefreshListener(this);
        stockRefresh.setLoadMoreEnable(true);
        int padding = Utils.dipToPixel(MyApplication.getContext(), 7);
        stockRecycler.addItemDecoration(new RecyclerDivider2(this, LinearLayoutManager.VERTICAL, padding, Color.parseColor("#f5f5f5")));
        stockRecycler.setLayoutManager(new LinearLayoutManager(this));
        stockRecycler.setItemAnimator(new DefaultItemAnimator());
        // Built before autoRefresh so that message 5 always finds an adapter to fill.
        stockActivityadapter = new StockActivityadapter(getLayoutInflater(), StockActivity.this,isgeren);
        stockRecycler.setAdapter(stockActivityadapter);
        // The personal store is inserted first under the user's uid, so it stays at index 0 after
        // getWarehouseslist appends the server warehouses.
        WarhousesListBean warhousesListBean = new WarhousesListBean();
        warhousesListBean.wms_warehouses_name = "个人备件库";
        warhousesListBean.Id = LoginMessage.getInstance().uid;
        warhousesListBean.isPersonal = true;
        warhouseslist.add(warhousesListBean);
        warehouseId = LoginMessage.getInstance().uid;
        textview2.setText(LoginMessage.getInstance().real_name);
        // Starts the first load: onRefresh finds fildList empty and calls getFild("personal").
        // Message 4 then calls getInfo(1, 10, ...), and message 5 fills the list.
        stockRefresh.autoRefresh();
        // Used only by the claim path, which can run only after user input.
        tintDialog = new TintDialog2(StockActivity.this);
        shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen gets filterMap and temp as extras. Its answer comes back as a
                // WorkSparlistSheet or WorkparechongzhiSheet event, not as an activity result.
                backtouming.setVisibility(View.VISIBLE);
                Intent intent = new Intent(MyApplication.getContext(), StockShaixuan.class);
                intent.putExtra("info", (Serializable) filterMap);
                intent.putExtra("temp", (Serializable) temp);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
            }
        });
        // Runs in parallel with the first refresh. Tapping the dropdown before message 3 arrives
        // only shows a waiting toast.
        getWarehouseslist();


    }

    /**
     * Fetches the column definitions for one inventory type with a GET. On code 0, each element of
     * data becomes a Getinventorybean that is stored by columnName and appended to temp, then
     * message 4 starts the row load. An empty response posts 1, and a non-zero code or bad JSON
     * posts 2.
     */
    private void getFild(final String inventry_type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                StringBuilder builder = new StringBuilder();
                builder.append("https://abtest.example");
                builder.append(APIddress.GETINVETORYFIELD);
                builder.append("vendor_id=");
                builder.append(LoginMessage.getInstance().companyid);
                builder.append("&support_id=");
                builder.append(LoginMessage.getInstance().uid);
                builder.append("&pass_phrase=");
                builder.append(APIddress.PASSPHRASEMA);
                builder.append("&user_name=");
                builder.append(LoginMessage.getInstance().username);
                builder.append("&inventory_type=");
                builder.append(inventry_type);
                String fild_address = builder.toString();
                System.out.println("字段=" + APIddress.GETINVETORYFIELD);
                String fild = RequsetManagerApp.getInstance().get(fild_address);
                if (fild.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(fild);
                        // The code goes through String.valueOf before parseInt, so both 0 and "0"
                        // are read as 0.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            Object data = jsonObject.get("data");
                            JSONArray jsonArray = new JSONArray(data.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object o = jsonArray.get(i);
                                Getinventorybean parser = JsonUtil.parser(o.toString(), Getinventorybean.class);
                                fildList.put(parser.columnName, parser);
                                temp.add(parser);
                            }
                            handler.sendEmptyMessage(4); // 获取数据

                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }


            }
        }).start();

    }

    /**
     * Loads one page of rows for the pull-down refresh and replaces listmap with it. listmap is
     * cleared only after a code 0 reply, so a failed request leaves the previous rows in place.
     */
    private void getInfo(final int page, final int size, final String inventry_type, final String Id) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                StringBuilder builder = new StringBuilder();
                builder.append("https://abtest.example");
                builder.append(APIddress.GETINVENTORYDATA);
                builder.append("vendor_id=");
                builder.append(LoginMessage.getInstance().companyid);
                builder.append("&support_id=");
                builder.append(LoginMessage.getInstance().uid);
                builder.append("&pass_phrase=");
                builder.append(APIddress.PASSPHRASEMA);
                builder.append("&user_name=");
                builder.append(LoginMessage.getInstance().username);
                builder.append("&page=");
                builder.append(page);
                builder.append("&size=");
                builder.append(size);
                builder.append("&inventory_type=");
                builder.append(inventry_type);
                builder.append("&Id=");
                builder.append(Id);
                String address = builder.toString();
                String fild = RequsetManagerApp.getInstance().get(address);
                System.out.println("获取仓库信息=" + APIddress.GETINVENTORYDATA);
                if (fild.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(fild);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            Object data = jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(data.toString());
                            JSONArray jsonArray = new JSONArray(jsonObject1.get("rows").toString());
                            listmap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object o = jsonArray.get(i);
                                Map<String, Object> parser = JsonUtil.parser(o.toString(), new HashMap<String, Object>().getClass());
                                // Every row starts with an operation quantity of "0". The send
                                // button later reads this key as wms_stock_number.
                                parser.put("numberofoperations", "0");
                                listmap.add(parser);

                            }
                            handler.sendEmptyMessage(5);// 数据拿到了，更新显示、

                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }


            }
        }).start();


    }

    /**
     * Load-more without a filter. Failures post 12 with their toast text in obj, and an empty page
     * posts 7, so the handler can roll page back in both cases.
     */
    private void getInfo2(final int page, final int size, final String inventry_type, final String Id) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                StringBuilder builder = new StringBuilder();
                builder.append("https://abtest.example");
                builder.append(APIddress.GETINVENTORYDATA);
                builder.append("vendor_id=");
                builder.append(LoginMessage.getInstance().companyid);
                builder.append("&support_id=");
                builder.append(LoginMessage.getInstance().uid);
                builder.append("&pass_phrase=");
                builder.append(APIddress.PASSPHRASEMA);
                builder.append("&user_name=");
                builder.append(LoginMessage.getInstance().username);
                builder.append("&page=");
                builder.append(page);
                builder.append("&size=");
                builder.append(size);
                builder.append("&inventory_type=");
                builder.append(inventry_type);
                builder.append("&Id=");
                builder.append(Id);
                String address = builder.toString();
                String fild = RequsetManagerApp.getInstance().get(address);
                System.out.println("获取仓库信息=" + APIddress.GETINVENTORYDATA);
                if (fild.equals("")) {
                    handler.obtainMessage(12, "网络异常").sendToTarget();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(fild);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            Object data = jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(data.toString());
                            JSONArray jsonArray = new JSONArray(jsonObject1.get("rows").toString());
                            // Cleared first so listmap holds only this page, which message 6 hands
                            // to adapter.add.
                            listmap.clear();
                            if (jsonArray.length() == 0) {
                                handler.sendEmptyMessage(7);
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Object o = jsonArray.get(i);
                                    Map<String, Object> parser = JsonUtil.parser(o.toString(), new HashMap<String, Object>().getClass());
                                    parser.put("numberofoperations", "0");
                                    listmap.add(parser);

                                }
                                handler.sendEmptyMessage(6);// 数据拿到了，更新显示、

                            }

                        } else {
                            handler.obtainMessage(12, "数据错误").sendToTarget();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.obtainMessage(12, "数据错误").sendToTarget();
                    }
                }


            }
        }).start();


    }

    /**
     * Same flow as getInfo, but sent as a POST with the filter JSON in the body; the result
     * replaces the list through message 5.
     */
    private void getInfo3(final int page, final int size, final String inventry_type, final String Id, final String post) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                StringBuilder builder = new StringBuilder();
                builder.append("https://abtest.example");
                builder.append(APIddress.GETINVENTORYDATA);
                builder.append("vendor_id=");
                builder.append(LoginMessage.getInstance().companyid);
                builder.append("&support_id=");
                builder.append(LoginMessage.getInstance().uid);
                builder.append("&pass_phrase=");
                builder.append(APIddress.PASSPHRASEMA);
                builder.append("&user_name=");
                builder.append(LoginMessage.getInstance().username);
                builder.append("&page=");
                builder.append(page);
                builder.append("&size=");
                builder.append(size);
                builder.append("&inventory_type=");
                builder.append(inventry_type);
                builder.append("&Id=");
                builder.append(Id);
                String address = builder.toString();
                String fild = RequsetManagerApp.getInstance().post(address, post);
                System.out.println("获取仓库信息=" + APIddress.GETINVENTORYDATA);
                System.out.println("获取仓库信息=" + post);
                if (fild.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(fild);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            Object data = jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(data.toString());
                            JSONArray jsonArray = new JSONArray(jsonObject1.get("rows").toString());
                            listmap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object o = jsonArray.get(i);
                                Map<String, Object> parser = JsonUtil.parser(o.toString(), new HashMap<String, Object>().getClass());
                                parser.put("numberofoperations", "0");
                                listmap.add(parser);

                            }
                            handler.sendEmptyMessage(5);// 数据拿到了，更新显示、

                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }


            }
        }).start();


    }

    /**
     * Filtered load-more: an empty page posts 7, and an empty response, a non-zero code or bad
     * JSON posts 12 with the text in obj.
     */
    private void getInfo4(final int page, final int size, final String inventry_type, final String Id, final String post) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                StringBuilder builder = new StringBuilder();
                builder.append("https://abtest.example");
                builder.append(APIddress.GETINVENTORYDATA);
                builder.append("vendor_id=");
                builder.append(LoginMessage.getInstance().companyid);
                builder.append("&support_id=");
                builder.append(LoginMessage.getInstance().uid);
                builder.append("&pass_phrase=");
                builder.append(APIddress.PASSPHRASEMA);
                builder.append("&user_name=");
                builder.append(LoginMessage.getInstance().username);
                builder.append("&page=");
                builder.append(page);
                builder.append("&size=");
                builder.append(size);
                builder.append("&inventory_type=");
                builder.append(inventry_type);
                builder.append("&Id=");
                builder.append(Id);
                String address = builder.toString();
                String fild = RequsetManagerApp.getInstance().post(address, post);
                System.out.println("获取仓库信息=" + APIddress.GETINVENTORYDATA);
                System.out.println("获取仓库信息=" + post);
                if (fild.equals("")) {
                    handler.obtainMessage(12, "网络异常").sendToTarget();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(fild);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            Object data = jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(data.toString());
                            JSONArray jsonArray = new JSONArray(jsonObject1.get("rows").toString());

                            if (jsonArray.length() == 0) {
                                handler.sendEmptyMessage(7);
                            } else {
                                // Unlike getInfo2, rows are appended to listmap without clearing
                                // it, and message 13 hands the whole accumulated list to the
                                // adapter, replacing what it showed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Object o = jsonArray.get(i);
                                    Map<String, Object> parser = JsonUtil.parser(o.toString(), new HashMap<String, Object>().getClass());
                                    parser.put("numberofoperations", "0");
                                    listmap.add(parser);

                                }
                                handler.sendEmptyMessage(13);// 数据拿到了，更新显示、

                            }

                        } else {
                            handler.obtainMessage(12, "数据错误").sendToTarget();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.obtainMessage(12, "数据错误").sendToTarget();
                    }
                }


            }
        }).start();


    }


    /**
     * Requests up to 100 warehouses starting at page "0" and appends each row after the personal
     * entry. Nothing is cleared first, so every call adds the rows again; onCreate calls it once.
     */
    public void getWarehouseslist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                StringBuilder builder = new StringBuilder();
                builder.append("https://abtest.example");
                builder.append(APIddress.GETWAREHOUSESLIST);
                builder.append("vendor_id=");
                builder.append(LoginMessage.getInstance().companyid);
                builder.append("&support_id=");
                builder.append(LoginMessage.getInstance().uid);
                builder.append("&pass_phrase=");
                builder.append(APIddress.PASSPHRASEMA);
                builder.append("&user_name=");
                builder.append(LoginMessage.getInstance().username);
                builder.append("&page=");
                builder.append("0");
                builder.append("&size=");
                builder.append("100");
                String s = builder.toString();
                String response = RequsetManagerApp.getInstance().get(s);
                if (response.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            Object data = jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(data.toString());
                            JSONArray jsonArray = new JSONArray(jsonObject1.get("rows").toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object o = jsonArray.get(i);
                                WarhousesListBean parser = JsonUtil.parser(o.toString(), WarhousesListBean.class);
                                warhouseslist.add(parser);
                            }
                            // Message 3 also enables the dropdown through isclick.
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }

                }
            }
        }).start();

    }
    /**
     * The filter screen returned a filter. It replaces filterMap and reloads page 1 straight away
     * with getInfo3, skipping the column fetch. It also sets isshaixuan, so later refreshes and
     * load-mores keep the filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkSparlistSheet workSparlist) {
        filterMap = workSparlist.getMmm();
        page = 1;

        String s = JsonUtil.objectToString(filterMap);
        if (isIndividual) {
            getInfo3(1, 10, "personal", warehouseId,s);
        } else {
            getInfo3(1, 10, "agent", warehouseId,s);
        }
        isshaixuan = true;
        shaixuan.setImageResource(R.mipmap.shaixuan);

    }

    /**
     * The filter was reset. The filter is dropped, the icon goes back to its plain state, and page
     * 1 is reloaded with an unfiltered GET.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkparechongzhiSheet msg) {
        isshaixuan = false;
        filterMap.clear();
        page = 1;
        shaixuan.setImageResource(R.mipmap.huishaixuan);
        if (isIndividual) {
            getInfo(1, 10, "personal", warehouseId);
        } else {
            getInfo(1, 10, "agent", warehouseId);
        }



    }

    @Override
    protected void initView() {

    }

    @OnClick({R.id.button2,R.id.button, R.id.button1, R.id.stockxiala1, R.id.stockxiala2, R.id.go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button2:
                // Collects the selected rows into xiafa, one map per row with its Id and its
                // operation quantity.
                List<Map<String, Object>> xiafa = new ArrayList<>();
                // Selection flags keyed by each row's "_id" value. Only entries set to true are
                // used.
                Map<String, Boolean> map2 = stockActivityadapter.getmap();
                // This local list is the adapter's full list and hides the field of the same name,
                // so pages added by load-more are searched too.
                List<Map<String, Object>> listmap = stockActivityadapter.getlist();
                for (Map.Entry<String, Boolean> map1 : map2.entrySet()) {
                    Boolean value = map1.getValue();
                    String key = map1.getKey();
                    if (value) {
                        Map<String, Object> dan = new HashMap<>();

                        // A linear search that stops at the first row with a matching _id. A key
                        // with no matching row adds nothing. For example, flags {a: true, b:
                        // false} give one entry, taken from row a.
                        for (int i = 0; i < listmap.size(); i++) {
                            Map<String, Object> map = listmap.get(i);
                            if (map.get("_id").toString().equals(key)) {
                                dan.put("Id", map.get("Id").toString());
                                dan.put("wms_stock_number",map.get("numberofoperations").toString());
                                xiafa.add(dan);
                                break;
                            }

                        }

                    }
                }
                // Sending back does not post here: the rows go to AssetBoxDoglogActivity with
                // request code 3, and onActivityResult resets the view when it returns OK.
                if (isTuihuo) {
                    if (xiafa.size() > 0) {
                        Map<String, Object> infoMap = new HashMap<>();
                        infoMap.put("wms_operation_type", "sendback");
                        infoMap.put("data", xiafa);
                        Intent intent = new Intent();
                        intent.putExtra("warhouseslist", (Serializable) warhouseslist);
                        intent.putExtra("infoMap", (Serializable) infoMap);
                        intent.setClass(StockActivity.this, AssetBoxDoglogActivity.class);
                        startActivityForResult(intent, 3);

                    } else {
                        Utils.showShortToast(MyApplication.getContext(), "最少选择一条数据");
                    }
                } else {
                    if (xiafa.size() > 0) {

                        Map<String, Object> infoMap = new HashMap<>();
                        infoMap.put("wms_operation_type", "apply");
                        infoMap.put("data", xiafa);
                        // A claim is posted at once. "others" is used while a personal store is
                        // shown that is not the user's own, since only then is isTuihuo false with
                        // isIndividual true. "agent" is used for a company warehouse.
                        if (isIndividual) {
                            submit(JsonUtil.objectToString(infoMap), "others");
                        } else {
                            submit(JsonUtil.objectToString(infoMap), "agent");
                        }

                    } else {
                        Utils.showShortToast(MyApplication.getContext(), "最少选择一条数据");
                    }

                }
                break;
            case R.id.button1:
                // button1 leaves selection mode and button enters it; button2 appears only while
                // selection mode is on.
                button.setVisibility(View.VISIBLE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                stockActivityadapter.refresh(false);
                break;
            case R.id.button:
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                stockActivityadapter.refresh(true);
                break;
            case R.id.stockxiala1:
                // isclick stays false until message 3, so the popup never opens with an incomplete
                // warehouse list.
                if (isclick) {
                    makeWindowDark();
                    showLeftPopWindow(stockxiala1, warhouseslist);
                } else {
                    Utils.showShortToast(MyApplication.getContext(), "获取数据中...");
                }
                break;
            case R.id.stockxiala2:
                // Opens the person picker with request code 1, which onActivityResult handles.
                Utils.start_Activity2(this, Select_service.class, 1);
                break;
            case R.id.go:
                finish();
                break;
        }
    }



    /**
     * Shows the progress dialog on the UI thread before the worker starts. The worker posts the
     * JSON to the APIddress.GONGDAN base and reports through message 8 (success), 10 (empty
     * response) or 11 (error text in mes).
     */
    private void submit(String json, final String type) {
        tintDialog.tintDialog("申领中...");
        final String json1 = json;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                StringBuilder builder = new StringBuilder();
                builder.append(APIddress.GONGDAN);
                builder.append(APIddress.GETAPPLYSPAREPART);
                builder.append("vendor_id=");
                builder.append(LoginMessage.getInstance().companyid);
                builder.append("&support_id=");
                builder.append(LoginMessage.getInstance().uid);
                builder.append("&pass_phrase=");
                builder.append(APIddress.PASSPHRASEMA);
                builder.append("&user_name=");
                builder.append(LoginMessage.getInstance().username);
                builder.append("&inventory_type=");
                builder.append(type);
                String address = builder.toString();
                String post = RequsetManagerApp.getInstance().post(address, json1);
                System.out.println("申领=" + APIddress.GETAPPLYSPAREPART);
                System.out.println("申领json=" + json1);
                if (post.equals("")) {
                    handler.sendEmptyMessage(10);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(post);
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            handler.sendEmptyMessage(8);// 提交成功
                        } else {
                            // On a non-zero code, the server's own message text is what the dialog
                            // shows.
                            mes = jsonObject.getString("message");
                            handler.sendEmptyMessage(11);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Resets mes so that a parse failure does not repeat an earlier server
                        // message.
                        mes = "数据异常";
                        handler.sendEmptyMessage(11);
                    }
                }

            }
        }).start();
    }

    /**
     * Dims the whole window to 80 percent while the popup is open. onDismiss sets it back to full
     * opacity.
     */
    private void makeWindowDark() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.80f;
        getWindow().setAttributes(lp);
    }

    /**
     * The popup is 130 dp wide and appears 5 dp right of and 10 dp below the anchor. The list
     * adapter is bound to the list passed in on first creation. Focusable and outside-touchable
     * let a tap outside close it, which triggers onDismiss.
     */
    private void showLeftPopWindow(View view, List<WarhousesListBean> warhousesListBeans) {
        if (loginStatePopWindow == null) {
            RelativeLayout loginstateLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.stockpopoutwindowback, null);
            int with = DImenUtil.dip2px(this, 130);
            loginStatePopWindow = new PopupWindow(loginstateLayout, with, ConstraintLayout.LayoutParams.WRAP_CONTENT, false);
            loginStatePopWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            loginStatePopWindow.setOnDismissListener(this);
            loginStatePopWindow.setBackgroundDrawable(new BitmapDrawable());
            loginStatePopWindow.setOutsideTouchable(true);
            loginStatePopWindow.setFocusable(true);
            ListView listView = (ListView) loginstateLayout.findViewById(R.id.listview);
            onLIneStatus_adapter = new OnLineStock_adapter(getLayoutInflater(), StockActivity.this, warhousesListBeans);
            listView.setAdapter(onLIneStatus_adapter);
            listView.setOnItemClickListener(this);
        }
        loginStatePopWindow.showAsDropDown(view, dpValue5, dpValue10);
    }

    /**
     * Dropping the reference makes the next showLeftPopWindow build a fresh popup instead of
     * reusing this one.
     */
    private void hideLeftPop() {
        if (loginStatePopWindow != null) {
            loginStatePopWindow.dismiss();
            loginStatePopWindow = null;
        }
    }

    /**
     * Called on every dismissal, including taps outside the popup, so the dimming from
     * makeWindowDark is always undone.
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is valid here because the popup's adapter shows this same list.
        WarhousesListBean o = warhouseslist.get(position);
        hideLeftPop();
        // Choosing the warehouse already shown only closes the popup and reloads nothing.
        if (warehouseId.equals(o.Id)) {
            return;
        } else {
            warehouseId = o.Id;
            textview1.setText(o.wms_warehouses_name);
            // The person picker is offered only for the personal entry.
            if (o.isPersonal) {
                stockxiala2.setVisibility(View.VISIBLE);
            } else {
                stockxiala2.setVisibility(View.GONE);
            }
            // Any Id other than the user's uid is treated as a company warehouse, which switches
            // to claim mode. Choosing the personal entry again restores the user's own name in
            // textview2.
            if (warehouseId != LoginMessage.getInstance().uid) { // 公司仓库
                isIndividual = false;
                isTuihuo = false;
                button.setText("申领");
            } else {
                isTuihuo = true;
                isIndividual = true;
                button.setText("退回");
                textview2.setText(LoginMessage.getInstance().real_name);
            }
            // Clearing fildList makes the following autoRefresh load the columns for the new
            // inventory type before its rows; temp is cleared with it, as getFild appends to it.
            fildList.clear();
            temp.clear();
            listmap.clear();
            page = 1;
            // The adapter leaves selection mode before the reload, so old selections are not
            // carried into the new store's rows.
            stockActivityadapter.refresh(false);
            stockRefresh.autoRefresh();
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, so rows from earlier load-mores are replaced.
        page = 1;
        if (isshaixuan && fildList.size() != 0) {
            // While a filter is active and the columns are known, the column fetch is skipped and
            // page 1 is loaded with the filter body.
            String s = JsonUtil.objectToString(filterMap);
            if (isIndividual) {
                getInfo3(page, 10, "personal", warehouseId,s);
            } else {
                getInfo3(page, 10, "agent", warehouseId,s);
            }
        } else {
            if (isIndividual) {
                // After a warehouse or person switch the columns are fetched first. Message 4 then
                // loads page 1, using the filtered request if isshaixuan is set.
                if (fildList.size() == 0) {
                    getFild("personal");
                } else {
                    if (page > 3) {
                        getInfo(1, 30, "personal", warehouseId);
                    } else {
                        // page was just set to 1, so this asks for page 1 with 1 × 10 = 10 rows.
                        getInfo(1, page * 10, "personal", warehouseId);
                    }

                }

            } else {
                if (fildList.size() == 0) {
                    getFild("agent");
                } else {
                    if (page > 3) {
                        getInfo(1, 30, "agent", warehouseId);
                    } else {
                        getInfo(1, page * 10, "agent", warehouseId);
                    }
                }
            }
        }

    }

    @Override
    public void onLoading() {
        // Raised before the request. For example, with page 1 shown, pulling up asks for page 2;
        // if it comes back empty, message 7 returns page to 1.
        page++;
        if (isshaixuan) {
            String s = JsonUtil.objectToString(filterMap);
            if (isIndividual) {
                getInfo4(page, 10, "personal", warehouseId,s);
            } else {
                getInfo4(page, 10, "agent", warehouseId,s);
            }
        } else {
            if (isIndividual) {
                getInfo2(page, 10, "personal", warehouseId);
            } else {
                getInfo2(page, 10, "agent", warehouseId);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Leaving EventBus registered would keep delivering filter events to a destroyed activity.
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only when the input method reports that it hid the keyboard, and false when no
     * input method service is available.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused EditText, focus is cleared and the keyboard hidden.
        // If the keyboard really closed, the touch is consumed, so the same tap does not also act
        // on the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the view's bounds from getLocationInWindow. The strict
     * comparisons count a touch on the edge as outside. For example, an EditText at left 100 and
     * width 200 treats x = 300 as outside. A null or non-EditText view always returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the person picker. isIndividual is left unchanged, and isTuihuo is true only
        // when the picked person is the user.
        if (requestCode == 1 && resultCode == RESULT_OK) { // 人员 service
            String serivce = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            if (warehouseId.equals(serivce)) {
                return;
            } else {
                warehouseId = serivce;
                textview2.setText(name);
                if (!warehouseId.equals(LoginMessage.getInstance().uid)) {
                    isTuihuo = false;
                    button.setText("申领");
                } else {
                    isTuihuo = true;
                    button.setText("退回");
                }
                // Same reset as in onItemClick: the columns are cleared so autoRefresh fetches
                // them again for the new store before loading rows.
                fildList.clear();
                temp.clear();
                listmap.clear();
                page = 1;
                stockActivityadapter.refresh(false);
                stockRefresh.autoRefresh();
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 only reloads the list.
            stockRefresh.autoRefresh();
        } else if (requestCode == 3 && resultCode == RESULT_OK) { // 提交数据返回
            // The send-back dialog finished: selection mode ends and the list reloads to show the
            // new stock.
            button.setVisibility(View.VISIBLE);
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            stockActivityadapter.ref(false);
            stockRefresh.autoRefresh();

        }
    }

    @Override
    protected void onResume() {
        // Hides the overlay that the filter button showed before the filter screen opened.
        if (backtouming.getVisibility() == View.VISIBLE) {
            backtouming.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
