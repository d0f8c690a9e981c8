/*
 * Shows the detail page for one contact passed in through the Intent extras "name" and "phone",
 * and lets the user place a call through CallBack_SystemCall. onCreate loads the layout, stores
 * the number in the static MyApplication.phonenumber, and starts a worker thread that asks
 * RequsetManagerApp for call permission. When the thread finishes it posts message 4, and the
 * handler then binds and fills the views on the main thread. The call helper is built only at that
 * point, so it receives the permission flag the thread computed.
 */
package com.example.administrator.bangya.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.CallBack_SystemCall;
import com.example.administrator.bangya.utils.DES;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.hjq.language.LanguagesManager;

public class Phone_xiangqing extends AppCompatActivity {
    private String name;
    private String phone1;
    private TextView phone;
    private TextView pelephone;
    private TextView email;
    private TextView goback;
    private TextView zhanghao;
    private View status_bar;
    private View return_yingyong;
    private ImageView call;
    private TextView textimage;
    private ImageView bohaoshibai;
    private View views;
    private CallBack_SystemCall callBack_systemCall;
    private String callid;
    private int count;
    private boolean ishasAuthority;
    /**
     * Avatar backgrounds. setData takes a hash of the name modulo this array's length, so the same
     * name always gets the same background.
     */
    int colors[] = {R.drawable.serviceimageback0bdd3, R.drawable.servieceimagebackd4d19d, R.drawable.servieceimageback95d0de, R.drawable.servieceimagebackb6dcca};
    /**
     * Shared by the back view and the call icon. It dispatches on the clicked view's id, so both
     * fields must already have been assigned by initView.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==return_yingyong.getId()) {
                Utils.finish(Phone_xiangqing.this);
            }else if(v.getId()==call.getId()){
                    // Comparing from the literal side means a null number does not throw here;
                    // only an empty string suppresses the call.
                    if(!"".equals(phone1)){
                        callBack_systemCall.set();
                    }
            }
        }
    };
    /**
     * Created along with the activity, so callbacks run on that thread's Looper, the main thread;
     * this is how the worker's result reaches the views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                // Message 4 is the only one handled. It arrives after the permission lookup, so
                // initView builds the call helper with the final ishasAuthority.
                case 4:
                    initView();
                    setData();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, the package's launch activity is
        // started with FLAG_ACTIVITY_CLEAR_TOP; the setup below still continues.
        if (savedInstanceState != null) {
            Intent intent = MyApplication.getInstance().getPackageManager()
                    .getLaunchIntentForPackage(
                            MyApplication.getInstance().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.getInstance().startActivity(intent);
        }
        setContentView(R.layout.activity_phone_xiangqing);
        status_bar= findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        ActivityColleror2.addActivitymain(this);
        Intent intent=getIntent();
        name = intent.getStringExtra("name");
        phone1=intent.getStringExtra("phone");
        // Process-wide static holding the number for this page; onDestroy resets it to null.
        MyApplication.phonenumber=phone1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String callResult = RequsetManagerApp.getInstance().getCall();
                // An empty response leaves ishasAuthority at its previous value, which is false
                // for a new activity; otherwise only the exact substring {"hasAuthority":"1"}
                // grants it.
                if (!callResult.equals("")) {
                    if (callResult.contains("{\"hasAuthority\":\"1\"}")) {
                        ishasAuthority=true;
                    } else {
                        ishasAuthority=false;
                    }
                }
                // Sent even when the response was empty, so the views are always bound once the
                // lookup returns.
                handler.sendEmptyMessage(4);
            }
        }).start();
    }
    private void setData(){
        zhanghao.setText(name);
        phone.setText(phone1);
        String md5 = DES.md5(name);
        // Takes the four characters at indexes 15 to 18 of the digest, so the digest string must
        // be at least 19 characters long.
        String md5_8 = md5.substring(15, 19);
        byte[] md5Bytes=md5_8.getBytes();
        int hash = DES.byteToInt2(md5Bytes);
        // For example, a hash of 10 gives 10 % 4 = 2 and selects the third background.
        int result = hash % colors.length;
        // Longer names show only their last two characters, e.g. "Alice" shows "ce"; names of one
        // or two characters are shown in full.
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
        zhanghao=findViewById(R.id.zhanghao);
        phone=findViewById(R.id.phone);
        pelephone=findViewById(R.id.telephone);
        email=findViewById(R.id.gonghao);
        goback=findViewById(R.id.goback);
        call=findViewById(R.id.call);
        return_yingyong=findViewById(R.id.return_yingyong);
        return_yingyong.setOnClickListener(onClick);
        call.setOnClickListener(onClick);
        views = getLayoutInflater().inflate(R.layout.calljiemian, null);
        // ishasAuthority is passed as a boolean value, so the helper sees the flag as it stood
        // when this line runs, not any later change.
        callBack_systemCall=new CallBack_SystemCall(views,ishasAuthority,this,textimage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // Pairs with the assignment in onCreate so the shared number does not outlive this page.
        MyApplication.phonenumber=null;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }
}
