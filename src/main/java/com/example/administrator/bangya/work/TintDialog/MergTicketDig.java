/*
 * Blocking dialog for a ticket merge. It is shown as soon as it is built and starts with a spinner
 * and progress text; a later success or failure call replaces the spinner with an icon and
 * message. Nothing but dismiss closes it.
 */
package com.example.administrator.bangya.work.TintDialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.R;

/*描述：合并工单进行中的提示框, 创建即显示, 结果出来后由调用方延时关闭*/
public class MergTicketDig {
    private AlertDialog dialog;
    private TextView text;
    private ImageView image;
    private ProgressBar progressBar;

    public MergTicketDig(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(activity).setView(view).show();
        dialog.setCanceledOnTouchOutside(false);
        // With the line above, neither outside touches nor the back key close the dialog, so it
        // stays until the caller calls dismiss.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        text = view.findViewById(R.id.text2);
        image = view.findViewById(R.id.imageto);
        progressBar = view.findViewById(R.id.reg_req_code_gif_view);
        text.setText("合并中...");
    }

    public void setChenggong() {
        result(R.mipmap.chenggong, "合并成功");
    }

    public void setShibai(String message) {
        // Failure text comes from the caller; only the icon is fixed.
        result(R.mipmap.shibai, message);
    }

    private void result(int res, String message) {
        progressBar.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(res);
        text.setText(message);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
