/*
 * Draws its own background, a white rounded rectangle with a soft shadow plus a triangle on the
 * top edge near the right corner. It also pads the top, so children sit below the triangle.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bubble-shaped popup menu: a white rounded rectangle with a small triangle at the top right pointing at the button
 */
public class BubbleLinearLayout2 extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Both are in pixels, scaled from 8 dp and 6 dp by the screen density.
     */
    private final float arrow, radius;

    public BubbleLinearLayout2(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        arrow = 8 * d;
        radius = 6 * d;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2 * d, 0, d, 0x33000000);
        // Without this, a LinearLayout skips onDraw and the bubble would never be painted.
        setWillNotDraw(false);
        // A software layer is used because a shadow layer on shapes is not drawn by older
        // hardware-accelerated canvases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Adds the arrow height to any top padding from XML, so content starts below the triangle.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrow, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tip sits three arrow widths from the right edge. At density 2 the arrow is 16 px, so
        // on a 300 px wide view the tip is at x 252 and the triangle spans 236–268.
        float w = getWidth(), h = getHeight(), tip = w - arrow * 3;
        path.reset();
        // The rectangle starts at y = arrow and is inset 2 px on the other sides, which leaves
        // room for the shadow.
        path.addRoundRect(new RectF(2, arrow, w - 2, h - 2), radius, radius, Path.Direction.CW);
        path.moveTo(tip - arrow, arrow);
        path.lineTo(tip, 0);
        path.lineTo(tip + arrow, arrow);
        path.close();
        // Children are drawn after onDraw, so they appear on top of the bubble.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
