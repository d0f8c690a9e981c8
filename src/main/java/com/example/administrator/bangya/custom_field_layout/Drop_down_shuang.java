/*
 * Inflates the timedoboselect layout into a caller-supplied LinearLayout, with a label and a
 * date-range text, and shows a DoubleDateSelectDialog when the range text is tapped. The dialog is
 * created on the first tap and reused after that. When a range is chosen, the text becomes
 * "start~end" and the stored tag, start and end go to the Returninter callback. The callback is
 * set through setDrop_down_shuang.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.R;
import com.example.doubledatepicker.DoubleDateSelectDialog;

import java.util.Calendar;

public class Drop_down_shuang {
    Activity context;
    LinearLayout linearLayout;
    private TextView textView1;
    private TextView textView2;
    public Returninter returninter;
    /**
     * Kept in a field rather than on a view; it is the first argument of every ret call and is
     * what getTag returns.
     */
    private String tag;//保存标签


    public Returninter getReturninter() {
        return returninter;
    }

    /**
     * This is the setter for the callback; it is read only when a range is chosen, so it can be
     * set after construction.
     */
    public void setDrop_down_shuang(Drop_down_shuang.Returninter returninter) {
        this.returninter = returninter;
    }
    public interface Returninter{
        void ret(String time,String s,String e);
    }

    public Drop_down_shuang(Activity context, LinearLayout linearLayout, String strt, String end, String num, boolean close, boolean permission, boolean kong,LayoutInflater layoutInflater,String weikong){
        this.context=context;
        this.linearLayout=linearLayout;
        this.tag=num;
        createView(strt,end,num,close,permission,kong,layoutInflater,weikong);

    }
    public void createView(String strt,String end,String num,final boolean close,boolean permission,boolean kong,LayoutInflater layoutInflater,String weikong){
        if(strt==null){
            strt="";
        }
        if(end==null){
            end="";
        }
        //线性布局
        ConstraintLayout  constraintLayout= (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.timedoboselect,null);
        // The layout is inflated with a null root, so layout_* attributes on its root element are
        // not applied when it is added to the parent.
        textView1=constraintLayout.findViewById(R.id.textview);
        textView1.setText(strt);
        textView2=constraintLayout.findViewById(R.id.textview1);
          // For example, end "A" with weikong "B" shows "A~B"; when end is empty, textView2 keeps
          // whatever text the layout defines and weikong is not used.
          if(!end.equals("")){
                textView2.setText(end+"~"+weikong);//显示内容
          }
        linearLayout.addView(constraintLayout);

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomTimePicker();
            }
        });
    }

    private DoubleDateSelectDialog mDoubleTimeSelectDialog;

    public void showCustomTimePicker() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; numbers are not zero-padded, so month index
        // 2, day 5 gives "...-3-5".
        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DATE);


        // time is recomputed on every call, but it only reaches the dialog when the dialog is
        // first created; later opens reuse the dialog and its listeners.
        if (mDoubleTimeSelectDialog == null) {
            mDoubleTimeSelectDialog = new DoubleDateSelectDialog(context, "2000-11-12", "2100-02-11", time);

            mDoubleTimeSelectDialog.setOnDateSelectFinished(new DoubleDateSelectDialog.OnDateSelectFinished() {
                @Override
                public void onSelectFinished(String s, String e) {
                   // The shown text is updated before the callback runs, so a callback that calls
                   // setTextView2 overrides it.
                   textView2.setText(s+"~"+e);
                    if(returninter!=null){
                        returninter.ret(tag,s,e);
                    }
                }
            });
            mDoubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

        // Guards against showing the dialog again if the range text is tapped while the dialog is
        // already open.
        if (!mDoubleTimeSelectDialog.isShowing()) {
            mDoubleTimeSelectDialog.show();
        }
    }

    /**
     * setText1 replaces the label and setTextView2 replaces the range text; neither changes the
     * tag or calls the callback.
     */
    public void setText1(String end){
        textView1.setText(end);
    }
    public void setTextView2(String end){
        textView2.setText(end);
    }


    /**
     * Returns the stored tag field, the num value passed to the constructor.
     */
    public String getTag(){
        return tag;
    }
}
