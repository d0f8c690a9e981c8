/*
 * Adds nothing of its own; the constructor only forwards the page view list to the base adapter in
 * the util package.
 */
package com.example.administrator.bangya.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页: 以现成的View列表作为ViewPager的页面(与远程协助部分的同名适配器相同)
 */
public class PageBaseAdapter extends aldaza.com.util.PageBaseAdapter {
    public PageBaseAdapter(List<View> views) {
        super(views);
    }
}
