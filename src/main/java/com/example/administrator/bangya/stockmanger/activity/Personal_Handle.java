/*
 * Hosts a personal-stock screen with two tabs, pending and done, in a ViewPager fed by
 * WarehousesViewpageAdapter and driven by a SlidingTabLayout. The pending tab's title starts from
 * the handlingCount Intent extra and is rewritten whenever a String event arrives on the default
 * EventBus. Registration in onCreate must precede such posts to take effect, and it is undone in
 * onDestroy.
 */
package com.example.administrator.bangya.stockmanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.stockmanger.adapter.WarehousesViewpageAdapter;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Personal_Handle extends BaseActivity {

    @BindView(R.id.userinfo_status_bar_view)
    View userinfoStatusBarView;
    @BindView(R.id.titletext)
    TextView titletext;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.title)
    ConstraintLayout title;
    @BindView(R.id.tice_tab_layout)
    SlidingTabLayout tablayout;
    @BindView(R.id.workorderpage)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);// 不需要换状态栏颜色就用这个  全透明
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_personal__handle);
        ActivityColleror2.addActivitymain(this);// 活动管理器
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        //设置标题
        titletext.setText("个人库存办理");
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), userinfoStatusBarView);
        //获取上个页面的数字
        Intent intent = getIntent();
        // A missing extra is concatenated as the text "null" in the tab title.
        String handlingCount = intent.getStringExtra("handlingCount");
        List<String> title2 = new ArrayList<>();
        title2.add("待办理" + "(" + handlingCount + ")");
        title2.add("已办理");
        WarehousesViewpageAdapter viewpageAdapter = new WarehousesViewpageAdapter(getSupportFragmentManager(), title2);
        viewPager.setAdapter(viewpageAdapter);
        tablayout.setViewPager(viewPager);
        //设置预加载页数
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initView() {

    }

    /**
     * Delivered on the main thread; any String posted to the default bus replaces the first tab's
     * count, e.g. "3" gives "待办理(3)".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String message) {
        tablayout.getTitleView(0).setText("待办理" + "(" + message + ")");
    }
    @OnClick(R.id.go)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);// 活动管理器
        // Unregisters after super.onDestroy(), so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
