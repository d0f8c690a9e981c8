/*
 * Converts dp to whole pixels with the app's screen density, rounding by adding 0.5 before
 * truncating.
 */
package com.example.administrator.bangya.utils;

import com.example.administrator.bangya.MyApplication;

/**
 * dp 转像素
 */
public class DimenUtils {

    public static int dp2pxInt(float dp) {
        return (int) (dp * MyApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
