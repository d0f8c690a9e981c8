/*
 * Adds a group header row with a title and, when a column name is given, a collapse arrow. Tapping
 * the arrow flips a hidden flag, rotates the arrow and reports the column name and flag through
 * Returninter, so the caller can hide or show that group's fields. Tapping the title switches it
 * between one ellipsized line and full wrapping.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.R;

public class WorkOrderfenzhuTou {
    public LinearLayout linearLayout;
    public  String templatesFieldGroup;  //这个是分组的头Title
    public Activity  activity;
    private TextView  textView;
    private ImageView imageView;
    public  Returninter returninter;
    private String columnNametou;
    /**
     * True while the group is collapsed; the arrow is rotated 180 degrees in that state.
     */
    private boolean  isHidden=false;
    /**
     * Whether the title is currently fully wrapped; it starts false.
     */
    public boolean isopen;

    public Returninter getReturninter() {
        return returninter;
    }
    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }
    public interface Returninter{
        void  ret(String mColumnName,boolean isHidden);   //mColumnName 为隐藏的columnName   isHidden为是否隐藏
    }
    public  WorkOrderfenzhuTou(LinearLayout cili, String templatesFieldGroup,Activity activity, String columnNametou){
        this.linearLayout=cili;
        this.templatesFieldGroup=templatesFieldGroup;
        this.activity=activity;
        this.columnNametou=columnNametou;
        createView();
    }

    public  void createView(){
        ConstraintLayout layout=(ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.workfenzhutouitem, null);
        textView=(TextView)layout.findViewById(R.id.textview);
        textView.setText(templatesFieldGroup);
        imageView=(ImageView) layout.findViewById(R.id.shouqi);
        // columnNametou must not be null. An empty value hides the arrow and leaves the header
        // display-only.
        if(!columnNametou.equals("")){  //如果有columnName才有箭头没有就纯显示
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback the click does nothing, not even flipping the state.
                    if(returninter!=null){
                        isHidden=!isHidden;
                        if(isHidden){
                            imageView.setRotation(180);
                        }else {
                            imageView.setRotation(0);
                        }
                        returninter.ret(columnNametou,isHidden);
                    }
                }
            });
        }else {
            imageView.setVisibility(View.GONE);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isopen){
                    WorkOrderfenzhuTou.this.textView.setMaxLines(1);
                    WorkOrderfenzhuTou.this.textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    WorkOrderfenzhuTou.this.textView.setEllipsize(null);
                    WorkOrderfenzhuTou.this.textView.setSingleLine(false);
                    isopen=true;
                }
            }
        });
        linearLayout.addView(layout);
    }
    /**
     * Forces the expanded state and notifies the callback. returninter must be set first, because
     * it is called here without a null check.
     */
    public  void setZhanKai(){
       isHidden=false;
       imageView.setRotation(0);
       returninter.ret(columnNametou,isHidden);
   }
   /**
    * Marks the group collapsed and rotates the arrow without calling the callback, so the caller
    * must hide the fields itself.
    */
   public  void  setRotation(){
        isHidden=true;
       imageView.setRotation(180);
   }
}
