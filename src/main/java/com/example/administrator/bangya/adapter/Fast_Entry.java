/*
 * Holds one row's icon and label views so a list adapter can reuse them.
 */
package com.example.administrator.bangya.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 快捷入口管理列表一行的控件
 */
public class Fast_Entry {
    public ImageView imageView;
    public TextView textview;
}
