/*
 * Shows an upgrade prompt built from three intent extras: downloadUrl, apkName and file_introduce.
 * Tapping the delete icon or cancel closes it. Confirm, and a granted storage-permission request,
 * both pass the same three extras to DownlodAct, launched from the activity MyActyManager reports
 * as current, and then close this one. A checkbox saves the "no_update_notify_str" flag in the
 * "app_config" preferences each time it is toggled. The activity adds itself to ActivityColleror2
 * in onCreate and removes itself in onDestroy.
 */
package com.example.administrator.bangya.notice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.StatusBarUtil;

import aldaza.com.util.MyActyManager;

public class UpadaeAct extends AppCompatActivity {
    private String apkUrl,apkName,file_introduce;
    /**
     * Request code for the storage permission. onRequestPermissionsResult switches on the literal
     * 100, so the two values must stay equal.
     */
    private int BAIDU_READ_PHONE_STATE = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        // Paired with removeActivitymain in onDestroy, so the collector holds this activity only
        // while it is alive.
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.upgrade_dialog);
        Intent intent = getIntent();
        // An extra that is absent leaves its field null. That null is then shown in the views
        // below and forwarded to DownlodAct.
        apkUrl = intent.getStringExtra("downloadUrl");
        apkName = intent.getStringExtra("apkName");
        file_introduce = intent.getStringExtra("file_introduce");

        ImageView ima_delet =  (ImageView)findViewById(R.id.delete);
        ima_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title =  (TextView)findViewById(R.id.beta_title);
        // The heading is the app name followed by the suffix "新版本" ("new version").
        tv_title.setText(MyApplication.getContext().getString(R.string.app_name) + "新版本");
        TextView tv_desc =  (TextView)findViewById(R.id.beta_upgrade_feature);
        tv_desc.setText(file_introduce);

        TextView textView =  (TextView)findViewById(R.id.code);
        textView.setText(apkName);
        TextView cancel =  (TextView)findViewById(R.id.beta_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView confirm =  (TextView)findViewById(R.id.beta_confirm_button);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到下载页面
                Intent intent = new Intent(MyActyManager.getInstance().getCurrentActivity(), DownlodAct.class);
                intent.putExtra("downloadUrl",apkUrl);
                intent.putExtra("apkName",apkName);
                intent.putExtra("file_introduce",file_introduce);
                // The new activity is started from the current activity, not from this one.
                // finish() then closes the prompt.
                MyActyManager.getInstance().getCurrentActivity().startActivity(intent);
                finish();
            }
        });

        //判断复选框
        CheckBox checkBox = (CheckBox) findViewById(R.id.no_update_notify);
        SharedPreferences updata=getSharedPreferences("app_config",Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written, so the box starts unchecked.
        boolean is_off_str =  updata.getBoolean("no_update_notify_str",false);
        checkBox.setChecked(is_off_str);
        checkBox.setOnCheckedChangeListener((buttonView,isChecked) -> {
            SharedPreferences.Editor editor = updata.edit();
            editor.putBoolean("no_update_notify_str",isChecked);
                    // commit() writes to storage synchronously on the calling thread, once per
                    // toggle.
                    editor.commit();
        });
    }
    // 申请存储读写权限
    public void showContacts() {
        // A request goes out if either permission is missing. Both permissions are always asked
        // for together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //没有授权，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE, the first
                // permission in the request array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MyActyManager.getInstance().getCurrentActivity(), DownlodAct.class);
                    intent.putExtra("downloadUrl",apkUrl);
                    intent.putExtra("apkName",apkName);
                    intent.putExtra("file_introduce",file_introduce);
                    MyActyManager.getInstance().getCurrentActivity().startActivity(intent);
                    finish();
                } else {
                    //提示用户开启权限
                    Toast.makeText(this, "请设置读取权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

}
