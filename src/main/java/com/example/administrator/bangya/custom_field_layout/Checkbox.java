/*
 * Builds one checkbox row from R.layout.checkboxlayout, appends it to the given LinearLayout and
 * reports each user toggle through the Returninter callback as "1" or "0" together with the row's
 * tag. The tag is stored on both the row and the CheckBox, and getTag reads it from the row. When
 * stat is false, clicks on the box are turned off and viewvc is shown, whose tap only shows a
 * toast. getTop hands the row to Fieldsrequired, and checking the box hides bitiantext, resets
 * elevation and clears Takephoto's background.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Checkbox {
    private ConstraintLayout layout;
    private TextView textView;
    private TextView mustfill;
    private View bitiantext;
    Context context;
    CheckBox checkBox;
    LayoutInflater layoutInflater;
    LinearLayout linearLayout;
    private View Takephoto;
    private View viewvc;
    public Returninter returninter;
    private boolean isopen = false;//true展开
    private String title;

    /**
     * 接口监听
     */
    public interface Returninter {
        /**
         * Unlike Code.Returninter, the value comes first and the tag second.
         */
        void ret(String value, String tag);
    }

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * Only the title is kept as a field, for getTop. The other arguments are used once by
     * createView.
     */
    public Checkbox(Context context, LinearLayout linearLayout, String title, String tag, String value, boolean stat, boolean isbit, LayoutInflater layoutInflater, String color) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.linearLayout = linearLayout;
        this.title = title;
        createView(title, tag, value, stat, isbit, color);
    }

    public void createView(String title, final String tag, final String value, final boolean stat, boolean isbit, String color) {
        layout = (ConstraintLayout) layoutInflater.inflate(R.layout.checkboxlayout, null);
        layout.setTag(tag);
        viewvc = layout.findViewById(R.id.viewvc);
        textView = layout.findViewById(R.id.textview);
        // color must be non-null. An empty string or "#101F2C" keeps the layout's text color, and
        // anything else goes through Color.parseColor.
        if (!color.equals("") && !color.equals("#101F2C")) {
            textView.setTextColor(Color.parseColor(color));
        }
        mustfill = layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        checkBox = layout.findViewById(R.id.checkBox);
        Takephoto = layout.findViewById(R.id.Takephoto);
        //先设置一个最大宽度视图自适应
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setText(title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the title between at most two lines with an end ellipsis and an
                // unrestricted multi-line form.
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        checkBox.setTag(tag);
        // Only the exact string "1" starts checked. null, "0" and any other value start unchecked.
        if (value != null) {
            if (value.equals("0")) {
                checkBox.setChecked(false);
            } else if (value.equals("1")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setChecked(false);
        }
        // With stat false, viewvc becomes visible and its tap shows the R.string.bukejianji toast.
        // The box itself is made unclickable further down.
        if (!stat) {
            viewvc.setVisibility(View.VISIBLE);
            viewvc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            });
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, nothing happens here: the value is not reported and the
                // marking is not cleared. CompoundButton has already toggled the state when
                // onClick runs, so tapping an unchecked box sends "1". Unchecking never brings the
                // marking back.
                if (returninter != null) {
                    returninter.ret(returnboolean(), tag);
                    if (returnboolean().equals("1")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            layout.setElevation(0);//设置Z轴
                            layout.setTranslationZ(0f);//设置间隔
                        }
                        bitiantext.setVisibility(View.GONE);
                        Takephoto.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
            }
        });
        // This must come after setOnClickListener, because setting a click listener makes the view
        // clickable again.
        if (!stat) {
            checkBox.setClickable(false);
        }
        if (isbit) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        linearLayout.addView(layout);
    }

    /**
     * Maps the current checked state to "1" (checked) or "0" (unchecked). This is the same string
     * format that the constructor's value argument is read in.
     */
    public String returnboolean() {
        if (checkBox.isChecked()) {
            return "1";
        } else {
            return "0";
        }
    }

    public void setCheckBox() {
        // Unchecks the box from code. No callback fires, because setChecked does not trigger the
        // click listener.
        checkBox.setChecked(false);
    }

    public String getTag() {
        return (String) layout.getTag();
    }

    /**
     * 隐藏或显示布局
     *
     * @param isshishi true 隐藏布局 false显示
     */
    public void hidden(boolean isshishi) {
        if (isshishi) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void setTextBold() {
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    //是否必填
    public int getTop() {
        // A new Fieldsrequired is created per call. The result is whatever its getTop computes
        // from the row, the title, Takephoto and bitiantext.
        Fieldsrequired fieldsrequired = new Fieldsrequired();
        return fieldsrequired.getTop(layout, title, Takephoto, bitiantext);
    }

    public void setVis() {
        // Shows bitiantext alone, without touching elevation or Takephoto.
        bitiantext.setVisibility(View.VISIBLE);
    }
}
