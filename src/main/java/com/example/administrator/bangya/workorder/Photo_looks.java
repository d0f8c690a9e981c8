/*
 * Opens a swipeable gallery of work-order attachments passed in as a serialized Workorder_Fileinfo
 * list, skipping any file whose name contains .mp4. onCreate filters the list into name, builds
 * one Glide-loaded PhotoView per kept file into listViews, and maps the tapped index from the full
 * list to its index among the kept files. initView then hands listViews to MyPageAdapter and opens
 * at that index. The page-change listener keeps the page counter text current as the user swipes.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class Photo_looks extends BaseActivity {

    private ViewPagerFixed pager;
    private int id;
    private int cont;
    private TextView yeshu;
    private ArrayList<View> listViews = null;
    private MyPageAdapter adapter;
    /**
     * names is the full list from the intent; name holds the non-video subset, in the same order
     * as listViews.
     */
    public List<Workorder_Fileinfo> names = new ArrayList<>();
    private int location = 0;
    private List<String> list = new ArrayList<String>();
    public List<Workorder_Fileinfo> name = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_looks);
        ActivityColleror2.addActivitymain(this);
        //接收数据
        Intent intent = getIntent();
        id = intent.getIntExtra("ID", 0);
        // ID indexes into the full list, and info has to be present because names is iterated
        // straight away.
        names = (List<Workorder_Fileinfo>) intent.getSerializableExtra("info");
        initStateBar();
        for (int i = 0; i < names.size(); i++) {
            if (!names.get(i).name.contains(".mp4")) {//视频不显示。
                name.add(names.get(i));
                initListViews(names.get(i).path);
            }
        }
        // Example: names [a.jpg, b.mp4, c.jpg] with ID 2 gives name [a.jpg, c.jpg] and id 1, so
        // the counter reads 2/2. Matching is by name, so when names are duplicated the last match
        // wins.
        for (int j = 0; j < name.size(); j++) {
            if (names.get(id).name.equals(name.get(j).name)) {
                //找到对应点击的图片的位置
                id = j;

            }
        }

        // id, name and listViews are all set by this point, before the base onCreate runs;
        // initView reads all three.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        yeshu = findViewById(R.id.yeshu);
        // The counter is 1-based: index 0 reads 1/n.
        yeshu.setText((id + 1) + "/" + name.size());
        pager = findViewById(R.id.gallery01);
        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(onpage);
        pager.setCurrentItem(id);

    }

    private void initStateBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }
    //这里传入图片的路径，让图片放入集合，统一管理。
    private void initListViews(String bm) {
        if (listViews == null)
            listViews = new ArrayList<View>();


        PhotoView img = new PhotoView(this);
        // Glide loads asynchronously into the view, so the page exists before its image arrives.
        Glide.with(this).load(bm).into(img);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));// 设置宽高
        listViews.add(img);// 添加view
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;

        /**
         * Cached count that is refreshed only through the constructor or setListViews, not when
         * the list itself changes.
         */
        private int size;

        public MyPageAdapter(ArrayList<View> listViews) {// 构造方法，参数是页卡
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {// 设置页卡数据
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {// 返回数量
            return size;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {// 销毁view对象
            ((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
        }


        @Override
        public Object instantiateItem(View arg0, int arg1) {// 返回view对象
            // Any exception from addView is swallowed, and the view is still returned as the page
            // key.
            try {
                ((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);

            } catch (Exception e) {
            }
            return listViews.get(arg1 % size);
        }

        @Override
        public void finishUpdate(View arg0) {
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the view itself, so comparing identity is enough.
            return arg0 == arg1;
        }


    }

    ViewPager.OnPageChangeListener onpage = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            location = arg0;
            // Uses the same 1-based counter as initView: selecting index 2 of 5 pages shows 3/5.
            yeshu.setText((arg0 + 1) + "/" + name.size());

        }
    };
}
