/*
 * Shows a non-cancelable progress dialog built from login_dialog and later turns it into a result
 * state. tintDialog must run first, because it creates the dialog and binds t2, digimage and
 * digpro. Every other method reads those fields and would throw NullPointerException if called
 * before it. The result setters hide the progress bar, show the image and replace the message, and
 * diss closes the dialog.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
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

public class TintDialog2 {

    private Activity activity;
    private AlertDialog dialog;
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;


    public TintDialog2(Activity activity) {
        this.activity = activity;
    }

    public void tintDialog(String s) {

        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);

        // The dialog is shown before sizing because its window attributes are changed afterwards.
        // Width is 53% of the display width, truncated, so a 1080 px display gives (int) 572.4 =
        // 572.
        dialog = new AlertDialog.Builder(activity).setView(view)
                .show();

        Window window = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.53); // 宽度设置为屏幕53%
        window.setAttributes(p);

        dialog.setCanceledOnTouchOutside(false);
        // With both cancel paths off, the dialog stays open until diss() is called.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);

        t2 = (TextView) view.findViewById(R.id.text2);
        digimage = (ImageView) view.findViewById(R.id.imageto);
        digpro = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(s);
    }

    public void setInfoSuccess(String s) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.chenggong);
        t2.setText(s);
    }

    /**
     * Shows the image view without setting a resource, so it shows whatever the layout or an
     * earlier setter left there.
     */
    public void setInfo(String s) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        t2.setText(s);
    }

    public void setShibai(String s) {
        digimage.setVisibility(View.VISIBLE);
        digpro.setVisibility(View.GONE);
        digimage.setImageResource(R.mipmap.shibai);
        t2.setText(s);
    }

    public void setText(String text) {
        t2.setText(text);
    }


    public void diss() {
        dialog.dismiss();
    }
}
