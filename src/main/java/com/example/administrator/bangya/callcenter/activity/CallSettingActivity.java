/*
 * Shows and changes a call-center agent's device mode and online status, using one activity class
 * in three modes chosen by the "action" extra: a main settings screen and two two-option pickers.
 * On the main screen, tapping a row starts a picker for a result, and onActivityResult turns the
 * returned label into a code, shows a progress dialog and sends the change through OkHttpHelper on
 * a background thread. The outcome comes back as a CallSettingActivityEvent on EventBus, which
 * onReceiveMessage handles on the main thread to update the rows and close the dialog. Events
 * reach the screen only between register in onCreate and unregister in onDestroy.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.http.OkHttpHelper;
import com.example.administrator.bangya.im.bean.CallSettingActivityEvent;
import com.example.administrator.bangya.im.bean.CallStatus;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.utils.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The icon, key and value views form the rows shown in settings mode; deviceText and
     * onlineText are the two choices in picker mode, and textView is the label inside the progress
     * dialog that showDialog builds.
     */
    private ImageView deviceIcon, onlineIcon;
    private TextView deviceKey, deviceValue;
    private TextView onlineKey, onlineValue;
    private TextView deviceText, onlineText, textView;
    private AlertDialog alertDialog;

    /**
     * Mode values carried in the "action" extra; any other value, including the default 0 when the
     * extra is missing, makes initActivity do nothing.
     */
    private final int SETTING_ACTIVITY = 1;
    private final int DEVICE_ACTIVITY = 2;
    private final int ONLINE_ACTIVITY = 3;

    /**
     * Request codes for startActivityForResult, kept apart from the mode values so
     * onActivityResult can tell which picker answered.
     */
    private final int DEVICE_REQUEST=4;
    private final int ONLINE_REQUEST=5;


    //上个页面传递过来的action
    private int currentActivity;

    //状态列表
    private List<Map<String, String>> statusList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.transparencyBar(this);
        StatusBarUtil2.StatusBarLightMode(this);
        // Registered before any request can start, so every event posted by setStatusOrDevice
        // reaches onReceiveMessage while the screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_call_setting);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.callsetting_status_bar_view));


        LinearLayout backReturn = findViewById(R.id.activity_call_back);
        View deviceSelect = findViewById(R.id.device_select_back); //选择设备的按钮所在的布局
        View onlineSelect = findViewById(R.id.online_select_back); //选择在线状态所在的布局

        //初始化控件
        deviceKey = findViewById(R.id.device_key_textview);
        deviceValue = findViewById(R.id.device_value_textview);
        deviceIcon = findViewById(R.id.select_icon);
        onlineKey = findViewById(R.id.online_key_textview);
        onlineValue = findViewById(R.id.online_value_textview);
        onlineIcon = findViewById(R.id.select_icon2);
        deviceText = findViewById(R.id.device_text);
        onlineText = findViewById(R.id.online_text);

        //监听方法
        deviceSelect.setOnClickListener(this);
        onlineSelect.setOnClickListener(this);
        backReturn.setOnClickListener(this);

        //处理intent中传递的数据
        //从哪里跳转过来执行不同的动作
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no mode; in settings mode the "list" extra read
        // next must be present, because initActivity calls size() on it.
        currentActivity = intent.getIntExtra("action", 0);

        //在线状态列表
        statusList = (List<Map<String, String>>) intent.getSerializableExtra("list");
        //初始化activity
        initActivity();

    }

    //动态初始化页面
    private void initActivity() {
        // Settings mode hides the picker texts, shows the rows and fills them; the device row
        // shows mobile phone for a DEVICE_STATUS of "0" and IP phone for any other value.
        if (currentActivity == SETTING_ACTIVITY) {
            hideSelect();
            showMain();
            //设置value的值
            deviceValue.setText(CallSettingActivityEvent.DEVICE_STATUS.equals("0")?MyApplication.getContext().getString(R.string.mobile_phone):MyApplication.getContext().getString(R.string.iphuaji));
            String company ;
            String onlineStatus=MyApplication.getContext().getString(R.string.weizhizhuangtai);
            // Takes the first map in statusList that holds an entry under the key
            // CallSettingActivityEvent.ONLINE_STATUS; if no map has one, the row keeps the
            // unknown-status text. For example, with maps {A=x} and {B=y} and key B, the row shows
            // y.
            for (int i=0;i<statusList.size();i++){
                 company= statusList.get(i).get(CallSettingActivityEvent.ONLINE_STATUS);
                 if (company!=null){
                     onlineStatus=company;
                     break;
                 }
            }
            onlineValue.setText(onlineStatus);
            return;
        }
        // Both picker modes hide the rows and reuse deviceText and onlineText as the first and
        // second choice.
        if (currentActivity == DEVICE_ACTIVITY) {
            hideMain();
            showSelect(DEVICE_ACTIVITY);
            return;
        }
        if (currentActivity == ONLINE_ACTIVITY) {
            hideMain();
            showSelect(ONLINE_ACTIVITY);
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //隐藏主页面
    private void hideMain() {
        // INVISIBLE keeps each view's space in the layout, unlike GONE, so the layout does not
        // shift between modes.
        deviceIcon.setVisibility(View.INVISIBLE);
        deviceKey.setVisibility(View.INVISIBLE);
        deviceValue.setVisibility(View.INVISIBLE);
        onlineKey.setVisibility(View.INVISIBLE);
        onlineValue.setVisibility(View.INVISIBLE);
        onlineIcon.setVisibility(View.INVISIBLE);
    }

    //显示主页面
    private void showMain() {
        deviceIcon.setVisibility(View.VISIBLE);
        deviceKey.setVisibility(View.VISIBLE);
        deviceValue.setVisibility(View.VISIBLE);
        onlineKey.setVisibility(View.VISIBLE);
        onlineValue.setVisibility(View.VISIBLE);
        onlineIcon.setVisibility(View.VISIBLE);
    }

    //隐藏选择页面
    private void hideSelect() {
        deviceText.setVisibility(View.INVISIBLE);
        onlineText.setVisibility(View.INVISIBLE);
    }

    //显示选择页面
    private void showSelect(int action) {
        // These labels must be the same strings that onClick returns, since onActivityResult
        // compares the returned text with them to choose "0" or "1".
        deviceText.setVisibility(View.VISIBLE);
        onlineText.setVisibility(View.VISIBLE);
        switch (action) {
            case DEVICE_ACTIVITY:
                deviceText.setText(MyApplication.getContext().getString(R.string.mobile_phone));
                onlineText.setText(MyApplication.getContext().getString(R.string.iphuaji));
                break;
            case ONLINE_ACTIVITY:
                deviceText.setText(MyApplication.getContext().getString(R.string.zai_xian));
                onlineText.setText(MyApplication.getContext().getString(R.string.li_xian));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each row means something different per mode: in settings mode it opens a picker, in a
        // picker mode it is the first or second choice. The back button finishes in any mode.
        switch (view.getId()) {
            case R.id.device_select_back:
                // Starts a new instance of this same class in device-picker mode; its answer
                // arrives in onActivityResult under DEVICE_REQUEST.
                if (currentActivity == SETTING_ACTIVITY) { //主页面点击设备的选项，进入到更改设备的页面
                    //跳转到此页面
                    Intent intent = new Intent(this, CallSettingActivity.class);
                    intent.putExtra("action", DEVICE_ACTIVITY);
                    startActivityForResult(intent,DEVICE_REQUEST);
                    return;
                }
                if (currentActivity == DEVICE_ACTIVITY) { //在更改设备页面时：点击手机，返回修改后的设备状态
                    // The chosen label goes back with RESULT_CANCELED; onActivityResult never
                    // reads resultCode and acts on any non-null data, so the choice is still
                    // applied.
                    Intent intent = new Intent();
                    intent.putExtra("deviceType", MyApplication.getContext().getString(R.string.mobile_phone));
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    return;
                }
                if (currentActivity == ONLINE_ACTIVITY) { //在更改在线状态页面时：点击在线，直接返回
                    Intent intent = new Intent();
                    intent.putExtra("onlineStatus", MyApplication.getContext().getString(R.string.zai_xian));
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                return;
            case R.id.online_select_back:

                if (currentActivity == SETTING_ACTIVITY) {//主页面点击状态的选项，进入到更改在线状态的页面
                    // The online picker is SetOnlinStatusCall, not this class; when it returns
                    // data, onActivityResult expects an "onlineStatus" string in it.
                    Intent intent = new Intent(this, SetOnlinStatusCall.class);
                    intent.putExtra("action", ONLINE_ACTIVITY);
                    startActivityForResult(intent,ONLINE_REQUEST);
                    return;
                }
                if (currentActivity == DEVICE_ACTIVITY) { //更改设备页面，点击IP话机，返回修改后的值
                    Intent intent = new Intent();
                    intent.putExtra("deviceType", MyApplication.getContext().getString(R.string.iphuaji));
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    return;
                }
                if (currentActivity == ONLINE_ACTIVITY) { //更改在线状态页面，点击离线，返回当前值
                    Intent intent = new Intent();
                    intent.putExtra("onlineStatus", MyApplication.getContext().getString(R.string.li_xian));
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    return;
                }
                return;
            case R.id.activity_call_back:
                finish();
                return;
        }
    }


    //更改主页面状态和设备
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen reacts. Leaving a picker with its back button finishes without
        // setResult, so data is null and nothing is sent.
        if (currentActivity==SETTING_ACTIVITY){
            switch (requestCode){
                case DEVICE_REQUEST: //更改设备页面返回的数据
                    if (data!=null){
                        String deviceType=data.getStringExtra("deviceType");
                        showDialog(MyApplication.getContext().getString(R.string.zhengzaiqiehuan));
                        // Mobile phone becomes "0" and any other label "1", sent as the device for
                        // the "accessMode" operation with an empty status id.
                        setStatusOrDevice("accessMode","",deviceType.equals(MyApplication.getContext().getString(R.string.mobile_phone))?"0":"1");
                    }
                    break;
                case ONLINE_REQUEST: //更改状态页面返回的数据
                    if (data!=null){
                        String onemstatus=data.getStringExtra("onlineStatus");
                        showDialog(MyApplication.getContext().getString(R.string.zhengzaiqiehuan));
                        // Online becomes "0" and any other label (offline) "1", sent as the status
                        // id for the "setStatus" operation with an empty device.
                        setStatusOrDevice("setStatus",onemstatus.equals(MyApplication.getContext().getString(R.string.zai_xian))?"0":"1","");
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CallSettingActivityEvent event){
        // Types 4 and 5 report loading the initial status, 7 and 6 the success and failure of
        // setStatusOrDevice, and 8 a pushed change; delivery on the main thread lets each case
        // touch views directly.
        int eventType=event.getEventType();
        switch (eventType){
            case 4: //初始化状态值成功
                CallStatus status1=event.getCallStatus();
                String accessMode1=status1.getAccessMode();
                String setStatus=status1.getSetStatus();
               // Unlike case 7, this maps the online status straight from "0" or other instead of
               // looking it up in statusList.
               deviceValue.setText(accessMode1.equals("0")?MyApplication.getContext().getString(R.string.mobile_phone):MyApplication.getContext().getString(R.string.iphuaji));
               onlineValue.setText(setStatus.equals("0")?MyApplication.getContext().getString(R.string.zai_xian):MyApplication.getContext().getString(R.string.li_xian));
                break;
            case 5: //初始化状态值失败
                Toast.makeText(this,MyApplication.getContext().getString(R.string.huoquzhuangtaishibai),Toast.LENGTH_SHORT).show();
                break;
            case 7: //设置状态或设备成功
                hideDialog();
                Toast.makeText(this,MyApplication.getContext().getString(R.string.qiehuanchenggong),Toast.LENGTH_SHORT).show();
                //获取返回的数据，设置
                CallStatus status2=event.getCallStatus();
                // The server's list replaces statusList, so later type 8 events look names up in
                // it; setStatus2 is then the key, and the first map holding it supplies the row
                // text, else the unknown-status text.
                statusList=status2.getList();
                String accessMode2=status2.getAccessMode();
                String setStatus2=status2.getSetStatus();
                String status3 = MyApplication.getContext().getString(R.string.weizhizhuangtai);
                deviceValue.setText(accessMode2.equals("0")?MyApplication.getContext().getString(R.string.mobile_phone):MyApplication.getContext().getString(R.string.iphuaji));
                for (int i=0;i<statusList.size();i++){
                    String s=statusList.get(i).get(setStatus2);
                    if (s!=null){
                        status3=s;
                        break;
                    }
                }
                onlineValue.setText(status3);
                break;
            case 6: //设置状态或设备失败
                hideDialog();
                Toast.makeText(this,MyApplication.getContext().getString(R.string.qiehuanshibai),Toast.LENGTH_SHORT).show();
                break;
            case 8: //更新设备和在线状态
                // Only the settings screen updates; picker instances also receive the event while
                // registered but ignore it.
                if(currentActivity == SETTING_ACTIVITY){
                    String device = event.getDeviceStatus();
                    String occupyStatus=event.getOnlineStatus();
                    String status;
                    // The text "null" means that field carries no new value and leaves the row
                    // unchanged; an actual null here would throw on equals.
                    if(!device.equals("null")){
                        deviceValue.setText(device.equals("0")?MyApplication.getContext().getString(R.string.mobile_phone):MyApplication.getContext().getString(R.string.iphuaji));
                    }
                    if (!occupyStatus.equals("null")){
                        status= MyApplication.getContext().getString(R.string.weizhizhuangtai);
                        // Same first-match lookup as case 7, keyed by the pushed status id.
                        for (int i=0;i<statusList.size();i++){
                            String s=statusList.get(i).get(occupyStatus);
                            if (s!=null){
                                status=s;
                                break;
                            }
                        }
                        onlineValue.setText(status);
                    }
                }
                break;
        }
    }


    //更改状态或设备
    private void setStatusOrDevice(final String operation,final String statusid,final String device){
        // The HTTP call runs off the main thread and posts one event per call: type 7 with the
        // returned CallStatus when its code is "0", otherwise type 6, including when the call
        // returns null. Both types close the dialog in onReceiveMessage.
        Thread thread=new Thread(){
            @Override
            public void run() {
                CallStatus status=OkHttpHelper.getInstance().getOrSetStatusOrDevice(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,operation,statusid,device);
                if (status!=null){
                    if(status.getCode().equals("0")){
                        CallSettingActivityEvent event=new CallSettingActivityEvent();
                        event.setEventType(7);
                        event.setCallStatus(status);
                        EventBus.getDefault().post(event);
                    }else {
                        CallSettingActivityEvent event=new CallSettingActivityEvent();
                        event.setEventType(6);
                        EventBus.getDefault().post(event);
                    }
                }else {
                    CallSettingActivityEvent event=new CallSettingActivityEvent();
                    event.setEventType(6);
                    EventBus.getDefault().post(event);
                }
            }
        };
        thread.start();
    }

    //显示加载对话框
    private void showDialog(String commit){
        // The dialog and its text view are built on first use and reused, so later calls only
        // change the text; touching outside does not close it, leaving hideDialog to do so after a
        // result event.
        if (alertDialog==null){
            View view= LayoutInflater.from(this).inflate(R.layout.commit_dialog_layout,null);
            textView=view.findViewById(R.id.dialog_commit_text);
            AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AudioDialog);
            builder.setView(view);
            alertDialog=builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        textView.setText(commit);
        alertDialog.show();
    }

    //隐藏加载对话框
    private void hideDialog(){
        // Does nothing if showDialog was never called.
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
    }

}
