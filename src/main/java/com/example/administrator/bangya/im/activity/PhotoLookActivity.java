/*
 * Full-screen image viewer that pages through a list of image URLs passed as the "imageList"
 * extra, starting at the "position" extra. The adapter's callback downloads the currently selected
 * image on a background thread and passes the saved path to Autograph.scanFile. onPageSelected
 * keeps selectPage current, both for that download and for the back-press choice. The activity
 * adds itself to ActivityColleror2 in onCreate and removes itself in onDestroy.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.adapter.PhotoPagerAdapter;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.workorder.Autograph;

import java.util.ArrayList;

public class PhotoLookActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * The starting page from the intent, kept so onBackPressed can compare it with selectPage.
     */
    private int position;
    private int selectPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiManager.fitSystemWindow(this);
        UiManager.setWhiteStatusBarTextColor(this);
        setContentView(R.layout.activity_photoview);

        ActivityColleror2.addActivitymain(this);

        ViewPager vp = (ViewPager) findViewById(R.id.photo_view_pager);
        // The listener is added before setCurrentItem, so the jump to the starting page is
        // reported to onPageSelected as well.
        vp.addOnPageChangeListener(this);
        position = getIntent().getIntExtra("position", 0);
        // The extra must be an ArrayList of String; the adapter and the download thread both index
        // into this same list.
        final ArrayList<String> imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(imageList, this, position);
        adapter.setOn(new PhotoPagerAdapter.on() {
            @Override
            public void on() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // selectPage is read when the thread runs, so the image saved is the page
                        // showing at that moment, not necessarily the page where the viewer
                        // opened.
                        final String url = imageList.get(selectPage);
                        String fileName = UiManager.splitFileNameByFilePath(url);
                        String savePath = RequestManager.getInstance().downloadFileByUrl(url, "/bangya/im/image", fileName);
                        if (savePath != null) {
                            Autograph.scanFile(PhotoLookActivity.this, savePath);
                        }
                    }
                }).start();
            }
        });
        vp.setAdapter(adapter);
        vp.setCurrentItem(position);
        ViewCompat.setTransitionName(vp, "image");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // While still on the opening page, the default back path runs; after a swipe to another
        // page, the activity finishes with the two scale animations instead.
        if (selectPage == position) {
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(R.anim.scale_out_old_show, R.anim.scale_out_new_hide);
        }
    }
}
