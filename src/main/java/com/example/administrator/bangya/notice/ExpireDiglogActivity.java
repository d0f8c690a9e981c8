/*
 * Shows a dialog-style screen with a title and message taken from the "title" and "msg_content"
 * intent extras. Tapping outside the screen does not close it. Each of its two close controls, the
 * bound delete text and the delete1 image found by hand, writes the same value under "expire" in
 * the "userInfo" preferences and then finishes. The activity registers with ActivityColleror2 on
 * create and unregisters on destroy.
 */
package com.example.administrator.bangya.notice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.Calendar;

public class ExpireDiglogActivity extends AppCompatActivity {

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.content)
    TextView content;
    /**
     * Not bound by ButterKnife; onCreate looks it up and gives it its click listener.
     */
    ImageView delete1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_expire_diglog);
        ActivityColleror2.addActivitymain(this);
        // Must follow setContentView, since binding looks up text, delete and content in the
        // inflated layout.
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);
        String msg_content = getIntent().getStringExtra("msg_content");
        String title = getIntent().getStringExtra("title");
        text.setText(title);
        content.setText(msg_content);
        delete1 = (ImageView) findViewById(R.id.delete1);
        delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar todayStart = Calendar.getInstance();
                todayStart.set(Calendar.HOUR_OF_DAY, 0);
                todayStart.set(Calendar.MINUTE, 0);
                todayStart.set(Calendar.SECOND, 0);
                long timeInMillis = todayStart.getTimeInMillis();
                // Hour, minute and second are zeroed but milliseconds are not. Opening at
                // 15:30:12.345 gives today 00:00:00.345, plus 86,400,000 ms, which is 00:00:00.345
                // the next day.
                long end = timeInMillis +24*60*60*1000;//推后24小时
                SharedPreferences userInfo = getSharedPreferences("userInfo", 0); // 存数据
                SharedPreferences.Editor edit = userInfo.edit();
                edit.putLong("expire",end);
                // commit writes synchronously, so the value is stored before finish runs.
                edit.commit();
                finish();
            }
        });
    }
    @OnClick(R.id.delete)
    public void onViewClicked() {
        // Same steps as the delete1 listener in onCreate; both close paths must store the same
        // value.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        long timeInMillis = todayStart.getTimeInMillis();
        long end = timeInMillis +24*60*60*1000;//推后24小时
        SharedPreferences userInfo = getSharedPreferences("userInfo", 0); // 存数据
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putLong("expire",end);
        edit.commit();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
