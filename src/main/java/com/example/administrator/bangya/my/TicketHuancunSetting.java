/*
 * Settings screen with one checkbox tied to the "is_ticket_dilog" flag in the "userInfo"
 * preferences, stored inverted so that a checked box means the flag is false. onCreate reads the
 * flag once and mirrors it into the box, and every toggle writes the negated box state back. The
 * back view only finishes the activity, and the screen registers with ActivityColleror2 on create
 * and removes itself on destroy.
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

public class TicketHuancunSetting extends AppCompatActivity {
    private View goback;
    private View status_bar;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_ticket_huancun_setting);
        ActivityColleror2.addActivitymain(this);
        status_bar = findViewById(R.id.status_bar);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

      checkBox=  (CheckBox)findViewById(R.id.checkBox);
        SharedPreferences  sharedPreferences=MyApplication.getContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        boolean is_ticket_dilog=sharedPreferences.getBoolean("is_ticket_dilog",false);
        // The flag is inverted here: a stored false, which is also the default when the key is
        // absent, shows as checked, and a stored true shows as unchecked.
        checkBox.setChecked(!is_ticket_dilog);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean is_ticket_dilog2) {
                SharedPreferences.Editor editor=sharedPreferences.edit();
                // Stores the negation of the new checked state, so unchecking writes true;
                // commit() writes synchronously before returning, so the value is on disk when the
                // listener ends.
                editor.putBoolean("is_ticket_dilog",!is_ticket_dilog2);
                editor.commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    // Balances the addActivitymain call in onCreate so the finished activity does not stay
    // registered.
    ActivityColleror2.removeActivitymain(this);}

}
