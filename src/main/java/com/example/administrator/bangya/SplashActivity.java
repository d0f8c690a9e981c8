/*
 * First-run guide that shows four swipeable pages in a ViewPager: three intro pages and a final
 * page with a button. Both that button and the skip text open Login and close this screen. On
 * every creation it saves a login flag and the current version code to the LoginStart preferences.
 */
package com.example.administrator.bangya;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.adapter.PageBaseAdapter;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView skip;
    private List<View> pageItem = new ArrayList<>();
    private LayoutInflater m_inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and m_inflater are set before super.onCreate because initView uses
        // both.
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_splash);
        m_inflater = LayoutInflater.from(this);

        //判断是否首次安装程序
        String versionCode = Utils.getVersionCode(MyApplication.getContext());
        // Overwrites the LoginStart preferences on each launch of this screen. commit writes them
        // to disk synchronously before continuing.
        SharedPreferences LoginStart = getSharedPreferences("LoginStart", MODE_PRIVATE);
        SharedPreferences.Editor userData = LoginStart.edit();
        userData.putBoolean("login", true);
        userData.putString("versionCode", versionCode);
        userData.commit();

        super.onCreate(savedInstanceState);
    }

    private void initStateBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initView() {
        skip = (TextView) findViewById(R.id.skip);
        skip.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.aldaza_start_viewpage);

        // Inflates the three intro layouts at indexes 0 to 2. The end page is then added at index
        // 3, so later lookups by index depend on this order.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                pageItem.add(m_inflater.inflate(R.layout.startpage, null));
            } else if (i == 1) {
                pageItem.add(m_inflater.inflate(R.layout.startpage2, null));
            } else if (i == 2) {
                pageItem.add(m_inflater.inflate(R.layout.startpage3, null));
            }
        }
        pageItem.add(m_inflater.inflate(R.layout.endpage, null));

        ((ImageView) pageItem.get(pageItem.size() - 1).findViewById(R.id.pnn_imageview)).setImageResource(R.mipmap.welcome4);
        // The button lives on the last page, which is the end page added above.
        Button mButton = (Button) pageItem.get(pageItem.size() - 1).findViewById(R.id.pnn_button);
        ((TextView) pageItem.get(0).findViewById(R.id.text1)).setText(Html.fromHtml(MyApplication.getContext().getString(R.string.gongdanrenwu)));
        ((TextView) pageItem.get(1).findViewById(R.id.text1)).setText(Html.fromHtml(MyApplication.getContext().getString(R.string.zaixianliaotian)));
        ((TextView) pageItem.get(2).findViewById(R.id.text1)).setText(Html.fromHtml(MyApplication.getContext().getString(R.string.shangmenrenwu)));
        ((TextView) pageItem.get(3).findViewById(R.id.text1)).setText(Html.fromHtml(MyApplication.getContext().getString(R.string.huibodianhuah)));

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入引导登录界面
                Utils.start_Activity(SplashActivity.this, Login.class);
                SplashActivity.this.finish();
            }
        });
        // The adapter receives the list after all four pages have been filled in.
        viewPager.setAdapter(new PageBaseAdapter(pageItem));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass, so Activity's default
        // onKeyDown handling never runs here.
        return false;
    }

    @Override
    public void onClick(View v) {
        //跳过
        Utils.start_Activity(this, Login.class);
        this.finish();
    }
}
