/*
 * Draws every path in mPaths, in list order, with one shared anti-aliased paint, so alpha and
 * colour filter set on the drawable apply to all of them. Nothing in this class adds paths; the
 * list and the paint colour are filled from outside.
 */
package com.example.administrator.bangya.im.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An icon drawn from paths (arrows and the like), filled with the paint colour
 */
public class PathsDrawable extends Drawable {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn in list order, so a later path paints over an earlier one where they overlap.
     */
    protected final List<Path> mPaths = new ArrayList<>();

    @Override
    public void draw(Canvas canvas) {
        for (Path path : mPaths) {
            canvas.drawPath(path, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because anti-aliased edges and setAlpha can leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
