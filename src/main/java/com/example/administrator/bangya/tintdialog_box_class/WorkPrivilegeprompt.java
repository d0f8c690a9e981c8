/*
 * Shows a notice dialog from work_privilegeprompt at 65% of the screen width, which closes when
 * the queding view is tapped. Each tint() call builds and shows a new dialog and stores it in
 * dialog, which the click listener then dismisses.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.bangya.R;

public class WorkPrivilegeprompt {

    Activity context;

    AlertDialog dialog;

    public WorkPrivilegeprompt(Activity activity) {
        this.context = activity;
    }

    public void tint() {
        View view = LayoutInflater.from(context).inflate(R.layout.work_privilegeprompt, null);
        dialog = new AlertDialog.Builder(context).setView(view)
                .show();
        Window window = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Truncated to int, so a 1080 px display gives 702.
        p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕65%
        window.setAttributes(p);
        // Outside touches are ignored, but setCancelable is left at its default, so the back key
        // can still close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView textView1 = (TextView) view.findViewById(R.id.text1);
        TextView textView2 = (TextView) view.findViewById(R.id.text2);
        TextView queding = (TextView) view.findViewById(R.id.queding);

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
