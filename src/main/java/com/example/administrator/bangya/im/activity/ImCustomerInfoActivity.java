/*
 * Shows a status bar spacer, a back button and the customer info fragment for one chat room,
 * passing on the room id and end-of-service flag from its Intent.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.fragment.ConversationInfoFragment;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;

/**
 * 会话访客的客户资料：承载 ConversationInfoFragment（参数 roomId、isEndService）
 */
public class ImCustomerInfoActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_customer_info);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.customer_info_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        findViewById(R.id.customer_info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            ConversationInfoFragment fragment = new ConversationInfoFragment();
            Bundle args = new Bundle();
            args.putString("roomId", getIntent().getStringExtra("roomId"));
            // Defaults to true when the caller does not pass the flag; a missing roomId is passed
            // on as null.
            args.putBoolean("isEndService", getIntent().getBooleanExtra("isEndService", true));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.customer_info_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
