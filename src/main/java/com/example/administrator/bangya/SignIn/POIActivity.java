/*
 * Same place picker as SearchPOI, but closing plays the slide-from-bottom animations.
 */
package com.example.administrator.bangya.SignIn;

import com.example.administrator.bangya.R;

/**
 * 签到页“调整位置”：从底部滑入的附近地点选择，选择与筛选同 SearchPOI
 */
public class POIActivity extends SearchPOI {

    @Override
    public void finish() {
        super.finish();
        // Has to follow finish() to replace the default exit transition.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }
}
