/* Stand-in for the happy-bubble library's bubble dialog (not served by any registry here): a dialog holding the given
 * view in a rounded bubble, placed next to the clicked view (below it, or above when there is no room below). */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {
    private final FrameLayout bubble;
    private View clickedView;
    private Auto auto;
    private boolean transparentBackground;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A plain rounded white frame stands in for the library's bubble layout, so, unlike the
        // library, no arrow points at the clicked view.
        bubble = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        bubble.setBackground(bg);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        bubble.setPadding(pad, pad, pad, pad);
        setCanceledOnTouchOutside(true);
    }

    public void addContentView(View view) {
        bubble.addView(view);
    }

    public void setClickedView(View view) {
        clickedView = view;
    }

    public void setTransParentBackground() {
        transparentBackground = true;
    }

    public void autoPosition(Auto auto) {
        this.auto = auto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bubble);
        Window w = getWindow();
        if (w == null) {
            return;
        }
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (transparentBackground) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (clickedView != null) {
            int[] at = new int[2];
            clickedView.getLocationOnScreen(at);
            int screenH = getContext().getResources().getDisplayMetrics().heightPixels;
            bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int below = at[1] + clickedView.getHeight();
            boolean up = auto == Auto.UP_AND_DOWN && below + bubble.getMeasuredHeight() > screenH;
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = at[0];
            lp.y = up ? Math.max(0, at[1] - bubble.getMeasuredHeight()) : below;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(lp);
        }
    }
}
