/*
 * Converts dp to whole pixels, rounding to the nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
 * which casts to 28.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;

/**
 * dp 转像素
 */
public class DImenUtil2 {
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
