/*
 * Builds a row with a label and two numeric inputs from the drop_jisuan layout, and appends it to
 * a host LinearLayout. The constructor does all the building and keeps no views, so the inputs are
 * reached only through the Returninter callback. Each edit of the first input reports its full
 * text with the weight "start", each edit of the second with "end", and both carry the column
 * name.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/**
 * 详细描述:计算器
 */

public class Drop_down_JiSuan {
   public Drop_down_JiSuan(Context context, LinearLayout linearLayout, LayoutInflater layoutInflater, String result1, String result2, String text, String columnName){
    createView(context, layoutInflater,text,linearLayout,result1,result2,columnName );
   }
    public void createView(final Context context, LayoutInflater layoutInflater, String text, LinearLayout linearLayout, String result1, String result2, final String columnName) {
            LinearLayout linearLayout1 = new LinearLayout(context);
            linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout1.setOrientation(linearLayout1.HORIZONTAL);
            linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
            int hightheight = Utils.dipToPixel(context, 50);
            linearLayout1.setMinimumHeight(hightheight);
            TextView textView = new TextView(context);
            // Width 0 with weight 1 lets the label take the width left after the inflated inputs,
            // with a 15 dp left margin.
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(0, hightheight);
            layoutParams.weight=1;
            layoutParams.leftMargin= Utils.dipToPixel(context,15);
            textView.setLayoutParams(layoutParams);
            textView.setHeight(hightheight);
            // The label gets "  :  " appended, so a text of "Price" shows as "Price  :  ".
            textView.setText(text + "  :  ");
            textView.setTextColor(Color.parseColor("#101F2C"));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout inflate = (LinearLayout) layoutInflater.inflate(R.layout.drop_jisuan, null);
            final EditText numberId = (EditText) inflate.findViewById(R.id.text);
            // Both inputs accept only digits and a decimal point. They can still be emptied, so
            // the callback may receive an empty string.
            numberId.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            final EditText phone = (EditText) inflate.findViewById(R.id.text2);
            phone.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The inputs are prefilled before the watchers are attached, so the starting values
            // never reach the callback.
            numberId.setText(result1);
            phone.setText(result2);
            linearLayout1.addView(textView);
            linearLayout1.addView(inflate);
            linearLayout.addView(linearLayout1);
        numberId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change with the whole current text: typing 1 then 2 reports
                // "1" and then "12". If no callback is set, the change is dropped.
                if(returninter != null)
                returninter.ret(columnName,s.toString(),"start");
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as the first input, but the weight "end" marks the value as coming from the
                // second field.
                if(returninter != null)
                returninter.ret(columnName,s.toString(),"end");
            }
        });
    }

    /**
     * The callback can only be set after the constructor returns, so nothing is reported before
     * this call.
     */
    public void setDrop_down_shuang(Returninter returninter) {
        this.returninter = returninter;
    }
    /**
     * The host implements this to receive the column name, the full current text and "start" or
     * "end" for the field that changed.
     */
    public interface Returninter{
        public void ret(String columnName,String value,String weight);
    }

    public Returninter getReturninter() {
        return returninter;
    }

    /**
     * Null until setDrop_down_shuang is called.
     */
    public Returninter returninter;
}
