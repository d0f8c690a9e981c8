/*
 * Clips normal image drawing to a rounded rectangle the size of the view, with the corner radius
 * fixed in pixels when the view is built.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image with rounded corners (pictures and video covers in the chat), radius 8dp
 */
public class RoundCornerImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp is converted once, so at density 3 the radius is 24 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes; the path and rect fields
        // are reused so drawing allocates nothing.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        // Clipping before super.onDraw keeps the image inside the rounded shape; save and restore
        // stop the clip from affecting later drawing.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
