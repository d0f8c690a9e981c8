/*
 * Shows a history list of work orders for a company, a contact or a form by hosting a
 * Historicalfragment in the fragment container, built from the launching intent's extras. onCreate
 * reads the extras, attaches or reuses the fragment, binds the views and registers with EventBus.
 * The title text depends on which id extra is present. The filter button opens WorkOrder_Shaixuan
 * behind a shade overlay, which onResume removes when the user returns. Filter events arriving
 * through EventBus switch the filter icon. The static maps list is shared through the class and
 * emptied in onDestroy.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrder_Shaixuan;
import com.example.administrator.bangya.workorder_nav_fragment.Historicalfragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工单历史查询
 */
public class HistoricalWorkorder extends BaseActivity {
    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.worktitlename)
    TextView worktitlename;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.worktitle)
    RelativeLayout worktitle;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.returnmain)
    RelativeLayout returnmain;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.shaixuan)
    ImageView shaixuan;
    @BindView(R.id.fragment)
    FrameLayout fragment;
    /**
     * Static, so its contents outlive a single instance and are reachable through the class;
     * onDestroy clears it.
     */
    public static List<Map<String, Object>> maps = new ArrayList<>();
    @BindView(R.id.yinying)
    RelativeLayout yinying;
    private Historicalfragment reaplyFragment;
    /**
     * Extras read from the launching intent and forwarded to the fragment; company defaults to
     * false when absent.
     */
    private String companyid;
    private String conid;
    private String tab_id;
    private String formauthaccount;
    private boolean company;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_historical_workorder);
        companyid = getIntent().getStringExtra("companyid");
        conid = getIntent().getStringExtra("conid");
        tab_id = getIntent().getStringExtra("tab_id");
        formauthaccount = getIntent().getStringExtra("formauthaccount");
        company = getIntent().getBooleanExtra("company", false);
        // Runs before ButterKnife.bind, which is possible because it uses only the fragment
        // manager and none of the bound views.
        initChildFragment(companyid, conid);
        ButterKnife.bind(this);

        SetActivityHeight.setbarHeight(MyApplication.getContext(), statusBar);
        //添加到acty集合里面去
        ActivityColleror2.addActivitymain(this);
        // Paired with the unregister in onDestroy; onReceiveMessage gets events only while
        // registered.
        EventBus.getDefault().register(this);
        //给工单抬头赋值
        if (companyid != null) {
            worktitlename.setText(MyApplication.getContext().getString(R.string.gongsilishigondan));
        } else if (conid != null) {
            worktitlename.setText(MyApplication.getContext().getString(R.string.lianxirenlishi));
        } else {
            worktitlename.setText("表单历史工单");
        }
    }


    private void initChildFragment(String companyid, String conid) {
        // After the activity is recreated, the container may already hold the fragment; reusing it
        // keeps a second copy from being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof Historicalfragment) {
            reaplyFragment = (Historicalfragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        reaplyFragment = new Historicalfragment();
        reaplyFragment = Historicalfragment.newInstance(companyid, conid, tab_id, formauthaccount, company);
        transaction.add(R.id.fragment, reaplyFragment);
        // Commits even if the activity state has already been saved, accepting that this add may
        // be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    @OnClick({R.id.returnmain, R.id.shaixuan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.returnmain:
                Utils.finish(this);
                break;
            case R.id.shaixuan:
                // The shade stays visible while the filter screen is on top, and onResume hides it
                // again.
                yinying.setVisibility(View.VISIBLE);
                Intent intent = new Intent(HistoricalWorkorder.this, WorkOrder_Shaixuan.class);
                intent.putExtra("companyid", companyid);
                intent.putExtra("conid", conid);
                intent.putExtra("isHistor", true);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.work);
                break;
        }
    }

    @Override
    public void onResume() {

        if (yinying.getVisibility() == View.VISIBLE) {
            yinying.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan workshaixuan) {
        // The event picks the filter icon: shaixuan when isIdtrue is true, huishaixuan otherwise.
        if (workshaixuan.isIdtrue()) {
            shaixuan.setImageResource(R.mipmap.shaixuan);
        } else {
            shaixuan.setImageResource(R.mipmap.huishaixuan);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        maps.clear();
    }
}
