/*
 * Shows a settings screen whose single checkbox turns vivo push notifications on or off. On
 * creation it reads the saved choice from the private "userInfo" preferences into the checkbox.
 * Each later toggle first writes the new value back, then asks the vivo PushClient to enable or
 * disable push to match. The back view just finishes the activity.
 */
package com.example.administrator.bangya.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class Individualization extends AppCompatActivity {
private View goback;
private View status_bar;
    private CheckBox checkBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent with dark icons before the layout is set, and the
        // status_bar view is then sized by SetActivityHeight.setbarHeight2.
        StatusBarUtil.transparencyBar(Individualization.this);
        StatusBarUtil.StatusBarLightMode(Individualization.this);
        setContentView(R.layout.activity_individualization);
        ActivityColleror2.addActivitymain(Individualization.this);
        status_bar=findViewById(R.id.status_bar);
        goback=findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        checkBox=(CheckBox)findViewById(R.id.checkBox);
        final SharedPreferences sharedPreferences= MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        //使用getBoolean()方法获取布尔型数据
        boolean individualization=sharedPreferences.getBoolean("individualization", true);
        // The state is set before the listener is attached, so restoring the saved value does not
        // fire onCheckedChanged, rewrite the preference or call the push client. A missing key
        // defaults to true, so push shows as enabled on first run.
        checkBox.setChecked(individualization);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                //对存入的数据进行编辑
                editor.putBoolean("individualization", isChecked);
                //提交当前数据
                editor.commit();
                // commit() writes synchronously, so the choice is stored before the push call. The
                // stored value stays even if the push request fails, since no result other than 0
                // is acted on.
                if (isChecked){
                    PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int i) {
                            // A state of 0 is the only case handled, and it only logs; any other
                            // state is ignored.
                            if (i == 0) {
                                System.out.println("vivo=开启推送");
                            }
                        }
                    });
                }
                else {
                    PushClient.getInstance(getApplicationContext()).turnOffPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int i) {
                            if (i == 0) {
                                System.out.println("vivo=关闭推送");
                            }
                        }
                    });

                }

            }
        });

    }
}
