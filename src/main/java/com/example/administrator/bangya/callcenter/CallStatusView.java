/*
 * Shows a draggable floating call indicator in its own overlay window, displaying a duration
 * string and reporting quick taps to a listener. show() adds this view to the WindowManager with
 * the layout params built in init, and hide() removes it. Dragging changes those params' x and y
 * and pushes them with updateViewLayout. On release, moveToEdgeAlways picks the nearer side edge
 * and clamps y, then MoveAnimator eases the window there on the main thread. The screen bounds the
 * snap uses are refreshed only on ACTION_DOWN, so a touch must come before any snap for them to
 * hold real values.
 */
package com.example.administrator.bangya.callcenter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.callcenter.callback.OnCallSuspensionClickListener;

import aldaza.remote.SystemUtils;

public class CallStatusView extends FrameLayout {

    /**
     * Wall-clock time of the last ACTION_DOWN; isOnClickEvent compares the release time against
     * it.
     */
    private long mLastTouchDownTime;
    /**
     * Largest y, and below it largest x, that keep the view fully on screen (screen size minus
     * view size), set in updateScreenSize; both stay 0 until the first touch.
     */
    private int mScreenHeight;
    protected int mScreenWidth;
    private OnCallSuspensionClickListener listener;
    private TextView susCallTime;
    /**
     * Raw screen coordinates of the previous touch event, so each ACTION_MOVE adds only the
     * distance moved since the last event.
     */
    private float lastX, lastY;
    protected CallStatusView.MoveAnimator mMoveAnimator;
    private static final int TOUCH_TIME_SINGLE_CLICK = 150;
    private WindowManager.LayoutParams windowLayoutParams;
    private WindowManager windowManager;
    /**
     * Gap in pixels kept between the window and the screen edge, both at the start position and
     * when snapping.
     */
    private int EDGE_MARGIN = 10;

    public CallStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallStatusView(Context context) {
        this(context, null);
    }

    public CallStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.call_suspension_layout, this);
        susCallTime = findViewById(R.id.sus_call_time);
        // The window is a 100dp square, converted to this device's pixels.
        int dp = DImenUtil2.dip2px(context, 100);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.width = dp;
        windowLayoutParams.height = dp;
        windowLayoutParams.format = PixelFormat.TRANSPARENT;
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY instead of
        // TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable and not touch-modal, so key events and touches outside the square reach
        // the windows behind. NO_LIMITS lets the window be dragged partly off screen, which is why
        // moveToEdgeAlways clamps y.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // With START|TOP gravity, x and y are offsets from the top-left corner. For example, a
        // 1080x1920 screen with dp = 300 gives x = 1080 - 300 - 10 = 770 and y = 960 - 150 = 810,
        // so the window starts at the right edge, centred vertically.
        windowLayoutParams.x += SystemUtils.getScreenWidth(getContext()) - dp - EDGE_MARGIN;
        windowLayoutParams.y += SystemUtils.getScreenHeight(getContext()) / 2 - dp / 2;
        windowLayoutParams.windowAnimations = R.style.DialogBottom;
        mMoveAnimator = new CallStatusView.MoveAnimator();
    }

    /**
     * hide() must only follow a show(), and show() must not run twice without a hide() between
     * them, since WindowManager throws on a duplicate add or on removing a view it does not hold.
     */
    public void show() {
        windowManager.addView(this, windowLayoutParams);
    }

    public void hide() {
        windowManager.removeView(this);
    }

    public void updateDuration(String duration) {
        susCallTime.setText(duration);
    }

    public void setOnCallSuspensionClickListener(OnCallSuspensionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchDownTime = System.currentTimeMillis();
                // Re-read on each press because the bounds depend on getWidth() and getHeight(),
                // which are 0 before layout.
                updateScreenSize();
                updateLastTouchPosition(event);
                // Cancels a snap still running so it does not pull against the new drag.
                mMoveAnimator.stop();
                break;
            case MotionEvent.ACTION_UP:
                // Snaps on every release, tap or drag. The click test uses elapsed time only, so
                // even a drag released within 150 ms counts as a click.
                moveToEdgeAlways();
                if(isOnClickEvent()){
                    listener.onCallClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                updateLastTouchPosition(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void updateLastTouchPosition(MotionEvent event) {
        lastX = event.getRawX();
        lastY = event.getRawY();
    }

    private void updateViewPosition(MotionEvent event) {
        // Moves by the distance since the previous event. The float deltas are added to int
        // fields, so each compound += truncates that step's fraction.
        float moveX = event.getRawX() - lastX;
        float moveY = event.getRawY() - lastY;
        windowLayoutParams.x += moveX;
        windowLayoutParams.y += moveY;
        windowManager.updateViewLayout(this, windowLayoutParams);
    }

    protected boolean isOnClickEvent() {
        long duration = System.currentTimeMillis() - mLastTouchDownTime;
        return duration < TOUCH_TIME_SINGLE_CLICK;
    }

    protected void updateScreenSize() {
        mScreenWidth = SystemUtils.getScreenWidth(getContext()) - getWidth();
        mScreenHeight = SystemUtils.getScreenHeight(getContext()) - getHeight();
    }


    private void move(float deltaX, float deltaY) {
        windowLayoutParams.x += deltaX;
        windowLayoutParams.y += deltaY;
        windowManager.updateViewLayout(this, windowLayoutParams);
    }

    public void moveToEdgeAlways() {
        final boolean isNearestLeft = isNearestLeft();
        // Example: a 1080 screen and a 300 view give mScreenWidth 780 and a midpoint of 390, so x
        // = 500 is not left and the target x is 770. A y above the top goes to 10, a y below
        // mScreenHeight goes to mScreenHeight - 10, and any other y stays.
        final float moveDistance = isNearestLeft ? EDGE_MARGIN : (mScreenWidth - EDGE_MARGIN);
        final float y;
        if (windowLayoutParams.y < 0) {
            y = EDGE_MARGIN;
        } else if (windowLayoutParams.y > mScreenHeight) {
            y = mScreenHeight - EDGE_MARGIN;
        } else {
            y = windowLayoutParams.y;
        }
        mMoveAnimator.start(moveDistance, y);
    }


    protected boolean isNearestLeft() {
        final int middle = mScreenWidth / 2;
        return windowLayoutParams.x < middle;
    }


    /**
     * Eases toward the target by re-posting itself on the main looper. Each run moves the share of
     * the remaining distance equal to the fraction of 400 ms elapsed, and the run that reaches
     * progress 1 covers all of what is left.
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
            // Ends the loop once the view is detached, for example after hide() removed the
            // window, since updateViewLayout cannot update a view that is not added.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Example: after 100 ms progress is 0.25, so going from x 500 toward 770 the step is
            // 67.5, truncated to 67 when added to the int x.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - windowLayoutParams.x) * progress;
            float deltaY = (destinationY - windowLayoutParams.y) * progress;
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
