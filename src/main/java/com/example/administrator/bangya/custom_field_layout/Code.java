/*
 * Builds a numeric input row from R.layout.wenbenlayout with the activity's inflater, appends it
 * to the given LinearLayout and reports every text change through Returninter as tag and value.
 * The tag lives on the EditText, so getTag and the callback both read it from there. A verified
 * row shows the R.string.yiyanzheng text in red and takes no focus. A row that is not editable
 * also takes no focus and answers taps with a toast. getTop raises the row and shows bitiantext,
 * and any non-empty edit lowers it again while a listener is set.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Code {
    private ConstraintLayout layout;
    TextView textView;
    private TextView mustfill;
    public EditText editText;
    Activity context;
    LinearLayout linearLayout;
    private TextView bitiantext;
    public Returninter returninter;

    /**
     * 接口监听
     */
    public interface Returninter {
        /**
         * Unlike Checkbox.Returninter, the tag comes first and the value second.
         */
        void ret(String tag, String value);
    }

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    public Code(Activity context, LinearLayout linearLayout, String code, String tag, boolean able, String value, boolean enableView, boolean isbit, String color) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(code, tag, able, value, enableView, isbit, color);
    }

    public void createView(String text, String tag, final boolean able, String value, boolean enableView, boolean isbit, String color) {
        layout = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.wenbenlayout, null);
        textView = layout.findViewById(R.id.textview);
        textView.setText(text);
        // color must be non-null. An empty string falls back to black, and any other value must be
        // a string Color.parseColor accepts.
        if (color.equals("")) {
            textView.setTextColor(Color.parseColor("#000000"));
        } else {
            textView.setTextColor(Color.parseColor(color));
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(16);
        mustfill = layout.findViewById(R.id.mustfill);
        bitiantext = layout.findViewById(R.id.bitiantext);
        editText = layout.findViewById(R.id.edit);
        editText.setTag(tag);
        // When enableView is true, the passed value is ignored: the field shows the
        // R.string.yiyanzheng text in red and cannot take focus.
        if (enableView) {//已验证
            editText.setText(MyApplication.getContext().getString(R.string.yiyanzheng));
            editText.setTextColor(Color.RED);
            editText.setFocusable(false);
        } else {
            editText.setText(value);
        }
        // Bounds the field width between the pixel values Utils.dipToPixel returns for 150 and
        // 200.
        int dip150 = Utils.dipToPixel(context, 150);
        editText.setMinimumWidth(dip150);
        int dip200 = Utils.dipToPixel(context, 200);
        editText.setMaxWidth(dip200);
        editText.setHintTextColor(Color.parseColor("#b1b1b1"));
        // Verified rows keep the red color set above. Only the other rows get the #333333 text
        // color.
        if (!enableView) {
            editText.setTextColor(Color.parseColor("#333333"));
        }
        // Number class with the decimal flag, so the keyboard offers digits and a decimal point
        // but no sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (isbit) {
            mustfill.setVisibility(View.VISIBLE);
        } else {
            mustfill.setVisibility(View.GONE);
        }
        editText.setGravity(Gravity.RIGHT);
        if (!able) {//不可编辑
            // Since this branch runs only when able is false, the call always passes false.
            editText.setFocusable(able);
        }
        // An EditText that cannot take focus still receives clicks, which is why the not-editable
        // toast sits in a click listener.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!able) {//不可编辑，添加点击事件
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
        linearLayout.addView(layout);
        // The watcher is attached after the initial setText calls, so the starting value or the
        // verified text is never reported as a change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reporting and clearing both depend on a listener being set. Clearing happens
                // only for non-empty text, so deleting everything does not bring the marking back.
                if (returninter != null) {
                    returninter.ret(editText.getTag().toString(), s.toString());
                    if (!s.toString().equals("")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            layout.setElevation(0);//设置Z轴
                            layout.setTranslationZ(0f);//设置间隔
                        }
                        bitiantext.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public String getTag() {
        // editText's tag must be non-null, or toString throws. The constructor sets it from the
        // tag argument.
        return editText.getTag().toString();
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

    //是否必填
    public int getTop() {
        // Besides reading a value, this raises the row and shows bitiantext. The returned top edge
        // is relative to linearLayout, is read before those changes, and is 0 until the row has
        // been laid out.
        int top = layout.getTop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout.setElevation(10);//设置Z轴
            layout.setTranslationZ(20);//设置间隔
        }
        bitiantext.setVisibility(View.VISIBLE);
        return top;
    }

    public void setVis() {
        // Shows bitiantext alone, leaving the elevation unchanged.
        bitiantext.setVisibility(View.VISIBLE);
    }

    public void setTextBold() {
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);//加粗
    }
}
