/*
 * Sets a placeholder view's height to the system status bar height, using
 * Utils.getStatusBarHeight; all three public methods do exactly the same thing.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把占位的状态栏视图设为系统状态栏的高度（透明状态栏时顶部留白）
 */
public class SetActivityHeight {

    /**
     * The view must already have layout params.
     */
    private static void setHeight(Context context, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = Utils.getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    public static void setbarHeight(Context context, View view) {
        setHeight(context, view);
    }

    public static void setbarHeight2(Context context, View view) {
        setHeight(context, view);
    }

    public static void setbarHeight3(Context context, View view) {
        setHeight(context, view);
    }
}
