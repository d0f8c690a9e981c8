/*
 * Builds a company picker row in code and appends it to a host LinearLayout: a grey label that
 * takes the free width, the current value, an arrow icon and an empty spacer. Tapping the value or
 * the arrow opens CompanyName2 with orderid 3 as a plain start, not for a result. settext is the
 * way to change the shown value afterwards.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.utils.Utils;

/**
 * 详细描述:选择公司
 */

public class Companyxuanze {


    Activity context;
    LinearLayout linearLayout;
    LayoutInflater layoutInflater;
    /**
     * Holds the value text, not an image. settext writes to it, so it stays null until createView
     * has run.
     */
    public TextView imageView1;

    public Companyxuanze(Activity context, LinearLayout linearLayout, String text, String value, String columnName, boolean isState, LayoutInflater layoutInflater, String maxSize) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(text, value, columnName, isState, maxSize);
        this.layoutInflater = layoutInflater;

    }

    public void createView(final String text, final String value, final String columnName, boolean isstatet, final String maxSize) {
        LinearLayout linearLayout1 = new LinearLayout(MyApplication.getContext());
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout1.setOrientation(linearLayout1.HORIZONTAL);
        // 50 dp converted to pixels by Utils.dipToPixel gives both the row's minimum height and
        // the label's fixed height.
        int hightheight = Utils.dipToPixel(MyApplication.getContext(), 50);
        linearLayout1.setMinimumHeight(hightheight);
        TextView textView = new TextView(MyApplication.getContext());
        // Width 0 with weight 1 lets the label take all the width left after the value, the arrow
        // and the spacer.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, hightheight);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        textView.setHeight(hightheight);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#7a7a7a"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        imageView1 = new TextView(MyApplication.getContext());
        // Null, the literal string "null" and the empty string all count as no selection and show
        // the 选择公司 placeholder.
        if (value == null || value.equals("null") || value.equals("")) {
            imageView1.setText("选择公司");
        } else {
            imageView1.setText(value);
        }
        imageView1.setTextColor(Color.parseColor("#000000"));

        ImageView imageView = new ImageView(MyApplication.getContext());
        imageView.setImageResource(R.mipmap.tiaozhuanright);
        int wight = Utils.dipToPixel(context, 20);
        imageView.setMinimumWidth(wight);
        // An empty text view with a 20 dp minimum width keeps a gap after the arrow at the end of
        // the row.
        TextView textView1 = new TextView(MyApplication.getContext());
        textView1.setMinimumWidth(wight);
        linearLayout1.addView(textView);
        linearLayout1.addView(imageView1);
        linearLayout1.addView(imageView);
        linearLayout1.addView(textView1);


        // Read-only rows have the row, the value and the arrow disabled; the click listeners below
        // are still attached.
        if (!isstatet) {
            imageView.setEnabled(false);
            imageView1.setEnabled(false);
            linearLayout1.setEnabled(false);

        }
        linearLayout.addView(linearLayout1);
        // Both listeners start the same screen, so the value text and the arrow act as one target.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CompanyName2.class);
                intent.putExtra("orderid", 3);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, CompanyName2.class);
                intent.putExtra("orderid", 3);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }
    /**
     * Overwrites the shown value, including the placeholder; no null or empty check is made here.
     */
    public void settext(String textfield){
        imageView1.setText(textfield);
    }

}
