/*
 * Shows the images in Bimp.tempSelectBitmap as swipeable, zoomable pages and lets the user delete
 * the one on screen. The adapter reads that shared list directly, so a delete edits the list first
 * and then notifies the adapter. When the list becomes empty, the screen closes.
 */
package com.example.administrator.bangya.visittask;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.king.photo.util.Bimp;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.ViewPagerFixed;

/**
 * 查看已选图片（Bimp.tempSelectBitmap），从第 "ID" 张开始，可删除当前一张
 */
public class GalleryActivity extends AppCompatActivity {
    private ViewPagerFixed pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_gallery);
        ActivityColleror2.addActivitymain(this);
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager = findViewById(R.id.viewpager);
        // The adapter field is set when the object is constructed, before onCreate runs, so it is
        // ready here.
        pager.setAdapter(adapter);
        // The "ID" extra is the starting page index; without it the first image is shown.
        pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Bimp.tempSelectBitmap.size() > 0) {
                    // Deletes the page that is on screen, and lowers Bimp.max by one with each
                    // removal.
                    Bimp.tempSelectBitmap.remove(pager.getCurrentItem());
                    Bimp.max--;
                    // Because getItemPosition returns POSITION_NONE, this rebuilds every page. For
                    // example, with 3 images and page 1 deleted, the image that was on page 2 now
                    // shows at index 1.
                    adapter.notifyDataSetChanged();
                }
                // If the list was already empty, the first tap simply closes the screen.
                if (Bimp.tempSelectBitmap.size() == 0) {
                    finish();
                }
            }
        });
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * 清空已选图片（提交完或离开任务页时）
     */
    public void remove() {
        // Resets the shared selection that this gallery and UploadAliyun.upload read, so
        // afterwards both see an empty list and a zero counter.
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectBitmaps.clear();
        Bimp.max = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
