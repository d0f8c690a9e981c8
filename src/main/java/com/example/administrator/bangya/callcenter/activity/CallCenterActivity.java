/*
 * Shows the call center screen: a two-tab pager of all calls and missed calls, a button that opens
 * a soft keyboard, and a settings button that loads the agent's status or device list before
 * opening the settings screen. A tap on settings disables the button and shows a progress dialog.
 * A background thread then queries the server through OkHttpHelper. The thread stores any returned
 * list in the shared list field and posts message 1 for failure or 2 for success to a handler
 * built on the main thread. The handler re-enables the button, closes the dialog, and either shows
 * an error toast or starts CallSettingActivity with that list.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.fragment.AllCallsFragment;
import com.example.administrator.bangya.callcenter.fragment.MissedCallsFragment;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.adapter.NoticePagerAdapter;
import com.example.administrator.bangya.im.bean.CallStatus;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.tintdialog_box_class.SoftKeyboard;
import com.example.administrator.bangya.utils.Utils;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallCenterActivity extends CallCenterBaseActivity implements View.OnClickListener {

    private ImageView callSetting,soft_keyboard,shouqi;
    /**
     * Starts empty and is replaced by the worker thread with the server's list just before message
     * 2 is sent, so the handler reads the fresh value when it builds the intent.
     */
    private List<Map<String,String>> list=new ArrayList<>();
    private AlertDialog alertDialog;
    private TextView textView;
    private SoftKeyboard softKeyboard;
    /**
     * Only what 1 means failure, and any other value is taken as success. Both branches re-enable
     * callSetting, because onClick turned it off while the request was pending.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what==1){
                Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.qingquifuwuqishibai));
                hideDialog();
                callSetting.setClickable(true);
            }else {
                callSetting.setClickable(true);
                hideDialog();
                Intent intent = new Intent(CallCenterActivity.this, CallSettingActivity.class);
                intent.putExtra("action",1);
                Bundle mbundle = new Bundle();
                // The list is cast so it can go into the Bundle under the key "list", next to the
                // action extra set to 1.
                mbundle.putSerializable("list", (Serializable) list);
                intent.putExtras(mbundle);
                startActivity(intent);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_center);
        View statusBarView = findViewById(R.id.call_status_bar_view);
        callSetting=(ImageView) findViewById(R.id.call_more);
        soft_keyboard=(ImageView)findViewById(R.id.soft_keyboard);
        soft_keyboard.setOnClickListener(this);
        FitWindowUtils.addFitWindowStatus(this, statusBarView);
       // Paired with removeActivitymain in onDestroy, so the activity is registered only while it
       // exists.
       ActivityColleror2.addActivitymain(this);
        LinearLayout backView = (LinearLayout) findViewById(R.id.activity_call_back);
        SlidingTabLayout callTabLayout =(SlidingTabLayout) findViewById(R.id.call_tab_layout);
        ViewPager callViewPager = (ViewPager) findViewById(R.id.call_view_pager);
        backView.setOnClickListener(this);
        callSetting.setOnClickListener(this);

        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        Fragment mFragmen1 = new AllCallsFragment();
        Fragment mFragmen2 = new MissedCallsFragment();
        mFragmentList.add(mFragmen1);
        mFragmentList.add(mFragmen2);

        ArrayList<String> mTitleList= new ArrayList<>();           //顶部文字
        mTitleList.add(MyApplication.getContext().getString(R.string.quanbutonghua));
        mTitleList.add(MyApplication.getContext().getString(R.string.weijielaidian));

        NoticePagerAdapter pagerAdapter = new NoticePagerAdapter(getSupportFragmentManager(), mFragmentList,mTitleList);  //需要适配器
        callViewPager.setOffscreenPageLimit(2);                         //不销毁fragment页面
        callViewPager.setAdapter(pagerAdapter);
        callTabLayout.setViewPager(callViewPager);

        // Built once here and reused: every tap on soft_keyboard calls start() on this same
        // instance.
        softKeyboard=new SoftKeyboard(CallCenterActivity.this, this.getLayoutInflater());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id==R.id.activity_call_back){
            finish();
        }else if (id==R.id.call_more){
            // Turning the button off stops more taps from starting overlapping requests until the
            // handler answers.
            callSetting.setClickable(false);
           showDialog(MyApplication.getContext().getString(R.string.huoquzhuangtai));
           getStatusOrDevice();
        }else if (id==R.id.soft_keyboard) {
            softKeyboard.start();
        }
    }

    /**
     * Runs the network call off the main thread and passes the stored user name, password, agent
     * id and service id, with empty strings for the other three arguments. A null result, or any
     * code other than "0", leads to message 1. Only code "0" updates list and sends 2.
     */
    private void getStatusOrDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallStatus callStatus = OkHttpHelper.getInstance().getOrSetStatusOrDevice(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "", "", "");
                 if (callStatus==null){
                     handler.sendEmptyMessage(1);
                 }else {
                     String code = callStatus.getCode();
                     if (code.equals("0")) {
                         list=callStatus.getList();
                         handler.sendEmptyMessage(2);
                     } else {
                         handler.sendEmptyMessage(1);
                     }
                 }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Builds the dialog lazily on the first call and reuses it later, changing only its text.
     * Outside touches do not close it while a request is running.
     */
    private void showDialog(String title){
        if (alertDialog==null){
            View dialog_view = LayoutInflater.from(this).inflate(R.layout.commit_dialog_layout, null);
            textView=(TextView)dialog_view.findViewById(R.id.dialog_commit_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AudioDialog);
            builder.setView(dialog_view);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        textView.setText(title);
        alertDialog.show();
    }
    /**
     * The null check covers calls made before showDialog has ever built the dialog.
     */
    private void hideDialog(){
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
    }
}
