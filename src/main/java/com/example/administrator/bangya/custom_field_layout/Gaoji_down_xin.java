/*
 * Adds one selector row for a multi-option custom field: a title label and a value label appended
 * to the supplied LinearLayout. On an editable row, tapping the value opens
 * AdvancedCheckBoxActivity with the field tag, title, options string and option list, using
 * request code 4. setText and setlist later replace the shown value and the option list, and
 * getTag and getId identify the row's value view.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.AdvancedCheckBoxActivity;

import java.util.ArrayList;
import java.util.List;

public class Gaoji_down_xin {
    public Activity context;
    LinearLayout linearLayout;
    private String str;
    TextView textView1;
    /**
     * Replaced by the constructor's optionslist, so the initial empty list is not kept.
     */
    private List<String> list = new ArrayList<>();
    private String options;
    /**
     * str, options and list are set before createView because the click intent reads them.
     */
    public Gaoji_down_xin(Activity context, LinearLayout linearLayout, String title , String text, String tag, boolean isedit, boolean isqiang, boolean isbit, String colour, LayoutInflater layoutInflater,String options,List<String>optionslist)
    {
        this.context = context;
        this.linearLayout = linearLayout;
        this.options = options;
        this.str = title;
        this.list = optionslist;
        createView(text,tag,isedit,isqiang,isbit,colour,layoutInflater);
    }

    public void createView(String text,final String tag, boolean isedit, boolean isqiang, boolean isbit , String colour, LayoutInflater layoutInflater)
    {
        if (str == null)
            str = "";
        if (text == null)
            text = "";
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.workxiala_item,null);
        relativeLayout.setMinimumHeight(Utils.dipToPixel(context,50));
        TextView textView = (TextView) relativeLayout.findViewById(R.id.text1);
            textView.setText(str);
        textView1 = (TextView) relativeLayout.findViewById(R.id.text2);
            textView1.setTag(tag);
        // When isqiang is true, text shows only as a hint. Otherwise it also becomes the value;
        // empty text falls back to the "choose" prompt.
        textView1.setHint(text);
        if (isbit) {
            // A required row gets a trailing "*" that Utils.setTVColor colours red.
            textView.setText(str + "*");
            Utils.setTVColor(textView.getText().toString(),'*','*', Color.RED,textView);
        }
        if (!isqiang) {
            textView1.setText(text);
        }
        if (text.equals("")) {
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }

        linearLayout.addView(relativeLayout);
        // Non-editable rows get no click listener, so tapping the value does nothing.
        if (isedit) {
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AdvancedCheckBoxActivity.class);
                    intent.putExtra("advancedname",tag);
                    intent.putExtra("title",str);
                    intent.putExtra("options",options);
                    // The cast requires list to be an ArrayList (or null); any other List type
                    // throws ClassCastException here.
                    intent.putStringArrayListExtra("string", (ArrayList<String>) list);
                    // Request code 4 is what distinguishes this result in the activity's
                    // onActivityResult.
                    context.startActivityForResult(intent, 4);
                }
            });
        }
    }

    /**
     * s must be non-null; an empty string restores the "choose" prompt.
     */
    public void setText(String s) {
        textView1.setText(s);
        if (s.equals(""))
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
    }

    /**
     * Clears the previous list object in place, which also empties it for anyone else holding it,
     * then keeps s. Passing the current list itself leaves it empty.
     */
    public void setlist(List<String> s) {
        if (list != null) {
            list.clear();
        }
        list = s;
    }

    /**
     * The id comes from the inflated layout's value TextView.
     */
    public int getId() {
        return textView1.getId();
    }

    public String getTag() {
        return (String) textView1.getTag();
    }

}
