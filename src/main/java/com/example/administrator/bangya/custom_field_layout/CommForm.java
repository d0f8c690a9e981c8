/*
 * Builds one tappable form row from the commodity_list layout, appends it to a host LinearLayout
 * and routes taps to other screens. The constructor stores the host pieces and then calls
 * createView, which inflates the row, fills its label and status badge, and wires the click
 * handlers. The count argument picks the tap action: 1 checks storage permission through
 * verifyStoragePermissions before opening WorkOrderEnclosure, and 2 starts GoodsInfo or
 * NewWorkFrom for a result, carrying the list given to setlist. hidden and setTextBold act on the
 * inflated row, so they rely on createView having run.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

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
 * 表单下载
 */

public class CommForm {

    private ConstraintLayout layout;
    private String tag;
    FragmentActivity context;
    LinearLayout linearLayout;
    LayoutInflater layoutInflater;
    private TextView textView;
    /**
     * Expanded state of the label. It starts false, so the first tap on the label expands it and
     * the next tap collapses it back to two lines.
     */
    private boolean isopen;
    private View tolayout;
    private boolean isread;
    private int tid;
    /**
     * Both storage permissions are requested together, though verifyStoragePermissions only checks
     * the write permission.
     */
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read when a count 2 row is tapped, not when the row is built, so setlist can be called any
     * time before that tap. The value is cast to Serializable for the Bundle; the default
     * ArrayList meets that, and any list passed to setlist must too.
     */
    private List<Map<String,Object>> list=new ArrayList<>();
    /**
     * isread and tid are kept as fields because the click handler reads them at tap time.
     * layoutInflater must be assigned before createView, because createView inflates at once.
     */
    public CommForm(FragmentActivity context, LinearLayout linearLayout, String text, String value, final String tag, boolean isState
            , final int count, LayoutInflater layoutInflater, String maxSize, final String payStat, boolean clickable, final boolean ischakan, String yanse, boolean isread, int tid) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.isread=isread;
        this.tid=tid;
        this.tag=tag;
       createView(text, value, tag, isState, count, maxSize, payStat, clickable, ischakan, yanse);
    }

    public void createView(final String text, final String value, final String tag, boolean isState, final int count, String maxSize, final String payStat, boolean clickable, final boolean ischakan, String yanse) {
           layout = (ConstraintLayout) layoutInflater.inflate(R.layout.commodity_list, null);
           textView = (TextView) layout.findViewById(R.id.textview);
           // yanse must be non-null. A non-empty value must be a color string that
           // Color.parseColor accepts, such as "#333333", or the call throws.
           if (!yanse.equals("")) {
               textView.setTextColor(Color.parseColor(yanse));
           }
           tolayout = layout.findViewById(R.id.tolayout);
           textView.setText(text);
           int maxwidth = Utils.getmaxwidth(MyApplication.getContext());
           textView.setMaxWidth(maxwidth);
           textView.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   // Collapsed shows at most two lines ending in an ellipsis. Expanded drops the
                   // ellipsis and allows any number of lines.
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
           TextView pingjiadiv = (TextView) layout.findViewById(R.id.pingjia);

           // payStat must be non-null. "0" and "1" each set a string, a background and a color on
           // the badge, "2" removes the badge from layout, and any other value leaves it as
           // inflated.
           if (payStat.equals("0")) {
               pingjiadiv.setText(MyApplication.getContext().getString(R.string.weizhifu));
               pingjiadiv.setBackgroundResource(R.drawable.work_qiangming_back2);
               pingjiadiv.setTextColor(Color.parseColor("#7F8080"));
           } else if (payStat.equals("1")) {
               pingjiadiv.setText(MyApplication.getContext().getString(R.string.yizhifu));
               pingjiadiv.setBackgroundResource(R.drawable.work_qianming_back1);
               pingjiadiv.setTextColor(Color.parseColor("#006EFF"));
           } else if (payStat.equals("2")) {
               pingjiadiv.setVisibility(View.GONE);
           }


           // The row is added before the click wiring, so a non-clickable row is still shown, only
           // without a tap action.
           linearLayout.addView(layout);
           if (clickable) {
               tolayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Any count other than 1 or 2 makes the tap do nothing.
                       if (count == 1) {
                           if (Utils.existSDCard()) {
                               verifyStoragePermissions(context, tag);
                           } else {
                               Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
                           }
                       } else if (count == 2) {

                           // The extras carry the column tag, the label text, payStat under the
                           // key payStart, and the isread and tid fields.
                           Intent intent2 = new Intent();
                           intent2.putExtra("columnName", tag);
                           intent2.putExtra("columnTitle", text);
                           intent2.putExtra("payStart", payStat);
                           intent2.putExtra("isread", isread);
                           intent2.putExtra("tid", tid);
                           // Only the NewWorkFrom branch attaches the list; GoodsInfo gets the
                           // extras alone.
                           if (ischakan) {
                               intent2.setClass(context, GoodsInfo.class);
                           } else {
                               intent2.setClass(context, NewWorkFrom.class);
                               Bundle bundle = new Bundle();
                               bundle.putSerializable("list", (Serializable) list);
                               intent2.putExtras(bundle);
                           }

                           // Started for a result with request code 190, so the reply arrives in
                           // the host activity's onActivityResult.
                           context.startActivityForResult(intent2, 190);
                           context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                       }
                   }
               });
           }
    }
    public void setlist(List<Map<String,Object>> list) {
        this.list = list;
    }
    /**
     * If write permission is missing, this only raises the system request and returns. Nothing in
     * this class reacts to the grant, so the user must tap again to reach WorkOrderEnclosure. Any
     * exception is printed and swallowed.
     */
    public void verifyStoragePermissions(Activity activity, String tag) {

        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                // With permission granted, this opens WorkOrderEnclosure with the tag as
                // columnName, as a plain start with no result.
                Intent intent1 = new Intent();
                intent1.putExtra("columnName", tag);
                intent1.setClass(activity, WorkOrderEnclosure.class);
                activity.startActivity(intent1);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the constructor's tag, which is also the columnName extra sent by both tap actions.
     */
    public String getTag() {
        return tag;
    }

    /**
     * GONE takes the row out of layout rather than leaving a blank gap.
     */
    public void hidden(boolean isHidden) {
        if (isHidden) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void setTextBold() {
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }
}
