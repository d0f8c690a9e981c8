/*
 * Builds a selector row from the xiala_item layout with a label and a value text, and appends it
 * to a host LinearLayout. The row does no choosing of its own: a tap on the value calls the
 * Returninter callback with the column name, and the chosen value is written back through setText.
 * Non-empty setText also clears the required-field highlight, setVis shows the required marker
 * again, and getTop hands the row's views to Fieldsrequired. The callback must be set with
 * setReturninter before the tap for the tap to report anything.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/**
 * 详细描述:选择器
 */

public class DateSelected {
    Activity context;
    LinearLayout linearLayout;
    TextView textView1;
    private View Takephoto;
    private View bitiantext;
    private ConstraintLayout layout;
    TextView textView;
    private boolean isopen;
    private String title;
    TextView mustfill;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    /**
     * Null until setReturninter is called. Until then, a tap on the value only expands the text.
     */
    public Returninter returninter;

    /**
     * title keeps the raw label text, null included, for use by getTop.
     */
    public DateSelected(Activity context, LinearLayout linearLayout, String text, String value, String columnName, boolean isState, boolean isJianJi, boolean isBiTian, String yanse) {
        this.context = context;
        this.linearLayout = linearLayout;
        title = text;
        createView(text, value, columnName, isState, isJianJi, isBiTian, yanse);
    }

    public void createView(String text, String value, final String columnName, final boolean isState, final boolean isJianJi, boolean isBiTian, String yanse) {
        // Null text and value become empty strings, so the later equals check and setText calls do
        // not fail.
        if (text == null) {
            text = "";
        }
        if (value == null) {
            value = "";
        }
        LayoutInflater inflater = context.getLayoutInflater();
        layout = (ConstraintLayout) inflater.inflate(R.layout.xiala_item, null);
        textView = (TextView) layout.findViewById(R.id.textview);
        // yanse must be non-null, and a non-empty value must be a color string that
        // Color.parseColor accepts.
        if (!yanse.equals("")) {
            textView.setTextColor(Color.parseColor(yanse));
        }
        mustfill = (TextView) layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        Takephoto = layout.findViewById(R.id.Takephoto);
        int maxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(maxwidth);
        textView.setText(text);
        // This handler also changes textView1, which is looked up only after this point. That
        // works because the lookup finishes before any tap can run.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView1.setMaxLines(2);
                    textView1.setEllipsize(TextUtils.TruncateAt.END);


                    isopen = false;

                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    textView1.setEllipsize(null);
                    textView1.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        textView1 = (TextView) layout.findViewById(R.id.textview1);
        // The column name is kept as the value view's tag, and getTag reads it back for the
        // callback.
        textView1.setTag(columnName);
        if (isBiTian) {
            mustfill.setVisibility(View.VISIBLE);

        }
        // When isJianJi is true the value is not shown. A non-empty value then leaves the view
        // blank with no hint, because the hint below is set only for an empty value.
        if (!isJianJi) {
            textView1.setText(value);
        }
        if (value.equals("")) {
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }
        // isopen is still false here, so a new row always starts with both views collapsed to two
        // lines with an ellipsis.
        if (isopen) {
            textView.setEllipsize(null);
            textView.setSingleLine(false);
            textView1.setEllipsize(null);
            textView1.setSingleLine(false);
        } else {
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView1.setMaxLines(2);
            textView1.setEllipsize(TextUtils.TruncateAt.END);

        }
        linearLayout.addView(layout);
        // A tap always expands both texts first. It then reports the column if isState is true, or
        // only shows the bukejianji toast if it is false.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textView.setEllipsize(null);
                textView.setSingleLine(false);
                textView1.setEllipsize(null);
                textView1.setSingleLine(false);
                isopen = true;
                if (isState) {
                    if (returninter != null) {
                        returninter.ret(getTag());
                    }
                } else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }

            }
        });

    }

    public String getTag() {
        return (String) textView1.getTag();
    }

    public void hidden(boolean isHidden) {
        if (isHidden) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * text must be non-null. Non-empty text drops the elevation on API 21 and above, hides
     * bitiantext and makes Takephoto transparent. An empty string only clears the value and leaves
     * those views as they were.
     */
    public void setText(String text) {
        textView1.setText(text);
        if (!text.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);
                layout.setTranslationZ(0);
            }
            bitiantext.setVisibility(View.GONE);
            int color = Color.parseColor("#00000000");
            Takephoto.setBackgroundColor(color);
        }

    }

    public void setTextBold() {
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    /**
     * Implemented by the host to react to a tap on the value; it receives the column name stored
     * as the tag.
     */
    public interface Returninter {
        public void ret(String columnName);
    }

    public int getId() {
        return textView1.getId();
    }

    /**
     * Creates a new Fieldsrequired on each call and returns its result for this row's views.
     */
    public int getTop() {
        return new Fieldsrequired().getTop(layout, title, Takephoto, bitiantext);
    }

    /**
     * Shows the required marker again, undoing the hide done by setText; the Takephoto background
     * is not restored.
     */
    public void setVis() {
        bitiantext.setVisibility(View.VISIBLE);
    }
}
