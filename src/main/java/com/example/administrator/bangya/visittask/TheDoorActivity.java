/*
 * Main visit-task screen: two pages in a ViewPager, switched by tapping two tab labels or by
 * swiping, with a bar (textView3) that slides by one tab width each time the page changes. Before
 * the layout is set, onCreate restores cached company service data from the TheDoor preferences
 * into CompanyService statics, and the login fields from userInfo into LoginMessage, which
 * TaskRecord reads when building its request. The page listener keeps m_postion, pageDelta,
 * totalOffset and form in step, so anim1 starts from where the bar last stopped. onDestroy
 * unregisters the activity, clears a cached directory and resets MyApplication.ADDRESS.
 */
package com.example.administrator.bangya.visittask;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.request_network.CompanyService;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.JsonTools;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Toolss;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittaskadapter.Visittask_viewpage_adapter;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.customfields.AllInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 上门任务主页面
 */
public class TheDoorActivity extends CheckPermissionsActivity {
    private View view;
    private ViewPager m_ViewPager;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ImageView imageView;
    /**
     * Last selected page index, starting at 0 to match the first page shown.
     */
    private int m_postion;
    private View status_bar;
    /**
     * form is the bar's translationX start, pageWidth the shift per page, pageDelta the signed
     * page change and totalOffset the running target; all but pageDelta are pixel values.
     */
    private int form;
    private int pageWidth;
    private int pageDelta;
    private int totalOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("TheDoor",Context.MODE_PRIVATE);
        // "-1" marks a missing entry, so stored JSON is parsed only when it was saved earlier.
        String message = preferences.getString("CompanyService", "-1");
        if (!message.equals("-1")){
            CompanyService.allInfo = JsonUtil.parser(message,AllInfo.class);
        }
        //读取客户服务城市数据
        String string = preferences.getString("value", "-1");
        if (!string.equals("-1")){
            CompanyService.provinceAndCity = JsonUtil.parser(string, ProvinceAndCity.class);
            // The loop reads CompanyService.allInfo, so it needs that set here or before. For each
            // free column whose columnType is "1", JsonTools.getPersons pulls that column's
            // entries from the same cached string, and customfields stores the map under the
            // column name.
            for (int a = 0;a < CompanyService.allInfo.FreeColumn.size();a++){
                if (CompanyService.allInfo.FreeColumn.get(a).columnType.equals("1")){
                    Map<String, String> persons1 = JsonTools.getPersons(CompanyService.allInfo.FreeColumn.get(a).columnName,string);
                    CompanyService.customfields.put(CompanyService.allInfo.FreeColumn.get(a).columnName, persons1);
                }
            }
        }

        StatusBarUtil.transparencyBar(TheDoorActivity.this);
        StatusBarUtil.StatusBarLightMode(TheDoorActivity.this);
        //获取登录账号信息
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Missing keys become empty strings, which TaskRecord then puts into its request URL.
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        setContentView(R.layout.activity_visti_task_);
        ActivityColleror.addActivitymain(this);
        initView();
        ActivityColleror2.addActivitymain(this);
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view1) {
            // Views are told apart by id; the tab branches set the colours here, and
            // onPageSelected sets them again once the page changes.
            if (view1.getId() == view.getId()) {
                Utils.finish(TheDoorActivity.this);
            } else if (view1.getId() == textView1.getId()) {
                m_ViewPager.setCurrentItem(0);
                textView1.setTextColor(Color.parseColor("#006EFF"));
                textView2.setTextColor(Color.parseColor("#222222"));
            } else if (view1.getId() == textView2.getId()) {
                m_ViewPager.setCurrentItem(1);
                textView2.setTextColor(Color.parseColor("#006EFF"));
                textView1.setTextColor(Color.parseColor("#222222"));
            } else if (view1.getId() == imageView.getId()) {
                Utils.start_Activity(TheDoorActivity.this, TheDoorDatalis.class);
            }
        }
    };

    private void initView() {
        status_bar=findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        view = findViewById(R.id.return_yingyong);
        m_ViewPager = findViewById(R.id.visit_task_page);
        textView1 = findViewById(R.id.visit_task_daichuli);
        textView2 = findViewById(R.id.visit_task_yipaifa);
        textView3 = findViewById(R.id.huangdongtiao);
        m_ViewPager.setAdapter(new Visittask_viewpage_adapter(getSupportFragmentManager()));
        imageView = findViewById(R.id.goxinjian);
        imageView.setOnClickListener(onclick);
        view.setOnClickListener(onclick);
        textView1.setOnClickListener(onclick);
        textView2.setOnClickListener(onclick);
        // 0 dip gives a start of 0, and 137 dip is the distance the bar moves per page, both as
        // returned by Toolss.getRawSize.
        form = (int) Toolss.getRawSize(TheDoorActivity.this, TypedValue.COMPLEX_UNIT_DIP, 0);
        pageWidth = (int) Toolss.getRawSize(TheDoorActivity.this, TypedValue.COMPLEX_UNIT_DIP, 137);
        textView1.setTextColor(Color.parseColor("#006EFF"));
        m_ViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // An unchanged position is skipped, so the bar only moves on a real page change.
                if (m_postion != position) {
                    pageDelta = position - m_postion;
                    anim1(textView3);
                }
                m_postion = position;
                if (position == 0) {
                    textView1.setTextColor(Color.parseColor("#006EFF"));
                    textView2.setTextColor(Color.parseColor("#222222"));
                } else if (position == 1) {
                    textView2.setTextColor(Color.parseColor("#006EFF"));
                    textView1.setTextColor(Color.parseColor("#222222"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 滑动条动画
     */
    void anim1(View view) {
        // Adds the signed shift to the running offset and animates from the previous end to the
        // new one over 200 ms. If pageWidth is 274 px, going from page 0 to 1 gives pageDelta 1,
        // totalOffset 274 and an animation from 0 to 274; going back gives -1, 0 and an animation
        // from 274 to 0.
        int transformX = totalOffset += pageWidth * pageDelta;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", form, transformX);
        // The new end becomes the start of the next animation.
        form = totalOffset;
        animator.setDuration(200);
        animator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and is consumed; other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("上门任务主页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("上门任务主页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror.removeActivitymain(this);
        ActivityColleror2.removeActivitymain(this);
        // FileUtils.deleteDir runs only while write-storage permission is granted, so the
        // directory stays when permission was refused.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FileUtils.deleteDir();
        }
        // Clears the shared address value when this screen goes away.
        MyApplication.ADDRESS = "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable needs provinceAndCity to be Serializable or null; onCreate rebuilds it
        // from preferences rather than from this bundle.
        outState.putSerializable("company", CompanyService.provinceAndCity);
    }

}
