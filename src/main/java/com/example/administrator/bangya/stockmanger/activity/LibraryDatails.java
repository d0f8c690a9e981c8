/*
 * Shows one stock record's details and lets the user claim or return a quantity of it. onCreate
 * reads a detail map, the record map and a warehouse list from the launching Intent, fills the
 * list through StockRecycler and labels the action button in set(). The quantity field is held at
 * or below the record's wms_stock_number by a text watcher and stepped by the add and delete
 * buttons. A claim is posted on a worker thread in handling(), which reports back through handler
 * message codes; a return opens AssetBoxDoglogActivity instead. Either success closes this screen
 * with RESULT_OK.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.view.RecyclerDivider2;
import com.example.administrator.bangya.stockmanger.adapter.StockRecycler;
import com.example.administrator.bangya.stockmanger.bean.Getinventorybean;
import com.example.administrator.bangya.stockmanger.bean.WarhousesListBean;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryDatails extends AppCompatActivity {

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.titletext)
    TextView titletext;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.button1)
    Button button1;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.conbottom)
    ConstraintLayout conbottom;
    @BindView(R.id.text8)
    TextView text8;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.connumber)
    ConstraintLayout connumber;
    @BindView(R.id.recyclerView)
    RecyclerView stockRecycler;
    @BindView(R.id.text7)
    TextView text7;
    @BindView(R.id.view7)
    View view7;
    @BindView(R.id.text77)
    TextView text77;

    /**
     * Created in onCreate and driven only through handler, so its dialog calls run on the main
     * thread.
     */
    private TintDialog2 tintDialog;
    //明细集合
    private Map<String, Getinventorybean> fildList = new HashMap<>();
    //当前的仓库集合
    private List<WarhousesListBean> warhouseslist = new ArrayList<>();
    //当前使用的明细数据
    private Map<String, Object> map = new HashMap<>();
    /**
     * When true, the whole bottom action area is hidden, so neither claim nor return can be
     * started.
     */
    private boolean isgeren;
    /**
     * Chooses between the return flow (dialog activity) and the claim flow (direct request) in
     * set() and on button2.
     */
    private boolean isTuihuo;
    /**
     * Passed to the adapter and also picks the inventory_type sent with a claim: "others" when
     * true, "agent" otherwise.
     */
    private boolean isIndividual;
    /**
     * Written by the worker thread just before it sends message 2, and read by the handler to show
     * the server's or the parse error text.
     */
    private String mes;

    /**
     * Built while the activity is being created on the main thread, so the callback runs there.
     * Codes 1 to 3 show network failure, error text or success; 4 and 5 are their delayed
     * follow-ups. For example, a success shows its text for 1000 ms, then code 5 dismisses the
     * dialog and finishes with RESULT_OK.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                tintDialog.setShibai("网络异常");
                // The delayed code 4 leaves the failure text visible for a second before the
                // dialog is dismissed.
                handler.sendEmptyMessageDelayed(4, 1000);
            } else if (message.what == 2) {
                tintDialog.setShibai(mes);
                handler.sendEmptyMessageDelayed(4, 1500);
            } else if (message.what == 3) {
                tintDialog.setInfoSuccess("申领成功");
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (message.what == 4) {
                tintDialog.diss();
            } else if (message.what == 5) {
                tintDialog.diss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);// 不需要换状态栏颜色就用这个  全透明
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_library_datails);
        ActivityColleror2.addActivitymain(this);// 活动管理器
        ButterKnife.bind(this);
        //设置标题
        titletext.setText("详情");
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), userinfoStatusBarView);
        // 如果是个人的就不显示下方功能区
        Intent intent = getIntent();
        // The assignment stores the extra and tests it in one step, so isgeren is set even when
        // the area stays visible.
        if (isgeren = intent.getBooleanExtra("isgeren", false)) {
            conbottom.setVisibility(View.GONE);
        }
        //接受下用到的参数
        fildList = (Map<String, Getinventorybean>) intent.getSerializableExtra("comont");
        // Falls back to an empty map so the adapter below always receives a non-null detail
        // collection.
        if (fildList == null) fildList = new HashMap<>();
        map = (Map<String, Object>) intent.getSerializableExtra("info");
        isTuihuo = intent.getBooleanExtra("isTuihuo", false);
        // Passing the field itself as the default means a missing extra leaves it false.
        isIndividual = intent.getBooleanExtra("isIndividual", isIndividual);
        warhouseslist = (List<WarhousesListBean>) intent.getSerializableExtra("warhouseslist");

        tintDialog = new TintDialog2(LibraryDatails.this);
        //列表部分
        //分割线
        stockRecycler.addItemDecoration(new RecyclerDivider2(this, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#ececec")));
        //设置布局管理器
        stockRecycler.setLayoutManager(new LinearLayoutManager(this));
        //设置ItemAnimator
        stockRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares fildList and map with this activity rather than receiving separate
        // data.
        StockRecycler stockrecycler = new StockRecycler(getLayoutInflater(), fildList, map, isIndividual);
        stockRecycler.setAdapter(stockrecycler);
        //设置按钮的显示文字以及业务的不同
        set();

        //输入框的监听事件
        edit.addTextChangedListener(new TextWatcher() {

            /**
             * @param s 变化后的内容
             * @param start 内容变化的位置
             * @param before 被替换的原字符个数
             * @param count 新增的字符个数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入数量不能超过库存数量
                String max = map.get("wms_stock_number").toString();
                // A stock limit of zero or less skips the upper-bound check entirely.
                double limit = Double.parseDouble(max);
                // 下标从0开始
                if (start >= 0 && limit > 0) {
                    try {
                        //判断上限
                        int lenght = 0;
                        // nextLine() on empty text throws NoSuchElementException, caught below, so
                        // clearing the field is allowed. For example, with limit 5, typing 7 is
                        // reset to "5", and 5.5 goes through the decimal branch and is reset too;
                        // the reset fires this listener again, but "5" no longer exceeds the
                        // limit.
                        Scanner scanner = new Scanner(s.toString());
                        String ss = scanner.nextLine();
                        //此处判断是不是小数
                        if (ss.contains(".") == true) {
                            //表示为小数
                            Double a = Double.valueOf(Double.parseDouble(s.toString()));
                            if (a > limit) {
                                //恢复原状态
                                edit.setText(max);
                            }
                        } else {
                            lenght = Integer.parseInt(s.toString());
                            if (lenght > limit) {
                                //恢复原状态
                                edit.setText(max);
                            }
                        }
                    } catch (NumberFormatException e) {

                        // Text that cannot be parsed is left as typed; only values that parse and
                        // exceed the limit are replaced.
                        System.out.println("错误了");

                    } catch (java.util.NoSuchElementException e) {

                    }
                }

            }

            /**
             *
             * @param s 变化前的内容
             * @param start 内容变化的位置
             * @param count 将被替换的字符个数
             * @param after 替换后的新字符个数
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             *
             * @param s 变化后的内容
             */
            @Override
            public void afterTextChanged(Editable s) {
            }


        });

    }

    /**
     * Disables typing when the stock text is exactly "0", then labels text77 and the action button
     * for a return or a claim.
     */
    private void set() {
        if (map.get("wms_stock_number").toString().equals("0")) {
            //把edit的输入框设置为不可聚焦
            edit.setFocusable(false);
        }
        if (isTuihuo) {
            text77.setText("退回");//退回
            button.setText("退回");
            map.get("wms_stock_unusable_number");
        } else {
            text77.setText("申领");//申领
            button.setText("申领");
        }

    }

    /**
     * Each bound view forwards here; the branch is chosen by the clicked view's id.
     */
    @OnClick({R.id.go, R.id.button, R.id.button1, R.id.button2, R.id.add, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go:
                finish();
                break;
            // Expands the action area: button is replaced by confirm (button2) and cancel
            // (button1), and the quantity row appears.
            case R.id.button://展开
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                connumber.setVisibility(View.VISIBLE);
                break;
            // Collapses back to the single action button and hides the quantity row; the typed
            // quantity is kept.
            case R.id.button1:
                button.setVisibility(View.VISIBLE);
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                connumber.setVisibility(View.GONE);
                break;
            case R.id.button2://确认提交
                //領用數量
                String count = "0";
                // An empty field is treated as "0" so it is rejected by the checks below.
                if (edit.getText() != null && edit.getText().toString().equals("") == false) {
                    count = edit.getText().toString();
                }

                if (isTuihuo) {
                    if (count.equals("0") || count.equals("")) {
                        Utils.showShortToast(MyApplication.getContext(), "退回数量应大于0");
                    } else {
                        //退货参数
                        Map<String, Object> map2 = new HashMap<>();
                        // The return request is not sent here: it is packed with a one-element
                        // data list of record Id and quantity and handed to
                        // AssetBoxDoglogActivity. Request code 1 is matched in onActivityResult.
                        map2.put("wms_operation_type", "sendback");// 个人库退货写sendback
                        List<Map<String, String>> data1 = new ArrayList<>();
                        Map<String, String> mapd1 = new HashMap<>();
                        mapd1.put("Id", map.get("Id").toString());
                        mapd1.put("wms_stock_number", edit.getText().toString());
                        data1.add(mapd1);
                        map2.put("data", data1);
                        // 跳转到退货弹框
                        Intent intent = new Intent();
                        intent.putExtra("warhouseslist", (Serializable) warhouseslist);
                        intent.putExtra("infoMap", (Serializable) map2);
                        intent.setClass(this, AssetBoxDoglogActivity.class);
                        this.startActivityForResult(intent, 1);
                    }
                } else {
                    //申领数量须大于0
                    if (count.equals("0") || count.equals("")) {
                        Utils.showShortToast(MyApplication.getContext(), "申领数量应大于0");
                    } else {
                        //申请
                        //个人申请
                        if (isIndividual) {
                            handling("others");
                        } else {
                            //非个人按agent类型
                            handling("agent");
                        }

                    }

                }

                break;
            case R.id.add:
                // Steps the quantity up by one while it is below the stock. For example, "2" with
                // stock "5" becomes "3", and an empty field counts as 0 and becomes "1".
                String number2 = map.get("wms_stock_number").toString();
                String count2 = "0";
                if (edit.getText() != null) {
                    if (edit.getText().toString().equals("") == false) {
                        count2 = edit.getText().toString();
                    }
                }
                // count2 is never empty here because an empty field was replaced by "0", so
                // nextLine() has a line to read.
                Scanner scanner = new Scanner(count2);
                String ss = scanner.nextLine();
                //此处判断是不是小数
                if (ss.contains(".") == true) {
                    //表示为小数
                    double d = Double.parseDouble(count2);
                    if (d < Double.parseDouble(number2)) {
                        //相加
                        edit.setText((d + 1) + "");
                    }
                } else {
                    // Compared against the stock parsed as a double, so an integer entry works
                    // with a fractional stock too.
                    int result = Integer.parseInt(count2);
                    if (result < Double.parseDouble(number2)) {
                        //相加
                        result += 1;
                        edit.setText(result + "");
                    }
                }

                break;
            case R.id.delete:
                String number3 = "0";
                if (edit.getText() != null) {
                    number3 = edit.getText().toString();
                    // An empty field is written back as "0", so the screen shows the value that is
                    // then stepped.
                    if (number3.equals("")) {
                        edit.setText("0");
                        number3 = "0";
                    }
                }
                //判断是不是小数
                Scanner scanner2 = new Scanner(number3);
                String bl = scanner2.nextLine();
                if (bl.contains(".") == true) {
                    //表示为小数
                    double dou = Double.parseDouble(number3);
                    //用BigDecimal避免丢失精度
                    BigDecimal bd = new BigDecimal(Double.toString(dou));
                    BigDecimal bd2 = new BigDecimal("1");
                    // Fractions below 1 drop straight to 0 rather than going negative.
                    if (dou > 0 && dou < 1) {
                        //不足1时直接置0
                        edit.setText("0");
                    } else if (dou > 1) {
                        double d = bd.subtract(bd2).doubleValue();
                        //相减
                        edit.setText(d + "");
                    }
                } else {
                    int num4 = Integer.parseInt(number3);
                    // The integer branch stops at 0 and never writes a negative value.
                    if (num4 > 0) {
                        edit.setText(num4 - 1 + "");
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the activity manager no longer holds this
        // screen.
        ActivityColleror2.removeActivitymain(this);// 活动管理器
    }

    /**
     * 申领业务的请求方法
     */
    private void handling(final String type) {
        // The dialog is shown on the main thread before the network call moves to a new thread;
        // every outcome comes back as a handler message.
        tintDialog.tintDialog("申领中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called on the worker thread before the URL and body are assembled.
                RequsetManagerApp.getInstance().getPass();

                //申领
                String urlshenling = APIddress.GONGDAN + APIddress.GETAPPLYSPAREPART + "vendor_id=" + LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username + "&inventory_type=" + type;

                // The body uses operation type "apply" with a one-element data list holding the
                // record Id and the current quantity text, serialized by JsonUtil.
                Map<String, Object> map2 = new HashMap<>();
                map2.put("wms_operation_type", "apply");// 个人库、库存申领
                List<Map<String, String>> data = new ArrayList<>();
                Map<String, String> mapd = new HashMap<>();
                mapd.put("Id", map.get("Id").toString());
                mapd.put("wms_stock_number", edit.getText().toString());
                data.add(mapd);
                map2.put("data", data);

                String result2 = RequsetManagerApp.getInstance().post(urlshenling, JsonUtil.objectToString(map2));
                // An empty response string is taken to mean the request failed, which is reported
                // as a network error (code 1).
                if (result2.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    int code = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(result2);
                        // The code goes through String.valueOf, so it parses whether the JSON
                        // holds it as a number or a string. Code 0 means success (message 3); any
                        // other code stores the server message in mes before sending message 2.
                        code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            handler.sendEmptyMessage(3);
                        } else {
                            mes = jsonObject.getString("message");
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparsable JSON is shown as a data error through the same message 2
                        // path.
                        mes = "数据异常";
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //结束自己告诉上一个页面刷新
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1, the return dialog, is handled. RESULT_OK passes success up to the caller
        // and closes this screen, and any other result keeps it open.
        switch (requestCode) {
            case 1:
                if(resultCode == RESULT_OK){
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

}
