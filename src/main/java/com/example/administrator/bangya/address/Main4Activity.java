/*
 * Shows a contact's details passed in through the intent (name, work number, two phone numbers, IM
 * id), with a coloured avatar made from the name, call buttons for each number and a chat button.
 * onCreate reads the extras and starts a thread that asks RequsetManagerApp whether calling is
 * allowed. Views are looked up and filled only when that thread posts message 4, so no click can
 * reach the listener earlier. The resulting flag goes to CallBack_SystemCall, which the call
 * buttons trigger after storing the chosen number in MyApplication.phonenumber; onDestroy clears
 * that number.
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
import android.widget.PopupWindow;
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

public class Main4Activity extends AppCompatActivity {
    private TextView goback;
    private TextView title;
    private TextView zhanghao;
    private TextView gonghao;
    private TextView phone;
    private TextView telephone;
    private TextView gongsi;
    private TextView gongsidianhua;
    private PopupWindow pop = null;
    private ImageView call, call2;
    private Button chat;
    private View views = null;
    private View back;
    private View status_bar;
    private String name, workhao, im, pos, nub;
    private String cont, callid, telephon;
    private CallBack_SystemCall callBack_systemCall;
    private int count;
    private TextView textimage;
    private boolean ishasAuthority;
    int x = 0;
    /**
     * Avatar backgrounds; setImage picks one from a hash of the name, so a given name always gets
     * the same colour.
     */
    int[] colors = {R.drawable.serviceimageback0bdd3,
            R.drawable.servieceimagebackd4d19d, R.drawable.servieceimageback95d0de,
            R.drawable.servieceimagebackb6dcca,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        // A non-null savedInstanceState means the activity is being recreated, so the app's launch
        // activity is started again with CLEAR_TOP; setup below still continues.
        if (savedInstanceState != null) {
            Intent intent2 = MyApplication.getInstance()
                    .getPackageManager()
                    .getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());

            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            MyApplication.getInstance().startActivity(intent2);

        }
        setContentView(R.layout.activity_service_info);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ActivityColleror.addActivity(this);//管理这些activity
        ActivityColleror2.addActivitymain(this);//管理这些activity
        Intent intent = getIntent();
        // The extras are crossed over: "telephon" fills nub, shown in the phone field, and "phone"
        // fills telephon, shown in the telephone field.
        count = intent.getIntExtra("cont", -1);
        pos = intent.getStringExtra("postion");
        name = intent.getStringExtra("name");
        workhao = intent.getStringExtra("gonghao");
        telephon = intent.getStringExtra("phone");
        nub = intent.getStringExtra("telephon");
        cont = intent.getStringExtra("im");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequsetManagerApp.getInstance().getPass();
                String s = RequsetManagerApp.getInstance().getCall();
                // An empty response leaves ishasAuthority at its default of false; otherwise it is
                // true only when the response contains the literal hasAuthority "1" fragment.
                if (s.equals("")) {
                } else {
                    if (s.contains("{\"hasAuthority\":\"1\"}")) {
                        ishasAuthority = true;
                    } else {
                        ishasAuthority = false;
                    }

                }
                // Sent whatever the response was, so the screen is always built.
                handler.sendEmptyMessage(4);
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so initView and setIntiView run there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 4) {
                initView();
                setIntiView();
            }
            return false;
        }
    });

    private void setIntiView() {
        zhanghao.setText(name);
        gonghao.setText(workhao);
        phone.setText(nub);
        telephone.setText(telephon);
        im = cont;
        // setImage calls length and substring on the name, so a null name becomes "" first.
        if (name == null) {
            name = "";
        }
        setImage(name);
    }

    /**
     * The first two hex digits of the name's MD5 give 0–255, reduced modulo the four colours.
     * Example: "3f" gives 63 and 63 % 4 = 3, the fourth drawable. The label is the last two
     * characters of the name, e.g. "张小明" shows "小明"; names of two characters or fewer are shown
     * whole.
     */
    private void setImage(String name) {
        String s1 = DES.md5(name);//md5加密
        String substring = s1.substring(0, 2);//截取两位
        int colorIndex = Integer.parseInt(substring, 16);//转10进制
        colorIndex %= colors.length;//按颜色数取余
        String substring1;
        if (name.length() > 2) {
            substring1 = name.substring(name.length() - 2, name.length());//截取两位
            textimage.setText(substring1);
            textimage.setBackgroundResource(colors[colorIndex]);
        } else {
            textimage.setBackgroundResource(colors[colorIndex]);//变背景
            textimage.setText(name);
        }
    }

    private void initView() {
        goback = findViewById(R.id.goback);
        zhanghao = findViewById(R.id.zhanghao);
        gonghao = findViewById(R.id.gonghao);
        phone = findViewById(R.id.phone);
        telephone = findViewById(R.id.telephone);
        gongsi = findViewById(R.id.gongsi);
        gongsidianhua = findViewById(R.id.gongsidianhua);
        chat = findViewById(R.id.chat);
        back = findViewById(R.id.return_yingyong);
        back.setOnClickListener(onClick);
        call = findViewById(R.id.call);
        call2 = findViewById(R.id.call2);
        title = findViewById(R.id.title);
        textimage = findViewById(R.id.textimage);
        call.setOnClickListener(onClick);
        call2.setOnClickListener(onClick);
        chat.setOnClickListener(onClick);
        views = getLayoutInflater().inflate(R.layout.calljiemian, null);
        // ishasAuthority is already set here, because the background thread assigns it before
        // sending message 4.
        callBack_systemCall = new CallBack_SystemCall(views, ishasAuthority, this,
                textimage);//系统呼叫界面
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == back.getId()) {
                Utils.finish(Main4Activity.this);
            } else if (v.getId() == call.getId()) {
                if (!phone.getText().equals("")) {
                    // The call helper takes the number from this shared static field, not from an
                    // argument.
                    MyApplication.phonenumber = phone.getText().toString();
                    callBack_systemCall.set();

                }


            } else if (v.getId() == call2.getId()) {
                if (!telephone.getText().equals("")) {
                    MyApplication.phonenumber = telephone.getText().toString();
                    callBack_systemCall.set();

                }
            } else if (v.getId() == chat.getId()) {
                // Opens ChatActivity with the IM id, then calls ActivityColleror.finishAll; this
                // activity registered itself in that collector in onCreate.
                Intent intent = new Intent();
                intent.putExtra("name", im);
                intent.setClass(Main4Activity.this, ChatActivity.class);
                startActivity(intent);
                ActivityColleror.finishAll();


            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeActivity(this);//管理这些activity
        ActivityColleror2.removeActivitymain(this);//管理这些activity
        // Clears the shared number so a later call does not reuse it.
        MyApplication.phonenumber = null;


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so the language chosen through LanguagesManager applies to this
        // screen.
        super.attachBaseContext(LanguagesManager.attach(newBase));
    }
}
