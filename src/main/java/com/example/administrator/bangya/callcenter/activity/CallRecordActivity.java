/*
 * Shows one call record in two tabs, customer info and call details. Both tabs get the same
 * argument bundle, copied from the launching intent's extras. On creation it sets the static
 * IS_CALLRECORD_ACTIVITY_CREATE flag and stores the call id in Constant.CURRENT_OPEN_CALL_ID for
 * other code to read. The flag is cleared when the user leaves through the back arrow or the
 * system back button.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.fragment.CallDetailFragment;
import com.example.administrator.bangya.callcenter.fragment.CustomerInfoFragment;
import com.example.administrator.bangya.im.adapter.NoticePagerAdapter;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class CallRecordActivity extends CallCenterBaseActivity implements View.OnClickListener {
    /**
     * Shared across the whole process. It is true from onCreate until the user leaves by the back
     * arrow or back press.
     */
    public static boolean IS_CALLRECORD_ACTIVITY_CREATE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        View statusBarView = findViewById(R.id.callrecord_status_bar_view);
        FitWindowUtils.addFitWindowStatus(this, statusBarView);
        ActivityColleror2.addActivitymain(this);
        LinearLayout backView = (LinearLayout) findViewById(R.id.activity_callrecord_back);
        SlidingTabLayout tabLayout =(SlidingTabLayout) findViewById(R.id.callrecord_tab_layout);
        ViewPager callRecordViewPager = (ViewPager) findViewById(R.id.callrecord_view_pager);
        backView.setOnClickListener(this);
        String callId = getIntent().getStringExtra("callId");
        // The "ticketId" extra is held here as callFile and passed to the fragments under the same
        // "ticketId" key.
        String callFile = getIntent().getStringExtra("ticketId");
        String contactorId = getIntent().getStringExtra("contactorId");
        String companyId = getIntent().getStringExtra("companyId");
        // The "phone" extra is held as customerName and passed on under the "phone" key.
        String customerName = getIntent().getStringExtra("phone");
        String contactorCount = getIntent().getStringExtra("contactorCount");
        System.out.println("callId " +callId);
        IS_CALLRECORD_ACTIVITY_CREATE =true;
        // Records which call is shown, so other code can compare incoming call ids against the
        // open record.
        Constant.CURRENT_OPEN_CALL_ID=callId;

        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        Fragment mFragmen1 = new CustomerInfoFragment();
        Fragment mFragmen2 = new CallDetailFragment();
        // One bundle instance is given to both fragments, so each sees the same six keys: callId,
        // contactorId, companyId, phone, ticketId and contactorCount.
        Bundle mbundle=new Bundle();
        mbundle.putString("callId",callId);
        mbundle.putString("contactorId",contactorId);
        mbundle.putString("companyId",companyId);
        mbundle.putString("phone",customerName);
        mbundle.putString("ticketId",callFile);
        mbundle.putString("contactorCount",contactorCount);
        mFragmen2.setArguments(mbundle);
        mFragmen1.setArguments(mbundle);
        mFragmentList.add(mFragmen1);
        mFragmentList.add(mFragmen2);

        ArrayList<String> mTitleList= new ArrayList<>();           //顶部文字
        mTitleList.add(MyApplication.getContext().getString(R.string.kehuxinxi));
        mTitleList.add(MyApplication.getContext().getString(R.string.tonghuaxinagqing));

        NoticePagerAdapter pagerAdapter = new NoticePagerAdapter(getSupportFragmentManager(), mFragmentList,mTitleList);  //需要适配器
        callRecordViewPager.setOffscreenPageLimit(2);                         //不销毁fragment页面
        callRecordViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(callRecordViewPager);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id==R.id.activity_callrecord_back){
            // The flag is cleared before finish(), because this exit does not go through
            // onBackPressed.
            IS_CALLRECORD_ACTIVITY_CREATE =false;
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // The system back button needs the same reset as the on-screen back arrow, since it does
        // not go through onClick.
        IS_CALLRECORD_ACTIVITY_CREATE =false;
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
