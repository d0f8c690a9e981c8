/*
 * Builds a padded vertical block with a light gray title above darker content text and appends it
 * to the given layout. Neither text view accepts input.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;

/**
 * 详细描述:无类型字段(表单关联), 只显示标题和内容, 不可编辑
 */
public class Typeless {
    /**
     * Public so a caller can change the shown content after construction; the title view is not
     * kept.
     */
    public TextView textView;

    public Typeless(String title, String text, LayoutInflater inflater, LinearLayout linearLayout) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int p = Utils.dipToPixel(context, 12);
        layout.setPadding(p, p, p, p);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#999999"));
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        layout.addView(titleView);
        layout.addView(textView);
        linearLayout.addView(layout);
    }
}
