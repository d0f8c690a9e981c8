/*
 * Draws starCount five-pointed stars in equal cells and colours each star whose index is below the
 * mark. Touch input and outside callers both go through setStarMark, which clamps the value,
 * redraws the view and notifies the listener.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评星控件。星数取布局属性 starCount（默认 5），点按或拖动改变评分
 */
public class StarBar extends View {
    private final int starCount;
    private float starMark;
    private boolean integerMark;
    private boolean touchable = true;
    private OnStarChangeListener onStarChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starCount = attrs == null ? 5 : attrs.getAttributeIntValue(null, "starCount", 5);
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        onStarChangeListener = listener;
    }

    /** 只取整数星 */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /** 是否响应触摸 */
    public void onta(boolean touchable) {
        this.touchable = touchable;
    }

    public void setStarMark(float mark) {
        // When integerMark is set the value is first rounded up, then clamped to 0..starCount. So
        // 2.3 becomes 3, and 7 with five stars becomes 5.
        mark = Math.max(0, Math.min(starCount, integerMark ? (float) Math.ceil(mark) : mark));
        starMark = mark;
        invalidate();
        // The listener fires on every call, including calls made from code and calls that leave
        // the value unchanged.
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // Asks for a height of 20 dp and a width of 1.25 heights per star. At density 2 with 5
        // stars that is 250 by 40 px, subject to the parent's spec.
        setMeasuredDimension(resolveSize(size * starCount * 5 / 4, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / starCount;
        // The radius is 45% of the smaller of cell width and view height. Example: a 250 by 40
        // view with 5 stars has 50 px cells, so r = 18.
        float r = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < starCount; i++) {
            star.reset();
            float cx = cell * i + cell / 2, cy = getHeight() / 2f;
            for (int k = 0; k < 10; k++) {
                // Ten vertices, 36 degrees apart and starting at the top point, alternate between
                // radius r and 0.4 r.
                double a = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // Stars are coloured whole, never partly. A mark of 2.3 colours indices 0, 1 and 2,
            // because 2 < 2.3.
            paint.setColor(i < starMark ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable || !isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: x = 115 on a 250 px bar with 5 stars gives 2.3. A drag past either edge is
            // clamped by setStarMark.
            setStarMark(event.getX() / getWidth() * starCount);
        }
        // Consuming the down event is what keeps the following move events coming. Returning false
        // when touch is disabled leaves the event to the parent.
        return true;
    }
}
