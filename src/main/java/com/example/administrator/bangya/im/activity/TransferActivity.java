/*
 * Shows the services the current visitor can be transferred to, in two tabs: individual services
 * and service groups. onCreate builds the tabs, registers for TransferActivityEvent and requests
 * the online services on HttpManager's executor. The worker posts type 2 with the result or type 4
 * on failure, and onReceiveMessage hands the data to the tab fragments on the main thread.
 * SearchServiceActivity sends type 3 after a confirmed transfer, which closes this screen; type 1
 * for the same visitor returns to the main activity. The search bar opens SearchServiceActivity
 * with a shared-element animation.
 */
package com.example.administrator.bangya.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.bean.TransferServiceInfo;
import com.example.administrator.bangya.im.fragment.Customer_service_group_list;
import com.example.administrator.bangya.im.fragment.Customer_service_list;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkorderViewpage_adapter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferActivity extends ImBaseActivity implements View.OnClickListener {
    private SlidingTabLayout slidingTabLayout;
    private ViewPager workorderpage;
    private Customer_service_list customer_service_list;
    private Customer_service_group_list customer_service_group_list;
    private ConstraintLayout transferContent;
    /**
     * Visitor being transferred, read from the "currentReceiveVisitor" extra and passed on to the
     * fragments and to the search screen.
     */
    private String currentReceiveVisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_transfer);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.transfer_status_bar_view));
        // Registered before refreshTransferList runs, so the result event it posts is not missed.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        currentReceiveVisitor = intent.getStringExtra("currentReceiveVisitor");
        LinearLayout back = findViewById(R.id.activity_transfer_back);
        back.setOnClickListener(this);

        ImageView searchImage = findViewById(R.id.transfer_search_image);
        TextView searchInput = findViewById(R.id.transfer_search_input);
        transferContent = findViewById(R.id.transfer_search);

        slidingTabLayout = findViewById(R.id.tice_tab_layout);
        workorderpage = findViewById(R.id.workorderpage);

        // Titles and fragments are in matching order: index 0 is services and index 1 is groups.
        List<String> title = new ArrayList<>();
        title.add(MyApplication.getContext().getString(R.string.kefu));
        title.add(MyApplication.getContext().getString(R.string.kefuzu));
        customer_service_list = new Customer_service_list();
        customer_service_group_list = new Customer_service_group_list();

        Fragment[] mFragments = {customer_service_list, customer_service_group_list};
        WorkorderViewpage_adapter workorderViewpage_adapter = new WorkorderViewpage_adapter(getSupportFragmentManager(), title, mFragments);

        workorderpage.setAdapter(workorderViewpage_adapter);
        slidingTabLayout.setViewPager(workorderpage);
        // With two pages, a limit of one keeps both fragments alive while the user switches tabs.
        workorderpage.setOffscreenPageLimit(1);
        workorderpage.setCurrentItem(0);

        transferContent.setOnClickListener(this);

        // Called only here, so the list loads once per creation, unlike the search screen, which
        // reloads on every start.
        refreshTransferList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(TransferActivity.this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whatever thread posted the event, so it can touch fragments and show
     * toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(TransferActivityEvent event) {
        int eventType = event.getEventType();
        if (eventType == 2) {
            // Type 2 carries the list from refreshTransferList; type 5 below passes service info
            // to the group tab in the same way.
            customer_service_list.set(event.getServiceInfo(), currentReceiveVisitor);
        } else if (eventType == 3) {
            finish();
        } else if (eventType == 1) {
            String userToServicePpName = event.getRoomFirstJid();
            // Only an event whose room first jid equals this screen's visitor sends the user back;
            // any other is ignored.
            if (userToServicePpName.equals(currentReceiveVisitor)) {
                UiManager.backToMainActivityDirect(this);
            }
        } else if (eventType == 4) {
            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.network_anomalies));
        } else if (eventType == 5) {
            customer_service_group_list.set(event.getServiceInfo(), currentReceiveVisitor);
        }
    }

    private void refreshTransferList() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<TransferServiceInfo> result = RequestManager.getInstance().getOnlineServiceFromPhpServer
                        (Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, currentReceiveVisitor);
                // A null result means the request failed, and type 4 shows a network error toast
                // instead of clearing the list.
                if (result == null) {
                    TransferActivityEvent event = new TransferActivityEvent();
                    event.setEventType(4);
                    EventBus.getDefault().post(event);
                    return;
                }
                TransferActivityEvent event = new TransferActivityEvent();
                event.setEventType(2);
                event.setServiceInfo(result);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_transfer_back) {
            finish();
        } else if (id == R.id.transfer_search) {
            Intent intent = new Intent(this, SearchServiceActivity.class);
            intent.putExtra("currentReceiveVisitor", currentReceiveVisitor);
            // The name "searchView" must equal the transition name set in SearchServiceActivity
            // for the search bar to animate between the screens.
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, transferContent, "searchView");
            // ActivityCompat falls back to a plain start where scene transitions are unavailable.
            ActivityCompat.startActivity(this, intent, optionsCompat.toBundle());
        }
    }
}
