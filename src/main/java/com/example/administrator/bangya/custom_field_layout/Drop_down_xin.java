/*
 * Inflates a workxiala_item row into a caller-supplied LinearLayout, with a label and a value view
 * that holds the row's tag. If close is true, tapping the value starts the WorkSpinner activity
 * for a result with request code 130. The intent carries the tag, the label and the options
 * string. The chosen result goes to the host Activity's onActivityResult, not to this class, and
 * setText writes a value back into the row.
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
import com.example.administrator.bangya.workorder.WorkSpinner;

public class Drop_down_xin {
    /**
     * Must be an Activity, because a tap calls startActivityForResult on it.
     */
    public Activity  context;
    LinearLayout linearLayout;
    TextView textView1;
    private String options;
    private String str;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    public Returninter returninter;
    public interface Returninter{
        void ret(String value);
    }

    public Drop_down_xin(Activity context, LinearLayout linearLayout, String strt, String end, String num, boolean close, boolean permission, boolean kong, String color, LayoutInflater layoutInflater, String options){
        this.context=context;
        this.linearLayout=linearLayout;
        this.options=options;
        // Stored in a field because the click listener sends it as the "title" extra; createView
        // turns null into an empty string before it is used.
        this.str=strt;
        createView(end,num,close,permission,kong,color,layoutInflater);
    }
    public void createView(String end,String num,final boolean close,boolean permission,boolean kong,String color,LayoutInflater layoutInflater){
        if(str==null){
            str="";
        }
        if(end==null){
            end="";
        }
        //线性布局
        RelativeLayout linearLayout1=(RelativeLayout) layoutInflater.inflate(R.layout.workxiala_item,null);
        // The row is at least 50 dp tall, whatever the inflated layout specifies.
        linearLayout1.setMinimumHeight(Utils.dipToPixel(context,50));
        TextView textView= linearLayout1.findViewById(R.id.text1);
        textView.setText(str);
        textView1 = linearLayout1.findViewById(R.id.text2);
        textView1.setTag(num);
        textView1.setHint(end);//显示内容
        //添加一个*****
        if (kong){
            // The star is added only to the displayed label, so the "title" extra sent to
            // WorkSpinner does not include it.
            textView.setText(str + (char) 42);
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }
        // The permission and empty-end rules match Drop_down_custom: without permission end is
        // real text, and an empty end gets the qingxuanze hint.
        if (!permission){
            textView1.setText(end);
        }
        if(end.equals("")){
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));//显示内容
        }
        //添加到父布局中
            linearLayout.addView(linearLayout1);
        //点击这个选项执行的事情
            if (close){
                // The listener is attached only when close is true, so a read-only row ignores
                // taps and shows no message.
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, WorkSpinner.class);
                        // The extras are read when the tap happens, so the tag and options are
                        // those set when the row was built.
                        intent.putExtra("Unique",getTag());
                        intent.putExtra("title",str);
                        intent.putExtra("options",options);
                        // Every row uses request code 130, so the "Unique" tag is the only value
                        // in the intent that tells one row from another.
                        context.startActivityForResult(intent,130);
                    }
                });
            }
    }
    public void setText(String end){
        textView1.setText(end);
    }

    public int getId(){
        return textView1.getId();
    }

    public String getTag(){
        return (String) textView1.getTag();
    }

}
