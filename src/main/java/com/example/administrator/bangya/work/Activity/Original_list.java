/*
 * Shows the tickets related to a split ticket as tabbed pages. The "splitTicketStatus" extra picks
 * the tabs: "p" gives one tab, "s" gives two, and any other value gives three. Each page is an
 * Original_fragment built from the same ticketId and rid plus a relation code. Titles and
 * fragments are filled in matching order and passed together to the pager adapter, and the tab
 * strip is then tied to the pager.
 */
package com.example.administrator.bangya.work.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.work.Fragment.Original_fragment;
import com.example.administrator.bangya.workorder.WorkorderViewpage_adapter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class Original_list extends BaseActivity {

    @BindView(R.id.status_bar)
    RelativeLayout statusBar;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.go)
    ImageView go;
    @BindView(R.id.goback)
    RelativeLayout goback;
    @BindView(R.id.gengduo)
    ImageView gengduo;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.tice_tab_layout)
    SlidingTabLayout ticeTabLayout;
    @BindView(R.id.workorderpage)
    ViewPager workorderpage;
private String splitTicketStatus;
    private String ticketId;
    private String rid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_original_list);
        ButterKnife.bind(this);
        ActivityColleror2.addActivitymain(this);
        SetActivityHeight.setbarHeight3(MyApplication.getContext(), statusBar);
        // The splitTicketStatus extra must be present, because equals is called on it directly
        // below.
        splitTicketStatus=getIntent().getStringExtra("splitTicketStatus");
        ticketId=getIntent().getStringExtra("ticketId");
        rid=getIntent().getStringExtra("rid");
        List<String> titltList=new ArrayList<String>();
        Fragment[] fragments;
        if (splitTicketStatus.equals("p")){
            titltList.add("其子单");
            fragments = new Fragment[1];
            // Relation codes pair with titles by position: "1" goes with 其原单, "2" with 其子单 and "3"
            // with 其同级子单, in every branch.
            fragments[0]=new Original_fragment().newInstance(splitTicketStatus,ticketId,"2",rid);

        }else if (splitTicketStatus.equals("s")){
            titltList.add("其原单");
            titltList.add("其同级子单");
            fragments = new Fragment[2];
            fragments[0]=new Original_fragment().newInstance(splitTicketStatus,ticketId,"1",rid);
            fragments[1]=new Original_fragment().newInstance(splitTicketStatus,ticketId,"3",rid);
        }else {
            fragments = new Fragment[3];
            titltList.add("其原单");
            titltList.add("其子单");
            titltList.add("其同级子单");
            fragments[0]=new Original_fragment().newInstance(splitTicketStatus,ticketId,"1",rid);
            fragments[1]=new Original_fragment().newInstance(splitTicketStatus,ticketId,"2",rid);
            fragments[2]=new Original_fragment().newInstance(splitTicketStatus,ticketId,"3",rid);
        }

        // Titles and fragments share indexes, so adding a tab means inserting into both at the
        // same position.
        workorderpage.setAdapter(new WorkorderViewpage_adapter(getSupportFragmentManager(),titltList,fragments));
        // The tab strip builds its tabs from the pager's adapter, so setAdapter has to run first.
        ticeTabLayout.setViewPager(workorderpage);
    }
    @Override
    protected void initView() {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @OnClick(R.id.goback)
    public void onViewClicked() {
        finish();
    }
}
