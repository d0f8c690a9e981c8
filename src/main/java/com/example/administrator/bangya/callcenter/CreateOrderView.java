/*
 * Draggable floating order button that lives in the normal view hierarchy and is positioned with
 * setX/setY rather than in a separate window. ACTION_DOWN records the starting view and raw touch
 * positions and refreshes the screen bounds. ACTION_MOVE places the view by the total offset from
 * that start. ACTION_UP fires the listener when the finger moved less than 10 px, then snaps
 * toward the nearer side edge. MoveAnimator eases the view there on the main thread, and the next
 * press stops it.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.callback.OnOrderClickListener;

import aldaza.remote.SystemUtils;

public class CreateOrderView extends FrameLayout {

    protected MoveAnimator mMoveAnimator;
    /**
     * Largest y, and below it largest x, that keep the view on screen: screen size minus view
     * size. init runs before layout, when getWidth() and getHeight() are 0, so these first hold
     * the full screen size until a press refreshes them.
     */
    protected int mScreenHeight;
    protected int mScreenWidth;
    private OnOrderClickListener listener;
    /**
     * View position and raw touch position captured at ACTION_DOWN; drags are measured from these,
     * not from the previous event.
     */
    private float mOriginalX;
    private float mOriginalY;
    private float mOriginalRawX;
    private float mOriginalRawY;
    private long mLastTouchDownTime;
    private long mLastTouchUpTime;
    private static final int TOUCH_TIME_SINGLE_CLICK = 150;
    private static final int TOUCH_TIME_DOUBLE_CLICK = 300;
    private TextView orderText;
    private View view;

    /**
     * Pixel gap kept from the edges when snapping.
     */
    public static final int MARGIN_EDGE = 15;

    public CreateOrderView(Context context) {
        this(context, null);
    }

    public CreateOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // inflate with this as root returns this view, so view is the button itself and
        // setBackgroundColor styles the whole button.
        view = inflate(context, R.layout.create_order_view, this);
        orderText = findViewById(R.id.order_text);
        mMoveAnimator = new MoveAnimator();
        setClickable(true);
        updateScreenSize();
    }

    void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Overload that takes a color string such as "#FF8800"; Color.parseColor throws
     * IllegalArgumentException for text it cannot parse.
     */
    void setBackgroundColor(String color) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(60f);
        bgDrawable.setColor(Color.parseColor(color));
        view.setBackground(bgDrawable);
    }

    void setOrderText(String orderText) {
        this.orderText.setText(orderText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeOriginalTouchParams(event);
                updateScreenSize();
                mMoveAnimator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                // A click is judged by distance only: a release within 10 px of the down point on
                // both axes, however long the press. The listener runs before the snap starts.
                if (isOnClickEvent(event)) {
                    listener.onClick();
                }
                moveToEdgeAlways();
                break;
            default:
                break;
        }

        return true;
    }

    private void updateViewPosition(MotionEvent event) {
        // Absolute placement: a view at x 100 pressed at raw 300 and now at raw 380 is set to x
        // 180, so rounding errors do not build up across events.
        setX(mOriginalX + event.getRawX() - mOriginalRawX);
        setY(mOriginalY + event.getRawY() - mOriginalRawY);
    }

    protected boolean isOnClickEvent(MotionEvent event) {
        if (Math.abs(event.getRawX() - mOriginalRawX) < 10
                && Math.abs(event.getRawY() - mOriginalRawY) < 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if less than 300 ms passed since the previous call, and records now as the new
     * reference, so each call both tests and resets.
     */
    protected boolean isOnDoubleClickEvent() {
        long duration = System.currentTimeMillis() - mLastTouchUpTime;
        mLastTouchUpTime = System.currentTimeMillis();
        return duration < TOUCH_TIME_DOUBLE_CLICK;
    }

    private void changeOriginalTouchParams(MotionEvent event) {
        mOriginalX = getX();
        mOriginalY = getY();
        mOriginalRawX = event.getRawX();
        mOriginalRawY = event.getRawY();
        mLastTouchDownTime = System.currentTimeMillis();
    }

    protected void updateScreenSize() {
        mScreenWidth = SystemUtils.getScreenWidth(getContext()) - getWidth();
        mScreenHeight = SystemUtils.getScreenHeight(getContext()) - getHeight();
    }

    private void move(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    public void moveToEdgeAlways() {
        final boolean isNearestLeft = isNearestLeft();
        // Left of mScreenWidth / 2 snaps to x 15, otherwise to mScreenWidth - 15. y is changed
        // only when outside 0..mScreenHeight, going to 15 or mScreenHeight - 15.
        final float moveDistance = isNearestLeft ? MARGIN_EDGE : (mScreenWidth - MARGIN_EDGE);
        final float y;
        if (getY() < 0) {
            y = MARGIN_EDGE;
        } else if (getY() > mScreenHeight) {
            y = mScreenHeight - MARGIN_EDGE;
        } else {
            y = getY();
        }
        mMoveAnimator.start(moveDistance, y);
    }

    protected boolean isNearestLeft() {
        final int middle = mScreenWidth / 2;
        return getX() < middle;
    }

    /**
     * Same easing as the call window's animator, but it moves the view through setX/setY, so float
     * steps are not truncated.
     */
    protected class MoveAnimator implements Runnable {

        private float destinationX;
        private float destinationY;
        private long startingTime;
        private Handler handler;

        MoveAnimator() {
            handler = new Handler(Looper.getMainLooper());
        }

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Ends the loop when the hierarchy's root has no parent, meaning this view is no
            // longer attached.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Example: at 200 ms progress is 0.5, so a view at x 400 heading to 15 moves by
            // -192.5. Each later run covers at least that share of what remains, and the run at
            // 400 ms covers the rest.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            move(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        private void stop() {
            handler.removeCallbacks(this);
        }
    }
}
