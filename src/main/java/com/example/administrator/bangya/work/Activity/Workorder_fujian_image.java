/*
 * Full-screen pager for a list of work-order attachment images, started at the index in the "ID"
 * extra. Each page is an ImageenlargeFragment served by ImageAdapter. A page listener keeps the
 * name label, the "n/total" counter and positions in step with the visible page. Deleting asks for
 * confirmation. queding then removes the current image and its fragment, marks the work order as
 * modified and posts an IMAGEDELETE Noticenworkorder on the default EventBus with the removed file
 * and columnName, so other screens can drop it too. The activity finishes once no images remain.
 */
package com.example.administrator.bangya.work.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.TintDialog;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.ViewPagerFixed;
import com.example.administrator.bangya.work.Adapter.ImageAdapter;
import com.example.administrator.bangya.work.Fragment.ImageenlargeFragment;
import com.example.administrator.bangya.work.Interface.OnBackPressedFragment;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.workorder.Noticenworkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.king.photo.zoom.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Workorder_fujian_image extends BaseActivity implements View.OnClickListener, FujiandeleteCall {
    private ViewPagerFixed viewPager;
    private List<ImageenlargeFragment> fragments = new ArrayList<>();
    /**
     * Start index from the "ID" extra, 0 if absent. It is used for the first label and the initial
     * page.
     */
    private int id;
    public List<WorkFIle> workimage = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private ImageView delete;
    private TextView yeshu;
    private View status_bar;
    private OnBackPressedFragment onBackPressedFragment;
    public void setOnBackPressedFragment(OnBackPressedFragment onBackPressedFragment) {
        this.onBackPressedFragment = onBackPressedFragment;
    }

    private TintDialog tintDialog;
    private TextView text;
    private View goback;
    private ArrayList<View> listViews;
    /**
     * Index of the page on screen. It tracks page changes and is the index queding deletes.
     */
    private int positions;
    private String columnName;
    private boolean isreadonly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_workorder_fujian_image);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        id = intent.getIntExtra("ID", 0);
        workimage = (List<WorkFIle>) intent.getSerializableExtra("workimage");
        columnName = intent.getStringExtra("columnName");
        // With no extra this defaults to true. initView hides the delete button only when the
        // value is false.
        isreadonly = intent.getBooleanExtra("isreadonly", true);
        positions = id;
        tintDialog = new TintDialog(this);
        tintDialog.setFujiandeleteCall(this);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        if (listViews == null) {
            listViews = new ArrayList<>();
        }
        PhotoView imgView;
        for (int i = 0; i < workimage.size(); i++) {
            imgView = new PhotoView(this);
            listViews.add(imgView);
        }
        viewPager = (ViewPagerFixed) findViewById(R.id.view_page);
        viewPager.setOffscreenPageLimit(0);
        text = (TextView) findViewById(R.id.textview);
        delete = (ImageView) findViewById(R.id.delete);
        if (!isreadonly) {
            delete.setVisibility(View.GONE);
        }
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(this);
        delete.setOnClickListener(this);
        yeshu = (TextView) findViewById(R.id.yeshu);
        // The label shows the starting image, with a 1-based counter. For example, id 2 of 5
        // images displays "3/5".
        if (workimage != null && workimage.size() > 0) {
            text.setText(workimage.get(id).name);
            yeshu.setText((id + 1) + "/" + workimage.size());
        }
        // One fragment per image, in the same order as workimage, so both lists must stay the same
        // length when an item is removed.
        for (int i = 0; i < workimage.size(); i++) {
            fragments.add(new ImageenlargeFragment());
        }
        imageAdapter = new ImageAdapter(getSupportFragmentManager(), workimage, fragments);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(id);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                text.setText(workimage.get(i).name);
                yeshu.setText((i + 1) + "/" + workimage.size());
                positions = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (onBackPressedFragment != null) {
            onBackPressedFragment.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view opens the delete confirmation, since goback and delete are the
        // only views given this listener.
        if (v.getId() == R.id.goback) {
            finish();
        } else {
            tintDialog.tint15("确定删除该图片吗?", MyApplication.getContext().getString(R.string.shanchubukehuifu));
        }
    }

    /**
     * Confirmation callback from tintDialog. Removes the image at positions and its fragment, then
     * redraws the pager.
     */
    @Override
    public void queding() {

        WorkFIle workFIle = workimage.get(positions);
        workimage.remove(positions);
        // When the last image was deleted, the index steps back onto the new last one. For
        // example, with 3 images at index 2, removing leaves size 2, so positions becomes 1 and
        // the counter shows "2/2". If the only image is removed, positions becomes -1, but the
        // screen finishes below without reading it.
        if (positions == workimage.size()) {
            positions--;
        }
        fragments.remove(viewPager.getCurrentItem());
        imageAdapter.notifyDataSetChanged();
        // Static flag that marks the work order as changed.
        WorkOrderInfo_company.modify = true;
        Noticenworkorder noticenworkorder = new Noticenworkorder();
        noticenworkorder.setType(Noticenworkorder.IMAGEDELETE);
        noticenworkorder.setWorkFIle(workFIle);
        noticenworkorder.setColumnName(columnName);


        // Subscribers on the default bus get the removed file and its column so they can update
        // their copy of the attachment list.
        EventBus.getDefault().post(noticenworkorder);



        if (workimage.size() != 0) {
            text.setText(workimage.get(positions).name);
            yeshu.setText((positions + 1) + "/" + workimage.size());
        } else {
            finish();
        }
    }
}
