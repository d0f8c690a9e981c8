/*
 * Runs a three-page gesture tutorial in a ViewPager, locked to portrait with a transparent status
 * bar. The field count holds the index of the page on screen. Both the text button and the pager's
 * page listener write it, so button taps and swipes stay in step. The text button moves to the
 * next page and closes the activity from the last page, and the close icon closes it from any
 * page.
 */
package aldaza.com;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import aldaza.com.util.PageBaseAdapter;
import aldaza.com.util.StatusBarUtil;
import aldaza.osp.android.R;

import java.util.ArrayList;
import java.util.List;

public class Gesture_Instruction extends AppCompatActivity {
    private List<View> pageItem = new ArrayList<View>();
    private LayoutInflater m_inflater;
    private ViewPager viewPager;
    private ImageView close;
    private TextView textview;
    /**
     * Index of the visible page, 0 to 2; the click handler advances it and onPageSelected resyncs
     * it after a swipe.
     */
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定为竖屏
        // 状态栏透明
        StatusBarUtil.transparencyBar(Gesture_Instruction.this);
        m_inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_gesture__instruction);
        viewPager = findViewById(R.id.gesture_viewpager);
        textview = findViewById(R.id.textview);
        close = findViewById(R.id.close);
        // 返回
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Trace from page 0: the first tap sets count to 1, the second sets it to 2 and relabels
        // the button, and the third tap, seeing 2, finishes.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 2)
                    finish();
                else {
                    // Pre-increment so the pager jumps to the new index; false switches pages
                    // without the scroll animation.
                    viewPager.setCurrentItem(++count, false);
                    if(count == 2)
                        textview.setText("完成");
                }
            }
        });

        // 获取要填充的页面
        for (int i = 0; i < 3; i++) {
            // The branches inflate the three page layouts in order, so list position equals page
            // index.
            if (i == 0) {
                pageItem.add(m_inflater.inflate(R.layout.gesture_page1, null));
            } else if (i == 1) {
                pageItem.add(m_inflater.inflate(R.layout.gesture_page2, null));
            } else if (i == 2) {
                pageItem.add(m_inflater.inflate(R.layout.gesture_page3, null));
            }
        }
        // The adapter receives the inflated views, so the pager shows exactly these three pages.
        viewPager.setAdapter(new PageBaseAdapter(pageItem));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping count equal to the swiped-to page lets the next tap continue from what
                // is shown; any page but the last restores the next-page label.
                count = position;
                if (count != 2)
                    textview.setText("下一页");
                else textview.setText("完成");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
