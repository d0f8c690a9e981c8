/*
 * An image view that clips its drawing to a rounded rectangle whose corner radius is one sixth of
 * the width.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片（圆角半径为宽度的 1/6）
 */
public class XCRoundRectImageView extends AppCompatImageView {
    private final Path path = new Path();

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 6f;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        // save and restore wrap the clip so it applies only to the image drawn by super.onDraw.
        // Example: a view 120 px wide gets 20 px corners.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
