/*
 * Shows a progress dialog on login_dialog at 57% of the screen width, then swaps it to a fixed
 * success or network message. intiView creates the dialog and binds the views. dismiss, setView,
 * setchengong and setshibai all dereference fields it sets, so intiView must be called first.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.R;

public class WorkDialog {

    /**
     * 上下文
     */
    private Activity activity;

    public WorkDialog(Activity activity) {
        this.activity = activity;
    }

    private Dialog dialog;

    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;

    public void intiView(String s) {
        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);

        dialog = new AlertDialog.Builder(activity).setView(view)
                .show();

        //获取控件（必须在所加载的View中进行查找）

        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        Window window = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // The width is 57% of the display width truncated to int, so a 720 px display gives 410.4,
        // which becomes 410.
        p.width = (int) (d.getWidth() * 0.57); // 宽度设置为屏幕57%
        window.setAttributes(p);

        // With outside touches and the back key both disabled, only dismiss() closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        /** 设置是否能通过回退键关 */
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2.setText(s);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Swaps the spinner for the image and shows a fixed message; the image resource is not set
     * here.
     */
    public void setView() {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText("网络异常");
    }

    public void setchengong() {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        t2.setText("提交成功");
    }

    /**
     * Unlike setchengong, this leaves the image resource unchanged, so it shows whatever the
     * layout or an earlier call set.
     */
    public void setshibai(String s) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(s);
    }
}
