/*
 * Shows the spare-parts home screen with a total stock count and a count of items being handled.
 * On each resume a worker thread fetches both counts, then reports to a main-thread Handler by
 * message code: 1 for an empty response, 2 for a server or parse error, 3 for success, which
 * updates two text views. Taps open the stock list or Personal_Handle, passing the current
 * handling count. Any String posted to the default EventBus replaces that count, so the register
 * in onCreate and the unregister in onDestroy must stay paired.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SpareHoemPage extends AppCompatActivity {

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.titletext)
    TextView titletext;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.fengexian)
    View fengexian;
    @BindView(R.id.inventory_quantity)
    TextView inventoryQuantity;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.handle)
    TextView handle;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.title2)
    ConstraintLayout title2;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.gokucun)
    ConstraintLayout gokucun;
    @BindView(R.id.gobanli)
    ConstraintLayout gobanli;
    @BindView(R.id.view1)
    ConstraintLayout view1;
    @BindView(R.id.view2)
    ConstraintLayout view2;
    /**
     * Starts at "0" so goHandle has a count to pass before any fetch succeeds. It is written by
     * the worker thread in get() and by onReceiveMessage.
     */
    private String handlingCount = "0";
    /**
     * Total stock count, set only by a successful fetch in get().
     */
    private String totaCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_spare_hoem_page);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        titletext.setText("备件管理");
        titletext.getPaint().setFakeBoldText(true);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), userinfoStatusBarView);
    }

    /**
     * Does no view work on its worker thread. It stores the counts in fields and then signals the
     * Handler, so the fields are set before message 3 is read.
     */
    private void get() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();

                // Builds the query from the login singleton's company id, uid and user name plus a
                // fixed pass phrase.
                String url = APIddress.GONGDAN + APIddress.GETHANDLEWAREHOUSE + "vendor_id=" +
                        LoginMessage.getInstance().companyid + "&support_id=" + LoginMessage.getInstance().uid + "&pass_phrase=" +
                        APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username;
                String result = RequsetManagerApp.getInstance().get(url);
                System.out.println("获取数量");
                // An empty response is reported as a network failure (message 1), not as a server
                // error.
                if (result.equals("")) {
                    handler.sendEmptyMessage(1);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The code is read as an Object and parsed from its string form, so both 0
                        // and "0" give 0; any other code sends message 2.
                        int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        if (code == 0) {
                            Object data = jsonObject.get("data");
                            // data is parsed again from its string form. getString turns numeric
                            // counts into text, so 12 becomes "12", ready for setText.
                            JSONObject datjob = new JSONObject(data.toString());
                            totaCount = datjob.getString("totalCount");
                            handlingCount = datjob.getString("handlingCount");
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is reported as a server error, and the screen keeps its
                        // old counts.
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }


    /**
     * Built while the activity is being created on the main thread, so this callback runs on the
     * main looper and may touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                Utils.showShortToast(MyApplication.getContext(), "网络异常");
            } else if (message.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), "服务器异常");
            } else if (message.what == 3) {
                // Skips the update if the bound views have been cleared, for example by unbind.
                if (inventoryQuantity != null) {
                    handle.setText(handlingCount);
                    inventoryQuantity.setText(totaCount);
                }
            }
            // Returning false lets Handler run its own handleMessage after this callback; that
            // method is not overridden here.
            return false;
        }
    });


    /**
     * gobanli and view2 share one action, as do gokucun and view1, so a tap on either view of a
     * pair does the same thing.
     */
    @OnClick({R.id.go, R.id.gokucun, R.id.gobanli, R.id.view1, R.id.view2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go:
                Utils.finish(SpareHoemPage.this);
                break;
            case R.id.gobanli:
            case R.id.view2:
                goHandle();
                break;
            case R.id.gokucun:
            case R.id.view1:
                Utils.start_Activity(SpareHoemPage.this, StockActivity.class);
                break;
        }
    }

    /**
     * Sends the last known count as the "handlingCount" extra. The slide animation is applied
     * right after startActivity.
     */
    private void goHandle() {
        Intent intent = new Intent();
        intent.putExtra("handlingCount", handlingCount);
        intent.setClass(SpareHoemPage.this, Personal_Handle.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes any String posted to the default EventBus as the new handling count and updates both
     * the field and the text view on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String messageEvent) {
        handlingCount = messageEvent;
        handle.setText(messageEvent);
    }

    /**
     * Fetches again on every resume, so the counts refresh when the user returns from the stock or
     * handling screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        get();
    }
}
