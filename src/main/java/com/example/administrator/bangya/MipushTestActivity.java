/*
 * Activity that Umeng opens when an offline push notification is tapped. It immediately starts
 * BootPage and closes itself, so the user goes through the normal launch path. Message bodies
 * delivered through onMessage are only logged.
 */
package com.example.administrator.bangya;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.administrator.bangya.bootpage.BootPage;
import com.example.administrator.bangya.utils.Utils;
import com.umeng.message.UmengNotifyClickActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {

    private static String TAG = MipushTestActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush_test);

        Utils.start_Activity(this,BootPage.class);
        finish();

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);

        // The body extra is written unchanged to logcat and stdout; nothing else here reads it.
        String body = intent.getStringExtra("body");

        Log.i(TAG, body);
        System.out.println("离线通知:" + body);
    }
}
