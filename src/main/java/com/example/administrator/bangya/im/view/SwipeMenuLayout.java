/*
 * Lays the first child across the full width and puts the other children in a row past its right
 * edge, then reveals them by scrolling the layout sideways. onMeasure sums the menu widths into
 * menuWidth, which bounds both finger scrolling and the open position. Touch handling first
 * intercepts a mostly horizontal drag. onTouchEvent then follows the finger and, on release,
 * animates to fully open or closed. smoothExpand and quickClose move the same scroll from code.
 */
package com.example.administrator.bangya.im.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Swipe menu: the first child is the content, the other children are the menu on its right; swipe left opens, swipe right closes
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    /**
     * Sum of the visible menu children's widths, recomputed on every measure; scrollX is kept
     * between 0 and this value.
     */
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Decided by index, so if child 0 is GONE no content child is measured and the
            // remaining visible children still count as menu.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menu items are measured at their natural width, not limited by the layout's
                // width.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                menuWidth += child.getMeasuredWidth();
            }
        }
        // Height follows the content child only; onLayout stretches the menu children to it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Content spans the layout's width, so the menu starts just past the visible area:
            // with width 720 and menu items of 80 and 100, they sit at 720–800 and 800–900.
            int w = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + w, getMeasuredHeight());
            left += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture resets the start point and the drag state.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Dragging begins only when horizontal travel exceeds the touch slop and outweighs
            // vertical travel, so vertical scrolling of an enclosing list still works. The parent
            // is then told not to take the gesture.
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases scrollX. Example: scrollX 0, lastX 300 and x
                // 260 scroll to 40, clamped to 0..menuWidth.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snaps open past the halfway point: with menuWidth 160, a release at 90 opens and
                // a release at 80 closes.
                smoothTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens the menu */
    public void smoothExpand() {
        smoothTo(menuWidth);
    }

    /** Closes the menu at once */
    public void quickClose() {
        if (animator != null) animator.cancel();
        scrollTo(0, 0);
    }

    private void smoothTo(int target) {
        // A running animation is cancelled first so two animators never fight over scrollX.
        if (animator != null) animator.cancel();
        // Starts from the current scroll, so a half-open menu animates the rest of the way in 200
        // ms.
        animator = ValueAnimator.ofInt(getScrollX(), target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollTo((int) a.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}
