/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at 2.75 gives 28.
 */
package com.example.administrator.bangya.im.widgets.tools;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DImenUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
