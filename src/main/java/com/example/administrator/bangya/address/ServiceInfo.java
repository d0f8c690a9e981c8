/*
 * Shows a service member's details from Intent extras (IM name, name, mobile, work number,
 * telephone) and offers two call buttons and a chat button. onCreate binds and fills the views
 * right away. A worker thread then asks RequsetManagerApp for call permission and posts message 4,
 * and the handler binds and fills the views again so CallBack_SystemCall is rebuilt with the
 * fetched flag. Each call button writes its number into the static MyApplication.phonenumber
 * before calling the helper's set(). The activity registers with both ActivityColleror and
 * ActivityColleror2 in onCreate and removes itself from both in onDestroy.
 */
package com.example.administrator.bangya.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.hjq.language.LanguagesManager;

public class ServiceInfo extends AppCompatActivity {
    private String im;
    private String name;
    private String phone1;
    private String worknumb;
    private String telephone1;
    private TextView phone;
    private TextView telephone;
    private TextView goback;
    private TextView gongsi;
    private TextView gongsidianhua;
    private TextView zhanghao;
    private TextView gonghao;
    private View status_bar;
    private View back;
    private ImageView call;
    private ImageView call2;
    private Button chat;
    private TextView textimage;
    private boolean ishasAuthority;
    private TextView title;
    private ImageView bohaoshibai;
    private View views;
    private CallBack_SystemCall callBack_systemCall;
    private String callid;
    /**
     * Only one background, so hash % colors.length is 0 for any hash and every avatar uses this
     * drawable.
     */
    int colors[] = {R.drawable.servieceimagebackf3c6a5};
    /**
     * All four clickable views share this listener. It compares ids, so it relies on initView
     * having assigned back, call, call2 and chat.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if(v.getId()==back.getId()) {
                    Utils.finish(ServiceInfo.this);
                }else if(v.getId()==call.getId()){
                    if(!telephone1.equals("")){
                        // Written just before set(), so the shared field holds the number of the
                        // button pressed last.
                        MyApplication.phonenumber=telephone1;
                        callBack_systemCall.set();
                    }
                }else if(v.getId()==call2.getId()){
                    if(!phone1.equals("")){
                        MyApplication.phonenumber=phone1;
                        callBack_systemCall.set();
                    }
                }else if(v.getId()==chat.getId()){
                    Intent intent4=new Intent();
                    intent4.putExtra("name",im);
                    intent4.setClass(ServiceInfo.this,ChatActivity.class);
                    startActivity(intent4);
                    ActivityColleror.finishAll();
                }
        }
    };
    /**
     * Created with the activity, so messages are handled on the main thread's Looper, where
     * touching views is allowed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                // Second pass: views are found again, listeners are reattached, and
                // CallBack_SystemCall is rebuilt so the helper gets the fetched ishasAuthority.
                case 4:
                    initView();
                    setIntiView();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, the package's launch activity is
        // started with FLAG_ACTIVITY_CLEAR_TOP; the setup below still runs.
        if (savedInstanceState != null) {
            Intent intent = MyApplication.getInstance().getPackageManager()
                    .getLaunchIntentForPackage(
                            MyApplication.getInstance().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.getInstance().startActivity(intent);
        }
        setContentView(R.layout.activity_service_info);
        status_bar= findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        ActivityColleror2.addActivitymain(this);
        // Registered in both collectors; onDestroy removes it from each.
        ActivityColleror.addActivity(this);
        Intent intent=getIntent();
        im=intent.getStringExtra("im");
        name = intent.getStringExtra("name");
        phone1=intent.getStringExtra("phone");
        worknumb=intent.getStringExtra("worknumb");
        telephone1=intent.getStringExtra("Telephone");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String callResult = RequsetManagerApp.getInstance().getCall();
                // An empty response keeps ishasAuthority as it was (false at first); otherwise
                // only the exact substring {"hasAuthority":"1"} sets it true.
                if (!callResult.equals("")) {
                    if (callResult.contains("{\"hasAuthority\":\"1\"}")) {
                        ishasAuthority=true;
                    } else {
                        ishasAuthority=false;
                    }
                }
                handler.sendEmptyMessage(4);
            }
        }).start();
        // First pass, run while ishasAuthority is still false, so the page fills at once and the
        // buttons work before the lookup ends, using a helper built without authority.
        initView();
        setIntiView();
    }
    private void setIntiView(){
        zhanghao.setText(name);
        gonghao.setText(worknumb);
        phone.setText(telephone1);
        telephone.setText(phone1);
        String md5 = DES.md5(name);
        // Reads the first two digest characters as a hexadecimal number, e.g. "3f" gives 63, so
        // those characters must be hex digits.
        String md5_2 = md5.substring(0, 2);
        int hash = Integer.parseInt(md5_2, 16);
        // Continuing the example, 63 % 1 = 0, the only index colors has.
        int result = hash % colors.length;
        // Longer names show only their last two characters, e.g. "Alice" shows "ce"; one- or
        // two-character names are shown whole.
        if (name.length() > 2) {
            String text = name.substring(name.length() - 2, name.length());
            textimage.setText(text);
            textimage.setBackgroundResource(colors[result]);
        }else{
            textimage.setBackgroundResource(colors[result]);
            textimage.setText(name);
        }
    }
    private void initView(){
        textimage=findViewById(R.id.textimage);
        goback=findViewById(R.id.goback);
        zhanghao=findViewById(R.id.zhanghao);
        gonghao=findViewById(R.id.gonghao);
        phone=findViewById(R.id.phone);
        telephone=findViewById(R.id.telephone);
        gongsi=findViewById(R.id.gongsi);
        gongsidianhua=findViewById(R.id.gongsidianhua);
        chat=findViewById(R.id.chat);
        back=findViewById(R.id.return_yingyong);
        back.setOnClickListener(onClick);
        call=findViewById(R.id.call);
        call2=findViewById(R.id.call2);
        title=findViewById(R.id.title);
        call.setOnClickListener(onClick);
        call2.setOnClickListener(onClick);
        chat.setOnClickListener(onClick);
        // A fresh call layout is inflated on every initView call, so each pass gives the new
        // helper its own view tree.
        views = getLayoutInflater().inflate(R.layout.calljiemian, null);
        // Captures ishasAuthority by value at this moment; calling initView again is what
        // refreshes it.
        callBack_systemCall=new CallBack_SystemCall(views,ishasAuthority,this,textimage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeActivity(this);
        ActivityColleror2.removeActivitymain(this);
        // Cleared here because both call buttons write into this static field.
        MyApplication.phonenumber=null;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }
}
