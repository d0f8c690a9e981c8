/*
 * Adds a thin divider to a host LinearLayout: a colored View inside a wrapper with horizontal
 * padding, built once by the constructor. The tag is only stored and returned, and hidden shows or
 * hides the wrapper.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.bangya.utils.Utils;

/**
 * 详细描述:分隔线
 */

public class Divder1 {
    Context context;
    LinearLayout linearLayout;
    private LinearLayout layout;
    String tag;

    public Divder1(Context context1, LinearLayout linearLayout1, String tag) {
        context = context1;
        linearLayout = linearLayout1;
        this.tag = tag;
        createView();
    }

    public void createView() {

        LinearLayout linearLayout1 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout1.setLayoutParams(layoutParams);
        View view = new View(context);
        // The #ececec background gives the line its color.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setMinimumHeight(0);
        int color = Color.parseColor("#ececec");
        view.setBackgroundColor(color);
        linearLayout1.addView(view);
        // The wrapper's 12 dp padding on the left and right, not margins on the line, keeps the
        // line in from both edges.
        int left = Utils.dipToPixel(context, 12);
        linearLayout1.setPadding(left, 0, left, 0);
        linearLayout.addView(linearLayout1);
        layout = linearLayout1;


    }

    public String getTag() {
        return tag;
    }

    /**
     * Acting on the wrapper hides the line together with its padding.
     */
    public void hidden(boolean isHidden) {
        if (isHidden) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }
}
