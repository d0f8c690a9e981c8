/*
 * Notice ticker: a single-line text view fills the layout and shows one NoticeInfo title at a
 * time. A main-thread Handler moves to the next title every 3 seconds. setArticleList restarts the
 * cycle at the first item, a tap reports the notice on screen, and detaching from the window stops
 * the timer.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.modlue.visittask_modlue.visittask.yingyong.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告轮播：逐条显示公告标题，每 3 秒切换，点击回调当前公告
 */
public class RelativeSwitcherView extends RelativeLayout {
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<NoticeInfo> list = new ArrayList<>();
    private int index;
    private OnMyClickListener onMyClickListener;
    /**
     * Reposts itself only while there are at least two notices, so a single notice stays put. With
     * three notices the index runs 0, 1, 2, 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) {
                index = (index + 1) % list.size();
                textView.setText(list.get(index).title);
                handler.postDelayed(this, 3000);
            }
        }
    };

    public interface OnMyClickListener {
        void clickWhich(NoticeInfo bean);
    }

    public RelativeSwitcherView(Context context) {
        this(context, null);
    }

    public RelativeSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyClickListener != null) {
                    // Passes null when the list is empty, so listeners must handle null.
                    onMyClickListener.clickWhich(list.isEmpty() ? null : list.get(index));
                }
            }
        });
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    public void setArticleList(List<NoticeInfo> articles) {
        // Removing the pending callback first keeps a second call from starting a second timer,
        // which would make titles advance twice as fast.
        handler.removeCallbacks(next);
        // The copy means later changes to the caller's list do not affect what is shown.
        list = new ArrayList<>(articles);
        index = 0;
        textView.setText(list.isEmpty() ? "" : list.get(0).title);
        // Posted even for zero or one item; next then does nothing and does not repost.
        handler.postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the handler when the view leaves the window; reattaching does not restart it until
        // setArticleList is called again.
        handler.removeCallbacks(next);
    }
}
