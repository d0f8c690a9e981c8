/*
 * Shows a bottom popup with a single save-video action and cancel, built from the shared
 * item_popupwindows layout. The camera and extra buttons of that layout are hidden and the photo
 * button is relabelled with a fixed text. Tapping it calls the caller's FujiandeleteCall.queding()
 * to do the save and then dismisses the popup. The constructor builds the popup through the
 * supplied inflater, and start() animates it in at the bottom and hides the keyboard.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.administrator.bangya.R;

/**点击保存视频*/
public class SaveVideo {


  private   LinearLayout ll_popup2 ;
    private PopupWindow pop2 = null;
    private Activity activity;
    private  View vv;//点击布局控件

    public void setFujiandeleteCall(FujiandeleteCall fujiandeleteCall) {
        this.fujiandeleteCall = fujiandeleteCall;
    }

    /**
     * Optional; when null the save button only dismisses the popup.
     */
    private FujiandeleteCall fujiandeleteCall;
    private View popviews ;
    private LayoutInflater layoutInflater;

    public SaveVideo(Activity activity, View v, LayoutInflater layoutInflater) {
        this.activity=activity;
        this.vv=v;
        this.layoutInflater=layoutInflater;
        initPhoto2();
    }

    public void initPhoto2() {
        // Inflated through the inflater passed to the constructor.
        popviews = layoutInflater.inflate(R.layout.item_popupwindows, null);
        ll_popup2 = (LinearLayout) popviews.findViewById(R.id.ll_popup) ;
        pop2 = new PopupWindow(activity);
        //--设置弹出框距离边框的距离以及显示方式和背景
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(true);
        pop2.setContentView(popviews);
        RelativeLayout parent2 = (RelativeLayout) popviews.findViewById(R.id.parent);
        Button bt12 = (Button) popviews
                .findViewById(R.id.item_popupwindows_camera);
        // The label is set but the button is hidden straight after, so it never appears.
        bt12.setText("视频");
        bt12.setVisibility(View.GONE);
        Button bt22 = (Button) popviews
                .findViewById(R.id.item_popupwindows_Photo);
        // This label is a fixed string in the code, not a string resource.
        bt22.setText("保存视频");
        Button bt32 = (Button) popviews
                .findViewById(R.id.item_popupwindows_cancel);
        Button bt42 = (Button) popviews
                .findViewById(R.id.item_popupwindows_cameras);
        // The extra button is hidden as well; its listener below only dismisses.
        bt42.setVisibility(View.GONE);

        // Tapping the root layout closes the popup without saving.
        parent2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt22.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(fujiandeleteCall!=null)
                {
                    // The save callback runs before dismissal.
                    fujiandeleteCall.queding();//执行下载 保存文件操作
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });

        bt32.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel only closes the popup.
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt42.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });

    }
    public void start() {
        //展示动画
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in);
        ll_popup2.startAnimation(animation);
        // Anchored to the bottom of the window containing vv, with no offset.
        pop2.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any open soft keyboard so the popup is not covered.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
