/*
 * Adds one location row for a custom field: a title, an input holding the address text, and a
 * navigation icon appended to the supplied LinearLayout. Tapping the icon passes the first part of
 * the value to Initiallize_map, slides in ll_map and shows mappop at the bottom. setview must run
 * before any tap because the click reads mappop, ll_map and viewpop. Edits are reported through
 * returninter, and any focus change stores the tag and type 2 in MainActivity's static fields.
 * setText replaces the value and rebinds the icon to the new text.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Initiallize_map;
import com.example.administrator.bangya.utils.Utils;

public class GeograPost {
    private Activity context;
    private LinearLayout linearLayout;
    private EditText viewById1;
    private LayoutInflater layoutInflater;
    public interface Returninter
    {
        void ret(String tag, String value);
    }
    private ImageView daohang;
    public Text_custom.Returninter returninter;

    public Text_custom.Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Text_custom.Returninter returninter) {
        this.returninter = returninter;
    }
    private PopupWindow mappop = null;
    //定位
    private LinearLayout ll_map;
    private View viewpop;
    /**
     * Decides whether the navigation icon is visible when the row is built.
     */
    private boolean islaiyuan;

    /**
     * value must be non-null, since createView calls value.contains before any null check.
     */
    public GeograPost(Activity context, LinearLayout linearLayout, String title  , boolean isbit, String colour, LayoutInflater layoutInflater, boolean isedit, String value, String tag, boolean islaiyuan)
    {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.islaiyuan = islaiyuan;
        createView(title,isbit,isedit,value,tag);
    }

    /**
     * Supplies the popup, its animated container and the content view that every icon tap uses.
     */
    public void setview(PopupWindow mappop, LinearLayout ll_map, View viewpop) {
        this.mappop = mappop;
        this.ll_map = ll_map;
        this.viewpop = viewpop;
    }

    public void createView(String title  , boolean isbit, final boolean isedit, final String value, final String tag)
    {
        if (title == null)
            title = "";
        String[] split;
        // The ASCII comma is tried first, then the full-width "，". "A,B" gives ["A","B"], "A"
        // gives ["A"] and "" gives [""], so finalSplit[0] always exists.
        if (value.contains(","))
            split = value.split(",");
        else
            split = value.split("，");
        LinearLayout linearLayout2 = (LinearLayout) layoutInflater.inflate(R.layout.geograpostitem,null);
        TextView texttitle = (TextView) linearLayout2.findViewById(R.id.texttitle);
        texttitle.setText(title);
        daohang = (ImageView) linearLayout2.findViewById(R.id.daohang);
        final String[] finalSplit = split;
        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Initiallize_map is built on each tap; ll_map starts its slide-in before
                // mappop is shown at the bottom of linearLayout's window.
                Initiallize_map initiallize_map = new Initiallize_map(mappop, ll_map, viewpop, context, finalSplit[0], "");
                initiallize_map.initMap();
                ll_map.startAnimation(AnimationUtils.loadAnimation(context,R.anim.activity_translate_in));
                mappop.showAtLocation(linearLayout, Gravity.BOTTOM,0,0);
            }
        });
        if (islaiyuan){
            daohang.setVisibility(View.VISIBLE);
        }else {
            daohang.setVisibility(View.GONE);
        }
        if (isbit) {
            texttitle.setText(title + "*");
            Utils.setTVColor(texttitle.getText().toString(),'*','*', Color.RED,texttitle);
        }
        viewById1 = (EditText) linearLayout2.findViewById(R.id.text);
        viewById1.setTag(tag);
        // An empty value shows the input prompt as a hint.
        if (value == null || value.equals(""))
            viewById1.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        else
            viewById1.setText(value);

        if (!isedit) {
            viewById1.setEnabled(false);
        }
        viewById1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isedit) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        viewById1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus; the type recorded is always 2 for this
                // row.
                MainActivity.field_name = tag;
                MainActivity.Tcctype = 2;
            }
        });
        viewById1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("");
                // Reports only when a callback is set; setText's own change is reported the same
                // way.
                if (returninter != null)
                {
                    returninter.ret(viewById1.getTag().toString(),s.toString());
                }
            }
        });
        // The row is appended only after all its views are wired.
        linearLayout.addView(linearLayout2);
    }

    /**
     * text must be non-null. Empty text hides the icon whatever islaiyuan was; otherwise the icon
     * is shown and its listener replaced.
     */
    public void setText(String text) {
        viewById1.setText(text);
        if (text.equals("")) {
            daohang.setVisibility(View.GONE);
        } else {
            daohang.setVisibility(View.VISIBLE);
            // Only the ASCII comma is split here, so "A，B" passes the whole string to the map.
            final String[] split = text.split(",");
            // "," splits to an empty array, so the earlier listener is kept in that case.
            if (split.length > 0) {
                daohang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Initiallize_map initiallize_map = new Initiallize_map(mappop, ll_map, viewpop, context, split[0], "");
                        initiallize_map.initMap();
                        ll_map.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                        mappop.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        }
    }
}
