/*
 * Shows the details of one stock record and, where the record allows it, lets the user accept or
 * refuse it as a stock-in or stock-out. onCreate reads the row position, a type flag, the field
 * definitions and the record map from the launching Intent. It then shows or hides the two action
 * buttons and fills the list. A confirmed button press calls set, which sends a GET request on a
 * worker thread. The handler then shows the outcome and, on success, returns the row position to
 * the caller.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.example.administrator.bangya.stockmanger.adapter.HandingDetailsRecycler;
import com.example.administrator.bangya.stockmanger.bean.WarhousesefildBean;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog2;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HandingDetails extends AppCompatActivity {
    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.titletext)
    TextView titletext;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.button1)
    Button button1;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.recyclerView)
    RecyclerView stockRecycler;
    /**
     * Row index from the caller, sent back unchanged in the result on success so the caller can
     * tell which row was handled.
     */
    private int position;
    private String type;

    private TintDialog tintDialog;
    private TintDialog2 tintDialog2;
    /**
     * Written by the worker thread just before it sends message 2, and read by the handler to show
     * the failure text.
     */
    private String mes;
    /**
     * iscancel is set by each button click and isRuku once in onCreate; together they choose the
     * act sent by set.
     */
    private boolean iscancel;
    private boolean isRuku;


    /**
     * These empty maps are replaced in onCreate by the Intent extras "comont" and "info", so all
     * later reads use the caller's data.
     */
    private Map<String, WarhousesefildBean> fildList = new HashMap<>();
    private Map<String, Object> map = new HashMap();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_handing_details);
        ButterKnife.bind(this);
        titletext.setText("详情");
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), userinfoStatusBarView);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        type = intent.getStringExtra("type");
        fildList = (Map<String, WarhousesefildBean>) intent.getSerializableExtra("comont");
        map = (Map<String, Object>) intent.getSerializableExtra("info");
        // Type "1" is a view-only mode: both buttons are hidden and no confirm dialog is created.
        if (type.equals("1")){
            button.setVisibility(View.GONE);
            button1.setVisibility(View.GONE);
        }else {



        // The action buttons appear only when the record has an "operation" entry; tintDialog is
        // created only on this path, and the click handler reaches it only through these buttons.
        if (map.containsKey("operation"))
        {
            tintDialog = new TintDialog(this);
            // On confirm, the two flags pick the act: refuse or storage for stock-in, apply_refuse
            // or outbound otherwise; e.g. button1 on a record without "storage" gives iscancel
            // true and isRuku false, so act is "apply_refuse".
            tintDialog.setFujiandeleteCall(new FujiandeleteCall() {
                @Override
                public void queding() {
                    if (iscancel) {
                        if (isRuku){
                            set(HandingDetails.this.map.get("Id").toString(), "refuse");
                        }else {
                            set(HandingDetails.this.map.get("Id").toString(), "apply_refuse");
                        }

                    } else {
                        if (isRuku){
                            set(HandingDetails.this.map.get("Id").toString(), "storage");
                        } else {
                            set(HandingDetails.this.map.get("Id").toString(), "outbound");
                        }
                    }
                }
            });

            Object operatio = map.get("operation");


            HashMap<String,Object>hashMap = new HashMap<>();
            // The operation value is parsed as JSON into a map, and only whether it has a
            // "storage" key is used: present means stock-in labels, absent means stock-out.
            hashMap = JsonUtil.parser(operatio.toString(),hashMap.getClass());
            if (hashMap.containsKey("storage")){
                button.setText("办理入库");
                isRuku = true;
            }else {
                button.setText("办理出库");
            }


        }else {

            button.setVisibility(View.GONE);
            button1.setVisibility(View.GONE);
        }
        }


        // The list is set up in all three cases, so the details show even when no action is
        // offered.
        stockRecycler.addItemDecoration(new RecyclerDivider2(this, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#ececec")));
        stockRecycler.setLayoutManager(new LinearLayoutManager(this));
        stockRecycler.setItemAnimator(new DefaultItemAnimator());
        HandingDetailsRecycler list = new HandingDetailsRecycler(getLayoutInflater(), fildList, map, type);
        stockRecycler.setAdapter(list);
        tintDialog2 = new TintDialog2(this);
    }

    /**
     * Runs the request off the main thread; results reach the UI only as messages 1, 2 or 3 to
     * handler, so no view is touched from the worker thread.
     */
    private void set(final String id, final String act) {

        tintDialog2.tintDialog("处理中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                // The query string carries the company, user id, user name and pass phrase from
                // LoginMessage and APIddress, plus the record Id and the chosen act.
                String path = APIddress.GONGDAN+APIddress.DEALWITHINVENTORY  + "vendor_id="+LoginMessage.getInstance().companyid+"&support_id="+ LoginMessage.getInstance().uid+"&pass_phrase="+APIddress.PASSPHRASEMA+"&user_name="+ LoginMessage.getInstance().username+"&Id="+id+"&act="+act;

                String data = RequsetManagerApp.getInstance().get(path);
                System.out.println("个人办理数据="+data);
                // An empty response is treated as a network failure (message 1).
                if (data.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Going through String.valueOf lets code arrive as either a JSON number or
                        // a numeric string.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            handler.sendEmptyMessage(3);
                        } else {
                            mes = jsonObject.getString("message");
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mes = "数据异常";
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Built during field initialisation on the main thread, so it uses the main looper and may
     * update dialogs; what 1 and 2 are failures, 3 success, 4 and 5 timed follow-ups.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tintDialog2.setShibai("网络异常");
                // A failure stays on screen for 1.5 s, then message 4 only dismisses it and the
                // page stays open.
                handler.sendEmptyMessageDelayed(4, 1500);
            } else if (msg.what == 2) {
                tintDialog2.setShibai(mes);
                handler.sendEmptyMessageDelayed(4, 1500);
            } else if (msg.what == 3) {
                tintDialog2.setInfoSuccess("办理完成");
                // Success shows for 1 s, then message 5 returns RESULT_OK with the row position
                // and closes the page.
                handler.sendEmptyMessageDelayed(5, 1000);
            } else if (msg.what == 4) {
                tintDialog2.diss();
            } else if (msg.what == 5) {
                tintDialog2.diss();
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing here.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the addActivitymain call in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }

    @OnClick({R.id.button1, R.id.button, R.id.go})
    public void onViewClicked(View view) {
        // button1 refuses and button accepts; iscancel is set before the dialog opens because the
        // confirm callback reads it.
        switch (view.getId()) {
            case R.id.button1:
                iscancel = true;
                if (isRuku){
                    tintDialog.tint6("您确定拒绝此次分配?");
                }else {
                    tintDialog.tint6("您确定拒绝此次申领?");
                }

                break;
            case R.id.button:
                iscancel = false;
                if (isRuku){
                    tintDialog.tint6("您确定接受此次分配?");
                }else {
                    tintDialog.tint6("您确定同意此次申领?");
                }

                break;
            // The back icon closes the page without a result.
            case R.id.go:
                Utils.finish(this);
                break;
        }
    }


}
