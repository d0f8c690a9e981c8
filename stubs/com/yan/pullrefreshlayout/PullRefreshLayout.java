/*
 * Stand-in for the pull-to-refresh layout of the com.yan:pullrefreshlayout library (not served by any registry here):
 * a ViewGroup around one content view. Pulling down past the refresh trigger distance (when the content is at its top)
 * starts a refresh, pulling up past the load trigger distance (when load-more is on and the content is at its end)
 * starts a load; the listener is told, and refreshComplete()/loadMoreComplete() slide back. A header or footer view
 * that implements OnPullListener follows the pull.
 */
package com.yan.pullrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Unlike the library's layout, this stub has no nested scrolling support, so a pull is noticed
 * only through intercepted touch events and never through a nested scrolling child's callbacks.
 */
public class PullRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    /** The pull as a header or footer sees it: percent is the pull over the trigger distance. */
    public interface OnPullListener {
        void onPullChange(float percent);

        void onPullHoldTrigger();

        void onPullHoldUnTrigger();

        void onPullHolding();

        void onPullFinish(boolean flag);

        void onPullReset();
    }

    private final int touchSlop;
    private final Handler main = new Handler(Looper.getMainLooper());
    private View target, header, footer;
    private OnRefreshListener listener;
    private int refreshTrigger, loadTrigger;
    private boolean loadMoreEnable, refreshing, loading, dragging, overTrigger;
    private float downY, move;
    private ValueAnimator animator;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshTrigger = loadTrigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View view) {
        header = swap(header, view);
    }

    public void setFooterView(View view) {
        footer = swap(footer, view);
    }

    private View swap(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        addView(view);
        return view;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setRefreshTriggerDistance(int distance) {
        refreshTrigger = distance;
    }

    public void setLoadTriggerDistance(int distance) {
        loadTrigger = distance;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header holding and calls onRefresh, as a full pull would (on the next main-loop turn). */
    public void autoRefresh() {
        main.post(() -> {
            if (refreshing || loading) {
                return;
            }
            refreshing = true;
            pull(header).onPullHolding();
            animateTo(refreshTrigger);
            if (listener != null) {
                listener.onRefresh();
            }
        });
    }

    public void refreshComplete() {
        if (refreshing) {
            refreshing = false;
            pull(header).onPullFinish(true);
        }
        animateTo(0);
    }

    public void loadMoreComplete() {
        if (loading) {
            loading = false;
            pull(footer).onPullFinish(true);
        }
        animateTo(0);
    }

    private View content() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (c != header && c != footer) {
                    return target = c;
                }
            }
        }
        return target;
    }

    private static final OnPullListener NONE = new OnPullListener() {
        public void onPullChange(float percent) {
        }

        public void onPullHoldTrigger() {
        }

        public void onPullHoldUnTrigger() {
        }

        public void onPullHolding() {
        }

        public void onPullFinish(boolean flag) {
        }

        public void onPullReset() {
        }
    };

    private static OnPullListener pull(View v) {
        return v instanceof OnPullListener ? (OnPullListener) v : NONE;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int hs = c == header || c == footer ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int top = c == header ? -c.getMeasuredHeight() : c == footer ? h : 0;
            c.layout(0, top, w, top + c.getMeasuredHeight());
        }
        setMove(move);
    }

    private void setMove(float value) {
        move = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void animateTo(float to) {
        if (animator != null) {
            animator.cancel();
        }
        final View edge = move > 0 ? header : footer;
        if (move == to) {
            settled(edge);
            return;
        }
        animator = ValueAnimator.ofFloat(move, to).setDuration(300);
        animator.addUpdateListener(a -> setMove((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                settled(edge);
            }
        });
        animator.start();
    }

    private void settled(View edge) {
        if (move == 0 && !refreshing && !loading) {
            pull(edge).onPullReset();
        }
    }

    /** Follows DOWN and MOVE events until a pull starts; true once it has. */
    private boolean track(MotionEvent e) {
        View c = content();
        if (c == null || refreshing || loading) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (!dragging && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getY() - downY;
            dragging = dy > touchSlop && !c.canScrollVertically(-1)
                    || dy < -touchSlop && loadMoreEnable && !c.canScrollVertically(1);
            if (dragging) {
                downY = e.getY();
                overTrigger = false;
            }
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            track(e);
            return !refreshing && !loading && content() != null;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float m = (e.getY() - downY) / 2;
                if (!loadMoreEnable) {
                    m = Math.max(0, m);
                }
                boolean down = m >= 0;
                int trigger = down ? refreshTrigger : loadTrigger;
                OnPullListener p = pull(down ? header : footer);
                setMove(m);
                p.onPullChange(Math.abs(m) / trigger);
                boolean over = Math.abs(m) >= trigger;
                if (over != overTrigger) {
                    overTrigger = over;
                    if (over) {
                        p.onPullHoldTrigger();
                    } else {
                        p.onPullHoldUnTrigger();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (overTrigger && move > 0) {
                    refreshing = true;
                    pull(header).onPullHolding();
                    animateTo(refreshTrigger);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (overTrigger && move < 0) {
                    loading = true;
                    pull(footer).onPullHolding();
                    animateTo(-loadTrigger);
                    if (listener != null) {
                        listener.onLoading();
                    }
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
