/*
 * Builds one form row for a work order field and adds it to the given LinearLayout during
 * construction. Tapping the title toggles between full text and two ellipsized lines. Tapping the
 * arrow area opens a screen chosen by count: 1 checks the storage card and write permission, then
 * opens WorkOrderEnclosure; 2 opens GoodsInfo or NewWorkFrom. tid, formlayout, list and the
 * fragment are read when the tap happens, so their setters take effect on the next tap.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.NewWorkFrom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 附件类型的view
 */
public class Address_custom {
    Activity context;
    private TextView textView;
    LinearLayout linearLayout;
    private View tolayout;

    private String formlayout;
    private boolean isread;
    private int tid;
    private boolean isopen;
    private Fragment workorderInfo_fragment;
    /**
     * Both permissions are requested together when write access is missing, and the answer goes to
     * the activity's permission callback with REQUEST_EXTERNAL_STORAGE.
     */
    private String[] PERMISSIONS_STORAGE = {      //相关敏感权限
            "android.permission.READ_EXTERNAL_STORAGE",         //读存储卡
            "android.permission.WRITE_EXTERNAL_STORAGE"};       //写存储卡
    private static final int REQUEST_EXTERNAL_STORAGE = 1;     //请求码
    LayoutInflater layoutInflater;
    /**
     * Sent to NewWorkFrom and cast to Serializable on each tap, so setlist must receive a
     * Serializable list such as ArrayList or the tap throws ClassCastException.
     */
    private List<Map<String, Object>> list=new ArrayList<>();
    //启动框架
    public Address_custom(Activity context, LinearLayout linearLayout, String name, String tupian, String tag, boolean isread,
                          int count, LayoutInflater layoutInflater,
                          String formlayout,boolean ischakan,String colrStr) {
      this.context=context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.formlayout = formlayout;
        this.isread = isread;
        this.tid = tid;
        createView(name, tupian,tag, isread, count,formlayout,ischakan,colrStr);
    }
    /**
     * Sets the tid sent to the count 2 screens; the click handler reads it through
     * Address_custom.this at tap time.
     */
    public void settid(int tid){
        this.tid=tid;
    }

    /**
     * When a fragment is set, the enclosure screen is started from it with request code 190 so the
     * result reaches the fragment instead of the activity.
     */
    public void setfragment(Fragment workorderInfo_fragment,boolean isread){
        this.workorderInfo_fragment=workorderInfo_fragment;
    }
    public void setformlayout(String formlayout){
        this.formlayout=formlayout;
    }
    public void createView(final String name,String imageurl,final String tag,final boolean isread,
                           final int count,final String formlayout, final boolean ischakan, String colorstr) {
        RelativeLayout inflate =  (RelativeLayout)layoutInflater.inflate(R.layout.workbiandan_item, null);
        textView = inflate.findViewById(R.id.textview);
        tolayout = inflate.findViewById(R.id.tolayout);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isopen starts false, so the first tap expands the title and the second collapses
                // it back to two lines with an end ellipsis.
                if (isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    isopen=false;
                        }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen=true;
                }
            }
        });

        textView.setText(name);
        tolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //type 为1是附件，为2是文字  跳转
                if (count==1){
                    // With no usable storage card only a toast is shown and nothing opens.
                    if (!Utils.existSDCard()) {
                        Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
                    }else {
                        verifyStoragePermissions(context, tag);
                    }
                }else if (count==2){

                    // Either count 2 screen returns to the activity under request code 180; any
                    // count other than 1 or 2 makes the tap do nothing.
                    Intent intent = new Intent();
                    intent.putExtra("columnName", tag);
                    intent.putExtra("columnTitle", name);
                    intent.putExtra("isread", isread);
                    intent.putExtra("tid", Address_custom.this.tid);
                    if (ischakan) {
                        intent.setClass(context, GoodsInfo.class);
                    }else {
                        intent.setClass(context, NewWorkFrom.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("list", (Serializable) list);
                        intent.putExtras(bundle);
                    }
                    context.startActivityForResult(intent, 180);
                    context.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        });
        linearLayout.addView(inflate);

    }
    /**
     * Appends an asterisk to name and passes '*' as both markers with Color.RED to
     * Utils.setTVColor; with bitian false the title is left unchanged.
     */
    public void setbitian(boolean bitian, String name){
        if (bitian) {
            String str = "*";
            textView.setText(name + str);
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }
    }

    //检查存储权限
    public void verifyStoragePermissions(Activity activity, String tag) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            // When write access is missing only the permission dialog appears; the enclosure
            // screen opens on a later tap once access is granted.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("columnName", tag);
                intent.putExtra("info", formlayout);
                intent.putExtra("isread", isread);
                intent.setClass(activity, WorkOrderEnclosure.class);
                if (workorderInfo_fragment != null) {
                    workorderInfo_fragment.startActivityForResult(intent, 190);
                } else {
                    activity.startActivityForResult(intent, 200);
                }

                activity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } catch (Exception e) {
            // Any exception from the check or the launch is printed, and the tap ends without
            // opening a screen.
            e.printStackTrace();
        }
    }
    /**
     * Keeps the caller's reference rather than a copy, so the caller's later changes reach the
     * next NewWorkFrom launch.
     */
    public void setlist(List<Map<String, Object>> list){
        this.list=list;
    }
}
