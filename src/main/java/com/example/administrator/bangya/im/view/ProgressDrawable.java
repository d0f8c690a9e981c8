/*
 * Spins a loading wheel: the animator counts from 0 to 12 each second without end, each update
 * stores a step and invalidates, and draw rotates the canvas 30 degrees per step before painting
 * twelve rounded lines with rising alpha. setColor changes the inherited paint. start and stop
 * only drive the animator, so the wheel stays frozen until start is called.
 */
package com.example.administrator.bangya.im.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.view.animation.LinearInterpolator;

/**
 * Spinning loading wheel: 12 short lines of falling alpha, turning one step every 83 ms; drawn
 * with the paint of PathsDrawable (no paths)
 */
public class ProgressDrawable extends PathsDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private final ValueAnimator mAnimator = ValueAnimator.ofInt(0, 12);
    private int mStep;

    public ProgressDrawable() {
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(this);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The modulo folds the final value 12 back to 0, so steps stay in 0 to 11 and the rotation
        // never reaches 360 degrees.
        mStep = (int) animation.getAnimatedValue() % 12;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int size = Math.min(b.width(), b.height());
        // An empty or negative bounds box draws nothing.
        if (size <= 0) return;
        float cx = b.centerX(), cy = b.centerY();
        // Example for size 48: the stroke is 4 px and each line runs from 20 px to 12 px above the
        // centre.
        mPaint.setStrokeWidth(size / 12f);
        // The caller's alpha is saved because the loop overwrites it, and it is restored at the
        // end.
        int alpha = mPaint.getAlpha();
        canvas.save();
        canvas.rotate(mStep * 30, cx, cy);
        for (int i = 0; i < 12; i++) {
            // Alpha rises from 21 on the first line to 255 on the last, giving the fading tail.
            mPaint.setAlpha(255 * (i + 1) / 12);
            canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, mPaint);
            canvas.rotate(30, cx, cy);
        }
        canvas.restore();
        mPaint.setAlpha(alpha);
    }

    @Override
    public void start() {
        if (!mAnimator.isRunning()) mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
