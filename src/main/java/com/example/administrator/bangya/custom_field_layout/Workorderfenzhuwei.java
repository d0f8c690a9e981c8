/*
 * Adds a group footer row to the given LinearLayout and lets the caller find it by column name and
 * show or hide it.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.administrator.bangya.R;

public class Workorderfenzhuwei {
    public LinearLayout linearLayout;
    public   Activity  activity;
    private ConstraintLayout layout;
    private  String columnNamewei;
    public  Workorderfenzhuwei(Activity activity,LinearLayout cili,String columnNamewei){
        this.activity=activity;
        this.linearLayout=cili;
        this.columnNamewei=columnNamewei;
        createView();
    }

    public  void createView(){
        layout=(ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.workorderfenzuwei, null);
        linearLayout.addView(layout);
    }

    /*
      获取对象的Tag
     */
    public  String  getTag(){
        // Returns the column name given at construction, so the caller can match this footer to
        // its group header.
        return  columnNamewei;
    }

    /**
     *隐藏分组
     * @param n 是否隐藏
     */
    public  void hidden(boolean n){
        if(n){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
        }
    }

}
