/*
 * Converts a size given in a TypedValue unit, such as dp or sp, into pixels using the context's
 * display metrics.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class Toolss {

    /** 把 unit 单位的 size 换算为像素 */
    public static float getRawSize(Context context, int unit, float size) {
        return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }
}
