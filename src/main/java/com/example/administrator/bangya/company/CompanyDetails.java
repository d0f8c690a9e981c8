/*
 * Shows a detail screen for one company with three swipeable tabs: company info, contacts and
 * historical work orders. It builds them from values passed in the launching Intent. Page changes
 * and EventBus messages decide whether the add and filter icons are shown. The filter icon opens a
 * filter screen behind a shade view, which onResume hides again. Touches outside a focused
 * EditText close the soft keyboard.
 */
package com.example.administrator.bangya.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrder_Shaixuan;
import com.example.administrator.bangya.workorder.WorkorderViewpage;
import com.example.administrator.bangya.workorder.Workshaixuan;
import com.example.administrator.bangya.workorder_nav_fragment.Historicalfragment;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company.Advancedmodepermissions;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyDetails extends BaseActivity implements View.OnClickListener{
    private View goback;
    private SlidingTabLayout tablayout;
    private List<String> listtitl;
    private TextView title;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private WorkorderViewpage workorderViewpage_adapter;
    private CompanyInforFragment companyInforFragment;
    private ContactlistFragment contactlistFragment;
    /**
     * Holds the "orderid" extra, default 0, which is passed only to the contact list fragment.
     */
    private int count;
    private ImageView tianjia;
    private ImageView shaixuan;
    private Historicalfragment reaplyFragment;
    /**
     * Only add has an initial value, so add.equals can be called before any permission event
     * arrives; the add icon logic runs only once add becomes "0".
     */
    private String uid,is_service,is_group,is_tag,is_subgroup,edit_authority,name,add="";
    private View status_bar;
    private View yinying;
    private TextView slatext;
    /**
     * Boxed so it stays null until the first page selection; onReceiveMessage checks for null
     * before comparing.
     */
    private Integer m_position;
    private int laiyuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_company_details);
        // Registered before the views exist; the matching unregister is in onDestroy, and both
        // handlers touch views that intview creates.
        EventBus.getDefault().register(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        count = intent.getIntExtra("orderid",0);
        laiyuan = intent.getIntExtra("laiyuan",0);
        uid = intent.getStringExtra("uId");
        is_service = intent.getStringExtra("is_service");
        is_group = intent.getStringExtra("is_group");
        is_tag = intent.getStringExtra("is_tag");
        is_subgroup = intent.getStringExtra("is_subgroup");
        edit_authority = intent.getStringExtra("edit_authority");
        name = intent.getStringExtra("name");
        intview();
    }

    @Override
    protected void initView() {

    }

    public void intview() {
        goback = findView(R.id.goback);
        goback.setOnClickListener(this);
        slatext = (TextView)findViewById(R.id.slatext);
        tablayout = (SlidingTabLayout) findViewById(R.id.tice_tab_layout);
        title = (TextView) findViewById(R.id.title2);

        title.setText(name);

        shaixuan = (ImageView) findViewById(R.id.shaixuan);
        shaixuan.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.workorderpage);
        yinying = findView(R.id.yinying);
        listtitl = new ArrayList<>();
        listtitl.add(MyApplication.getContext().getString(R.string.gongsixinxi));
        listtitl.add(MyApplication.getContext().getString(R.string.lianxiren));
        listtitl.add(MyApplication.getContext().getString(R.string.lishigongdan));
        companyInforFragment = new CompanyInforFragment();
        companyInforFragment= CompanyInforFragment.newInstance(uid,name,is_service,is_group,is_tag,edit_authority,is_subgroup);
        contactlistFragment = new ContactlistFragment();
        contactlistFragment = ContactlistFragment.newInstance(uid,name,is_service,is_group,is_tag,edit_authority,is_subgroup,count);
        reaplyFragment = new Historicalfragment();
        reaplyFragment = Historicalfragment.newInstance(uid,"","","",true);
        fragments.add(companyInforFragment);
        fragments.add(contactlistFragment);
        fragments.add(reaplyFragment);
        // Tab titles and fragments are parallel lists, so index 0, 1 and 2 mean info, contacts and
        // history in both.
        workorderViewpage_adapter = new WorkorderViewpage(getSupportFragmentManager(), listtitl, fragments);
        viewPager.setAdapter(workorderViewpage_adapter);
        // SlidingTabLayout is bound to the pager after the adapter is set, so it can read the
        // three titles.
        tablayout.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                m_position = i;
                // Until an Advancedmodepermissions event sets add to "0", page changes leave the
                // add icon's visibility as it is.
                if(add.equals("0")) {
                    if(Role_authority.getInstance().role.equals("1")||Role_authority.getInstance().addCustomer.equals("1")){
                        // The add icon is shown only on the contacts tab, and only for role "1" or
                        // addCustomer "1".
                        if (m_position ==1) {
                            tianjia.setVisibility(View.VISIBLE);
                        } else {
                            tianjia.setVisibility(View.GONE);
                        }
                    }
                }
                // The filter icon belongs to the history tab only, index 2.
                if (m_position ==2) {
                    shaixuan.setVisibility(View.VISIBLE);
                } else {
                    shaixuan.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // With a limit of 2 and three pages, every tab stays alive whichever page is current, so
        // no fragment is rebuilt on swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        tianjia = (ImageView) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked again on tap, because the icon can still be visible from
                // an earlier state.
                if(Role_authority.getInstance().role.equals("1")||Role_authority.getInstance().addCustomer.equals("1")){
                    Intent intent = new Intent();
                    intent.setClass(MyApplication.getContext(), AddCorporate.class);
                    intent.putExtra("uId",uid);
                    // Forwards the source value that arrived with this screen, so AddCorporate
                    // gets the same "laiyuan" extra.
                    intent.putExtra("laiyuan",laiyuan);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                }else {
                    Utils.showLongToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.nimeiyoutianjikehuquanxian));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.goback) {
            finish();
        } else if (id == R.id.shaixuan) {
            // The shade is shown before the filter activity starts; onResume clears it when the
            // user returns.
            yinying.setVisibility(View.VISIBLE);
            Intent intent = new Intent(CompanyDetails.this, WorkOrder_Shaixuan.class);
            intent.putExtra("companyid", uid);
            // An empty contact id together with isHistor true passes only the company id to the
            // filter screen.
            intent.putExtra("conid", "");
            intent.putExtra("isHistor", true);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.work);
        }
    }
    @Override
    protected void onDestroy() {
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true only when the input manager reports that it actually hid the keyboard; returns
     * false if the service is unavailable.
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, so a gesture is judged once at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                boolean hidden = hideInputMethod(this, v);
                // When the keyboard was hidden the touch is consumed, so the first tap outside a
                // field only closes the keyboard and does not reach the view under it.
                if (hidden)
                    return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否落在当前聚焦的EditText之外
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // A focus that is null or not an EditText never triggers hiding.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict. For a field at left 100, top 200, width 300, height 50, a
            // touch at (150, 260) has y not below 250, so it counts as outside and returns true.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Clears the shade shown when the filter screen was opened, so it does not stay over the
        // page after returning.
        if(yinying.getVisibility()==View.VISIBLE){
            yinying.setVisibility(View.GONE);
        }
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Advancedmodepermissions adp){
        add = adp.add;
        if(adp.add.equals("0")) {
            if(Role_authority.getInstance().role.equals("1")||Role_authority.getInstance().addCustomer.equals("1")) {
                // m_position is null before any page change, so an event that arrives while the
                // first tab is still untouched shows nothing.
                if (m_position != null && m_position == 1) {
                    tianjia.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only this activity's field is updated; the fragments were given edit_authority when they
        // were created in intview.
        edit_authority = adp.edit;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan msg){
        // Switches the filter icon between the shaixuan and huishaixuan images according to the
        // message flag.
        if(msg.isIdtrue()){
            shaixuan.setImageResource(R.mipmap.shaixuan);
        }else {
            shaixuan.setImageResource(R.mipmap.huishaixuan);
        }
    }

}
