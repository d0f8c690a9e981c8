/*
 * Shows and edits two per-user switches, sound and vibration, for one kind of notification whose
 * display name arrives as the "type" intent extra. onCreate reads the saved values through
 * SpHelper, keyed by Constant.USER_NAME and one of three fixed key strings. The key is chosen by
 * matching the extra against three string resources. onClick flips a switch, swaps its icon and
 * writes the new value back under the same key. soundOpen and vibrationOpen hold the current state
 * between the two methods.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.utils.SpHelper;

public class NotificationSetActivity extends ImBaseActivity implements View.OnClickListener{

    private String messageType;
    /**
     * Both flags start as true, so when the type matches none of the three resources the screen
     * shows both switches on and no stored value is read.
     */
    private boolean soundOpen = true;
    private boolean vibrationOpen = true;
    private ImageView vibrationImage;
    private ImageView soundImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_set);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.notification_set_status_bar_view));
        RelativeLayout soundSet = (RelativeLayout) findViewById(R.id.notification_sound_set);
        RelativeLayout vibrationSet = (RelativeLayout) findViewById(R.id.notification_vibration_set);
        LinearLayout back = (LinearLayout) findViewById(R.id.notification_set_back);
        vibrationImage = (ImageView) findViewById(R.id.vibration_set_image);
        soundImage = (ImageView) findViewById(R.id.sound_set_image);
        TextView titleText = (TextView) findViewById(R.id.notification_title);
        // The extra is both the title text and the selector for the storage key, so it must equal
        // one of the three resource strings exactly for the settings to be loaded or saved.
        messageType = getIntent().getStringExtra("type");
        titleText.setText(messageType);
        back.setOnClickListener(this);
        soundSet.setOnClickListener(this);
        vibrationSet.setOnClickListener(this);

        // 系统默认声音，振动打开
        if (messageType.equals(MyApplication.getContext().getString(R.string.ordinary_message))) {
            soundOpen = SpHelper.getInstance(this).getNotificationSound(Constant.USER_NAME, "普通消息");
            vibrationOpen = SpHelper.getInstance(this).getNotificationVibration(Constant.USER_NAME, "普通消息");
        } else if (messageType.equals(MyApplication.getContext().getString(R.string.line_up_the_message))) {
            soundOpen = SpHelper.getInstance(this).getNotificationSound(Constant.USER_NAME, "排队消息");
            vibrationOpen = SpHelper.getInstance(this).getNotificationVibration(Constant.USER_NAME, "排队消息");
        } else if (messageType.equals(MyApplication.getContext().getString(R.string.transfer_the_message))) {
            soundOpen = SpHelper.getInstance(this).getNotificationSound(Constant.USER_NAME, "转接消息");
            vibrationOpen = SpHelper.getInstance(this).getNotificationVibration(Constant.USER_NAME, "转接消息");
        }

        // Only the closed state needs an icon change here; the open icon is whatever the layout
        // starts with, while onClick sets both icons explicitly.
        if (!soundOpen) {
            soundImage.setImageResource(R.mipmap.toggle_close_image);
        }
        if (!vibrationOpen) {
            vibrationImage.setImageResource(R.mipmap.toggle_close_image);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notification_set_back) {
            finish();
        } else if (id == R.id.notification_sound_set) {
            // The flag is flipped first and then persisted, so storage receives the state now
            // shown; for example, a stored false shows the closed icon, and a tap sets the open
            // icon and writes true.
            if (soundOpen) {
                soundImage.setImageResource(R.mipmap.toggle_close_image);
                soundOpen = false;
            } else {
                soundImage.setImageResource(R.mipmap.toggle_open_image);
                soundOpen = true;
            }
            // This uses the same three-way match as onCreate, so each value is written under the
            // key it was read from.
            if (messageType.equals(MyApplication.getContext().getString(R.string.ordinary_message))) {
                SpHelper.getInstance(this).setNotificationSound(Constant.USER_NAME, "普通消息", soundOpen);
            } else if (messageType.equals(MyApplication.getContext().getString(R.string.line_up_the_message))) {
                SpHelper.getInstance(this).setNotificationSound(Constant.USER_NAME, "排队消息", soundOpen);
            } else if (messageType.equals(MyApplication.getContext().getString(R.string.transfer_the_message))) {
                SpHelper.getInstance(this).setNotificationSound(Constant.USER_NAME, "转接消息", soundOpen);
            }
        } else if (id == R.id.notification_vibration_set) {
            // Mirrors the sound branch for vibration, with its own flag and SpHelper setter.
            if (vibrationOpen) {
                vibrationImage.setImageResource(R.mipmap.toggle_close_image);
                vibrationOpen = false;
            } else {
                vibrationImage.setImageResource(R.mipmap.toggle_open_image);
                vibrationOpen = true;
            }
            if (messageType.equals(MyApplication.getContext().getString(R.string.ordinary_message))) {
                SpHelper.getInstance(this).setNotificationVibration(Constant.USER_NAME, "普通消息", vibrationOpen);
            } else if (messageType.equals(MyApplication.getContext().getString(R.string.line_up_the_message))) {
                SpHelper.getInstance(this).setNotificationVibration(Constant.USER_NAME, "排队消息", vibrationOpen);
            } else if (messageType.equals(MyApplication.getContext().getString(R.string.transfer_the_message))) {
                SpHelper.getInstance(this).setNotificationVibration(Constant.USER_NAME, "转接消息", vibrationOpen);
            }
        }
    }

}
