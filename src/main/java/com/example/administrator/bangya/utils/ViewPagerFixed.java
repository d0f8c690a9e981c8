/*
 * Adds only the two standard View constructors, each passing straight to
 * com.king.photo.zoom.ViewPagerFixed, so all behaviour comes from that superclass.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 多指缩放图片时 ViewPager 会抛出 IllegalArgumentException，吞掉该异常（同相册模块的 ViewPagerFixed）
 */
public class ViewPagerFixed extends com.king.photo.zoom.ViewPagerFixed {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
