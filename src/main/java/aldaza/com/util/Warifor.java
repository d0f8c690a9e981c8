/*
 * Shows a remote-connection status screen and password prompt, and talks to the rest of the app
 * only through EventBus RemtoeNotification objects with numeric type codes. Button clicks post
 * types 1, 2 and 4. onReceiveMessage handles incoming types 3, 5, 6, 7, 9, 10 and 11 by swapping
 * panels, changing the status text or closing the screen. A password the user submits is kept in a
 * private preferences file keyed by the notification's uId once a type 9 arrives. The bus
 * registration made in onCreate must be undone in onDestroy.
 */
package aldaza.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import aldaza.osp.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Warifor extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private TextView tishi;
    /**
     * tishilay is the status panel and passlay the password panel, and the handlers show one while
     * hiding the other; chonglianlay holds the retry button; tishitext wraps the inline error
     * whose message is set on textView.
     */
    private View view1,tishilay,chonglianlay,passlay,tishitext;
    private TextView textView;
    private TextView quxiao1;
    private TextView queding;
    private EditText text;
    private ImageView quxiao;
    private ImageView chonglian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_warifor);
        // Registering here lets onReceiveMessage receive events on the main thread; onDestroy
        // unregisters so the bus stops delivering to a finished activity.
        EventBus.getDefault().register(this);
        tishi=findViewById(R.id.tishi);
        view1=findViewById(R.id.view1);
        tishilay=findViewById(R.id.tishilay);
        chonglianlay=findViewById(R.id.chonglianlay);
        quxiao=findViewById(R.id.quxiao);
        chonglian=findViewById(R.id.chonglian);
        passlay=findViewById(R.id.passlay);
        quxiao1=findViewById(R.id.quxiao1);
        queding=findViewById(R.id.queding);
        text=findViewById(R.id.edit);
        // The activity is its own watcher only so that afterTextChanged can hide the error line as
        // soon as the user edits the field.
        text.addTextChangedListener(this);
        tishitext=findViewById(R.id.tishitext);
        textView=findViewById(R.id.textview);
        queding.setOnClickListener(this);
        quxiao1.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        chonglian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both cancel controls, quxiao and quxiao1, post the same type 1 notification and then
        // close the screen.
        if(v.getId()==R.id.quxiao){
            RemtoeNotification n=new RemtoeNotification();
            n.type=1;
            EventBus.getDefault().post(n);
            finish();
        }else if(v.getId()==R.id.chonglian){
            // Type 4 asks for a new attempt; the retry row is hidden and the status text goes back
            // to the connecting message until another reply arrives.
            RemtoeNotification n=new RemtoeNotification();
            n.type=4;
            EventBus.getDefault().post(n);
            chonglianlay.setVisibility(View.GONE);
            tishi.setText("正在建立远程连接....");
        }else if(v.getId()==R.id.quxiao1){
            RemtoeNotification n=new RemtoeNotification();
            n.type=1;
            EventBus.getDefault().post(n);
            finish();
        }else if(v.getId()==R.id.queding){
            // Empty input only shows the inline error and posts nothing; otherwise pass is set so
            // that a later type 9 saves this password.
            String s=text.getText().toString();
           if(s.equals("")){
               tishitext.setVisibility(View.VISIBLE);
               textView.setText("密码不能为空");
           }else{
               pass=true;
               RemtoeNotification n=new RemtoeNotification();
               n.type=2;
               n.password=s;
               EventBus.getDefault().post(n);
           }
        }
    }
    /**
     * 订阅方法，用于接收事件
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(RemtoeNotification s) {
        // Incoming type codes are dispatched here; any type not listed is ignored. Type 3 brings
        // back the status panel with the retry row and hides password entry.
        if(s.type==3){
            tishi.setText("对方拒绝了您的远程请求...");
            chonglianlay.setVisibility(View.VISIBLE);
            tishilay.setVisibility(View.VISIBLE);
            passlay.setVisibility(View.GONE);
        }else if(s.type==5){
            finish();
        }else if(s.type==6){
            tishi.setText("对方拒绝了您的远程请求...");
        }else if(s.type==7){
            // Type 7 swaps the status panel for the password panel.
            tishilay.setVisibility(View.GONE);
            passlay.setVisibility(View.VISIBLE);
        }else if(s.type==9){
            System.out.println("连结成功");
            // A password is stored only if the user submitted one, keyed by s.uId, with commit()
            // writing it before finish(). The value is read back from the field, so it is whatever
            // the field holds when type 9 arrives.
            if(pass){
                SharedPreferences saving=getSharedPreferences("Remotepasswordsaving", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=saving.edit();
                editor.putString(s.uId,text.getText().toString());
                editor.commit();
            }
            finish();
        }else if(s.type==10){
            // Type 10: if an entry exists for this uId, the password panel is shown. In every case
            // the error is shown and the entry is removed. Example: "1234" stored under "a"
            // switches panels and is deleted; a second type 10 for "a" then finds "" and leaves
            // the panels as they are.
            SharedPreferences saving=getSharedPreferences("Remotepasswordsaving", Context.MODE_PRIVATE);
            String passstring=saving.getString(s.uId, "");
            if(!passstring.equals("")){
                tishilay.setVisibility(View.GONE);
                passlay.setVisibility(View.VISIBLE);
            }
            tishitext.setVisibility(View.VISIBLE);
            textView.setText("当前密码错误，请重新输入");
            SharedPreferences.Editor editor=saving.edit();
            editor.remove(s.uId);
            editor.commit();
        }else if(s.type==11){
            tishi.setText("远程连接已建立，正在等待对方接受...");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销获取事件通知
        EventBus.getDefault().unregister(this);
    }
    /**
     * Set on the first non-empty submit and never cleared, so it stays true for the life of this
     * activity.
     */
    boolean pass=false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        tishitext.setVisibility(View.GONE);
    }
}
