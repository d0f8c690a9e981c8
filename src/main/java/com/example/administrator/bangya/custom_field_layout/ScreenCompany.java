/*
 * Builds a company picker row from workxiala_item and appends it to the given LinearLayout.
 * Tapping the value opens a company selection screen for result. sorcu picks which screen:
 * CompanyName2 with request code 2, or TwoCCompany2 with request code 3. Either way the current
 * companyid goes along as the "comid" extra. set and setText store the chosen id used by later
 * taps, and setText also updates the shown text.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.utils.Utils;

//选择公司
public class ScreenCompany {
    TextView textView1;
    /**
     * True opens CompanyName2 with request code 2. False opens TwoCCompany2 with request code 3.
     */
    private boolean sorcu;
    public Activity context;
    LinearLayout linearLayout;

    private String label;

    public ScreenCompany(Activity context, LinearLayout linearLayout, String title, String value, String tag,
                         boolean isstate, boolean is, boolean isbit, String color, LayoutInflater layoutInflater, boolean sorcu) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.sorcu = sorcu;
        this.label = title;
        createView(value, tag, isstate, is, isbit, color, layoutInflater);
    }

    //创建布局
    public void createView(String value, final String tag, boolean isstate, boolean is, boolean isbit, String color, LayoutInflater layoutInflater) {
        // label and value are each replaced with "" when null.
        if (label == null) {
            label = "";
        }
        if (value == null) {//为null时置为空
            value = "";
        }
        android.widget.RelativeLayout layout = (android.widget.RelativeLayout) layoutInflater.inflate(R.layout.workxiala_item, null);
        TextView titletext = layout.findViewById(R.id.text1);
        titletext.setText(label);
        textView1 = layout.findViewById(R.id.text2);
        textView1.setTag(tag);       // 设置点击事件的tag
        textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));//“请选择”
        // Required rows get a trailing '*', which Utils.setTVColor colours red.
        if (isbit) {
            titletext.setText(label + "*");
            Utils.setTVColor(titletext.getText().toString(), '*', '*', Color.RED, titletext);//设置颜色
        }
        // When is is true, the given value is not displayed and only the hint shows.
        if (!is) {
            textView1.setText(value);//现在要显示的字符串
        }
        if (value.equals("")) {
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));//“请选择”
        }
        linearLayout.addView(layout);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sorcu) {//标识是跳转到没层级的还是二层级的公司
                    Intent intent = new Intent();//跳转到一层级的公司
                    intent.setClass(context, CompanyName2.class);
                    intent.putExtra("orderid", 4);
                    // companyid stays null until set or setText runs, so the first launch sends a
                    // null extra.
                    intent.putExtra("comid", companyid);
                    context.startActivityForResult(intent, 2);//请求ID 为2
                } else {
                    Intent intent = new Intent();//跳转到二层级的公司
                    intent.setClass(context, TwoCCompany2.class);
                    intent.putExtra("work", "work");
                    intent.putExtra("comid", companyid);
                    context.startActivityForResult(intent, 3);//请求id为3
                }
            }
        });
    }

    private String companyid, companyname;

    //设置所点击公司的值
    public void set(String comapnyid, String comapnyname) {
        companyid = comapnyid;
        companyname = comapnyname;
    }

    //要显示的内容和ID
    public void setText(String text, String id) {
        // An empty id clears the text and restores the hint, whatever text is passed. The id is
        // stored in every case, so the next picker launch receives the empty id.
        if (id.equals("")) {
            textView1.setText("");
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));//“请选择”
        } else {
            textView1.setText(text);
        }
        companyid = id;
    }
}
