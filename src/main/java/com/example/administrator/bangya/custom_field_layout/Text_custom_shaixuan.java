/*
 * Adds one labelled text-entry row to a given LinearLayout and reports edits through a Returninter
 * callback. The constructor stores its arguments and calls createView at once, so the row is on
 * screen when construction returns. setReturninter and setType may be called later, because both
 * values are read only when events fire. Focus changes copy lb and type into static MainActivity
 * fields, and text changes pass lb and the new text to returninter. setEditText fills the field
 * from outside, and checks the value is numeric when isdigtal is set.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

import java.math.BigDecimal;

public class Text_custom_shaixuan {
    Context context;
    LinearLayout linearLayout;
    public EditText editText;//输入框
    /**
     * When true, setEditText only accepts strings that isNumeric can parse; typed input is not
     * checked here.
     */
    public boolean isdigtal;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    public Returninter returninter;
    //返回接口
   public interface Returninter{
        void ret(String s, String s2);//文本变化回调
    }

    private int type;

    public Text_custom_shaixuan(Context context, LinearLayout linearLayout, String text, String hint, int lins, boolean isdigtal, boolean isdecimal, final String lb, boolean isState, boolean istext, boolean isbit, String doc, LayoutInflater layoutInflater) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.isdigtal = isdigtal;
        createView(text, hint, lins, isdigtal, isdecimal, lb, isState, istext, isbit, doc, layoutInflater);

    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * textt is the row label. text becomes the field's content when istext is true; otherwise it
     * becomes the hint, replacing the default hint set below. Because of the else-if, text is set
     * to empty only when textt was not null.
     */
    public void createView(String textt, String text, int lins, boolean isdigtal, boolean isdecimal, final String lb, boolean isState, boolean istext, boolean isbit, String doc, final LayoutInflater inflater) {
        if (textt == null) {
            textt = "";
        } else if (text == null) {
            text = "";
        }
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.work_shaixuan_text_item, null);
        int height = Utils.dipToPixel(context, 50);
        relativeLayout.setMinimumHeight(height);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.text1);
        textView.setText(textt);
        editText = (EditText) relativeLayout.findViewById(R.id.text2);
        editText.setTag(lb);
        editText.setRight(height);
        editText.setHint(MyApplication.getContext().getString(R.string.qingshuru));
        if (istext) {
            editText.setText(text);
        } else {
            editText.setHint(text);
        }
        // Appends an asterisk to the label and colours that character red through
        // Utils.setTVColor.
        if (isbit) {
            textView.setText(textt + "*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }
        // A non-focusable field cannot be typed into, but setEditText can still change its text.
        if (!isState) {
            editText.setFocusable(false);
        }
        linearLayout.addView(relativeLayout);
        //焦点监听
        editText.setOnFocusChangeListener(new TextView.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MainActivity.field_name = lb;
                MainActivity.Tcctype = type;
            }
        });
        //监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (returninter != null) {
                    // The tag holds lb, set in createView, so the callback receives the field key
                    // and then the current text.
                    returninter.ret(editText.getTag().toString(), s.toString());
                }
            }
        });
    }



    //输入vaule
    public void setEditText(String s) {

        if (isdigtal) {
            boolean numeric = isNumeric(s);
            if (numeric) {
                editText.setText(s);
            } else {
                Utils.showShortToast(MyApplication.getContext(), "扫码结果不匹配此字段");
            }
        } else {
            editText.setText(s);
        }
    }

    //判断数字
    public static boolean isNumeric(String str) {
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
