/*
 * Shows a screen whose determine view opens the Login activity, and consumes key-down events so
 * keys such as back do not act on it. The activity adds itself to ActivityColleror2 in onCreate
 * and removes itself in onDestroy, so each registration is paired with a removal.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.im.utils.ActivityColleror2;

public class Main5Activity extends AppCompatActivity {
private TextView determine;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);
        ActivityColleror2.addActivitymain(this);
        determine=(TextView) findViewById(R.id.determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new Login activity. This activity is not finished here, so
                // it stays on the stack.
                Intent intent=new Intent();
                intent.setClass(Main5Activity.this, Login.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    // 屏蔽所有按键（包括返回键）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
