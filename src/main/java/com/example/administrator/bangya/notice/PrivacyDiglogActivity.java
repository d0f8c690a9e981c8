/*
 * Privacy policy screen in dialog style that returns RESULT_OK or RESULT_CANCELED to its caller.
 * The HTML body from R.string.privacy_content has clickable links. Only agreement persists
 * anything: it writes the flag first, then initializes UMConfigure, the Baidu map SDK and
 * LocationClient. Refusal touches no storage or SDK. Both buttons finish the screen, so the caller
 * decides what to do next from the result code.
 */
package com.example.administrator.bangya.notice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.umeng.commonsdk.UMConfigure;

/**
 * 隐私政策弹窗。button1 同意：存 "Privacypolicy" 的 isok，并做 MyApplication 中等待同意的初始化；button2 不同意。
 */
public class PrivacyDiglogActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.button1)
    TextView button1;
    @BindView(R.id.button2)
    TextView button2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_privacy_diglog);
        ButterKnife.bind(this);
        // Tapping outside cannot close the dialog, so the user must pick one of the two buttons
        // and a result is always set.
        setFinishOnTouchOutside(false);
        title.setText(R.string.privacy_title);
        content.setText(Html.fromHtml(getString(R.string.privacy_content)));
        // Without LinkMovementMethod, links in the HTML text would show but not respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick({R.id.button1, R.id.button2})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.button1) {
            SharedPreferences.Editor edit = getSharedPreferences("Privacypolicy", MODE_PRIVATE).edit();
            edit.putBoolean("isok", true);
            // commit is synchronous, so the agreement is on disk before any SDK starts.
            edit.commit();
            UMConfigure.init(MyApplication.getContext(), "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
            // The privacy agreement is passed to the Baidu SDK before initialize is called, and
            // that order is kept here.
            SDKInitializer.setAgreePrivacy(MyApplication.getContext(), true);
            SDKInitializer.initialize(MyApplication.getContext());
            SDKInitializer.setCoordType(CoordType.BD09LL);
            LocationClient.setAgreePrivacy(true);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Runs for both buttons after the result is set.
        finish();
    }
}
