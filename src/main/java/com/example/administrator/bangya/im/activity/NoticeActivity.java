/*
 * Builds a four-tab notice screen. onCreate creates one fragment per tab and a title list in the
 * same order, hands both to NoticePagerAdapter, and binds the SlidingTabLayout to the ViewPager so
 * tab taps and swipes stay in step. The activity registers itself with ActivityColleror2 when
 * created and removes itself in onDestroy, so the two calls must stay paired. The back button only
 * finishes the activity.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.NoticePagerAdapter;
import com.example.administrator.bangya.im.fragment.AllNoticeFragment;
import com.example.administrator.bangya.im.fragment.ReadNoticeFragment;
import com.example.administrator.bangya.im.fragment.SendNoticeFragment;
import com.example.administrator.bangya.im.fragment.UnreadNoticeFragment;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 通知中心：全部、未读、已读、已发送四页；新通知由 NoticeIncomingListener 通过 NoticeActivityEvent 送到各页
 */
public class NoticeActivity extends ImBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Hands the layout's status-bar placeholder view to FitWindowUtils, so activity_notice
        // must contain that view id.
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.notice_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        findViewById(R.id.activity_notice_back).setOnClickListener(this);
        SlidingTabLayout noticeTabLayout = (SlidingTabLayout) findViewById(R.id.notice_tab_layout);
        ViewPager noticeViewPager = (ViewPager) findViewById(R.id.notice_view_pager);

        // The adapter looks up the fragment and the title by the same index, so this list and
        // mTitleList must keep the same order and length; a new tab needs an entry in both.
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(new AllNoticeFragment());
        mFragmentList.add(new UnreadNoticeFragment());
        mFragmentList.add(new ReadNoticeFragment());
        mFragmentList.add(new SendNoticeFragment());

        ArrayList<String> mTitleList = new ArrayList<>();           //顶部文字
        mTitleList.add(getString(R.string.quanbutongzhi));
        mTitleList.add(getString(R.string.weidutongzhi));
        mTitleList.add(getString(R.string.yidutongzhi));
        mTitleList.add(getString(R.string.yifasongtongzhi));

        NoticePagerAdapter pagerAdapter = new NoticePagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        // The limit equals the page count, 4 here, so every page stays within range of whichever
        // page is current and no fragment is torn down while swiping.
        noticeViewPager.setOffscreenPageLimit(mFragmentList.size());   //不销毁fragment页面
        noticeViewPager.setAdapter(pagerAdapter);
        // The tab layout takes its titles from the pager's adapter, so the adapter must be set
        // before this call.
        noticeTabLayout.setViewPager(noticeViewPager);
    }

    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener, so other ids never reach here.
        if (view.getId() == R.id.activity_notice_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivitymain call made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
