package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.bangya.im.callback.OnScrollStopListener;

/**
 * 聊天列表：滚动停止时回调 OnScrollStopListener
 * 2 每次停止，1 停在顶部（最早的消息，可加载更多），3 停在底部（最新的消息）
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
