/*
 * Shows a split-progress dialog as soon as it is built, then swaps its spinner for a result icon
 * once splitting ends. The caller feeds progress through setText. Touching outside only hides the
 * dialog, so isShow and show let the caller bring the same dialog back while the split keeps
 * running.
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

/*描述：拆单进度框, 显示正在拆第几张/共几张; 可以点外面隐藏, 拆单在后台继续*/
public class ChaiDanDig {
    private AlertDialog dialog;
    private TextView text;
    private ImageView image;
    private ProgressBar progressBar;
    /**
     * Total shown as the denominator of every progress text.
     */
    private int count;

    /**
     * @param count 要拆出的工单数
     * @param x     正在拆的第几张, 从1开始
     */
    public ChaiDanDig(Activity activity, int count, int x) {
        this.count = count;
        View view = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        // Builder.show() creates and displays the dialog at once, so it is already visible before
        // the views are looked up.
        dialog = new AlertDialog.Builder(activity).setView(view).show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        text = view.findViewById(R.id.text2);
        image = view.findViewById(R.id.imageto);
        progressBar = view.findViewById(R.id.reg_req_code_gif_view);
        setProgress(x);
    }

    private void setProgress(int x) {
        text.setText("正在拆单 " + x + "/" + count);
    }

    // 已拆完chaiCount张
    public void setText(int chaiCount) {
        // Adds one so the text names the order now in progress: with count 5, setText(2) shows
        // 3/5.
        setProgress(chaiCount + 1);
    }

    public void setChenggong() {
        result(R.mipmap.chenggong, "拆单完成");
    }

    public void setShibai() {
        result(R.mipmap.shibai, "拆单失败");
    }

    private void result(int res, String message) {
        // The spinner is hidden and the icon shown so only the outcome remains, and the text no
        // longer carries a count.
        progressBar.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(res);
        text.setText(message);
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
