/*
 * Appends a thin gray horizontal line to the given layout as a side effect of construction, and
 * the object keeps no references afterward.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.bangya.utils.Utils;

/**
 * 详细描述:字段之间的分隔线, 创建时直接加到传入的布局末尾
 */
public class Divder {

    public Divder(Context context, LinearLayout linearLayout) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(Color.parseColor("#ececec"));
        layout.addView(view);
        // The line sits in its own layout so that this padding insets it 12 dp from both edges
        // while it still fills the width between them.
        int left = Utils.dipToPixel(context, 12);
        layout.setPadding(left, 0, left, 0);
        linearLayout.addView(layout);
    }
}
