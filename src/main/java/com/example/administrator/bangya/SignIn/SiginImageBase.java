/*
 * Shows images in a full-screen pager. The caller passes a serializable list of Workorder_Fileinfo
 * entries and a start index ID, and each entry gets a zoomable PhotoView whose image Glide loads
 * from the entry's path when its page is created. The title and a position counter follow the
 * current page. Long-pressing an image opens a SavePicture prompt; its confirm action writes the
 * displayed bitmap as a JPEG to a folder on external storage and asks the media scanner to index
 * it.
 */
package com.example.administrator.bangya.SignIn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.tintdialog_box_class.FujiandeleteCall;
import com.example.administrator.bangya.tintdialog_box_class.SavePicture;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.ViewPagerFixed;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.king.photo.zoom.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SiginImageBase extends BaseActivity {

    private List<Workorder_Fileinfo> list = new ArrayList<Workorder_Fileinfo>();
    /**
     * Start page from the ID extra, defaulting to 0. It must be a valid index into list, which is
     * read directly for the first title.
     */
    private int id;

    @BindView(R.id.view_page)
    ViewPagerFixed viewPager;
    @BindView(R.id.textview)
    TextView text;
    @BindView(R.id.yeshu)
    TextView yeshu;
    private ArrayList<View> listViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigin_image_base);
        ButterKnife.bind(this);
        initStateBar();
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        id = intent.getIntExtra("ID",0);
        // getExtras must be non-null, so the launching intent has to carry extras, including the
        // list.
        list = (List<Workorder_Fileinfo>) intent.getExtras().getSerializable("list");
        init();
    }

    private void initStateBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void init(){
        // Views are created once, one per list entry, and the adapter reuses the view at the same
        // index as each page.
        if(listViews == null){
            listViews = new ArrayList<View>();
        }
        for(int i=0;i< list.size();i++){
            PhotoView img = new PhotoView(this);// 构造PhotoView对象
            listViews.add(img);
        }

        viewPager = (ViewPagerFixed) findViewById(R.id.view_page);
        text = (TextView) findViewById(R.id.textview);
        yeshu = (TextView) findViewById(R.id.yeshu);
        text.setText(list.get(id).name);
        // The counter is one-based: start index 2 in a five-item list shows "3/5".
        yeshu.setText((id+1)+"/"+ list.size());
        viewPager.setAdapter(new PagerAdapter() {
            // 销毁arg1位置的界面
            @Override
            public void destroyItem(ViewGroup v, int arg1, Object arg2) {
                v.removeView(listViews.get(arg1));
            }
            @Override
            public int getCount() {
                return listViews.size();
            }
            @Override
            public boolean isViewFromObject(View v, Object arg1) {
                return v == arg1;
            }
            @Override
            public Object instantiateItem(ViewGroup v, final int position) {
                // Each time a page is created, Glide loads the image again and a fresh SavePicture
                // is bound to this page's view.
                final PhotoView photoView1 = (PhotoView) listViews.get(position);

                Glide.with(SiginImageBase.this).load(list.get(position).path
                ).into(photoView1);

                // 将页卡图片加入ViewPager中
                v.addView(photoView1, 0);

                SavePicture savePicture = new SavePicture(SiginImageBase.this,photoView1,getLayoutInflater());
                savePicture.setFujiandeleteCall(new FujiandeleteCall() {
                    @Override
                    public void queding() {
                        // The drawing cache is copied with createBitmap before caching is turned
                        // off, so the saved bitmap stays usable after the cache is released.
                        photoView1.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(photoView1.getDrawingCache());
                        photoView1.setDrawingCacheEnabled(false);

                        // mkdir creates only this one folder directly under the external storage
                        // root.
                        String path = Environment.getExternalStorageDirectory().getPath() + "/帮我吧";
                        File file = new File(path);
                        if (!file.exists()) {
                            file.mkdir();//创建文件夹
                        }
                        // Only the last path segment of the entry's name is used: a name of
                        // "docs/photo.jpg" is saved as photo.jpg in that folder, replacing any
                        // file of the same name.
                        String fileName = path+"/"+new File(list.get(position).name).getName();
                        File lastFile = new File(fileName);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(lastFile);
                            //保存为JPEG格式图片
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            // On a write failure the bitmap is released and the method returns
                            // without a toast.
                            e.printStackTrace();
                            recycleBitmap(bitmap);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            recycleBitmap(bitmap);
                            return;
                        }
                        Uri data = Uri.fromFile(lastFile);
                        // The scan broadcast makes the new file visible to gallery apps.
                        MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

                        recycleBitmap(bitmap);
                        Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.baocunchenggong));
                    }
                });
                photoView1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        savePicture.start();
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });

                return listViews.get(position);
            }
        });
        // The page listener is added only after the jump to the start page, which is why the title
        // and counter for that page were set by hand above.
        viewPager.setCurrentItem(id);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is the new zero-based position, so the title and counter follow the page
                // the user lands on.
                text.setText(list.get(arg0).name);
                yeshu.setText((arg0+1)+"/"+ list.size());
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void initView() {

    }

    /**
     * 释放Bitmap，便于GC
     */
    public static void recycleBitmap(Bitmap ... bitmaps){
        if(bitmaps==null){
            return ;
        }
        // Null entries and entries already recycled are skipped, so repeated calls on one bitmap
        // do nothing further.
        for(Bitmap bm:bitmaps){
            if(null!=bm&&!bm.isRecycled()){
                bm.recycle();
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the ActivityColleror2 registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }
}
