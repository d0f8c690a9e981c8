package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.im.callback.OnScrollStopListener;

/**
 * Chat list: calls OnScrollStopListener when scrolling stops
 * 2 on every stop, 1 stopped at the top (oldest messages, more can be loaded), 3 stopped at the bottom (newest messages)
 */
public class CRecyclerView extends RecyclerView {
    private OnScrollStopListener onScrollStopListener;

    public CRecyclerView(Context context) {
        this(context, null);
    }

    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        onScrollStopListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || onScrollStopListener == null) return;
        onScrollStopListener.onScrollStop(2);
        if (!canScrollVertically(-1)) {
            onScrollStopListener.onScrollStop(1);
        } else if (!canScrollVertically(1)) {
            onScrollStopListener.onScrollStop(3);
        }
    }
}
