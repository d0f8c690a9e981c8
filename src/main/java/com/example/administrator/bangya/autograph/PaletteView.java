/*
 * Records each finger stroke as its own Path in paths: the path starts on touch down, is smoothed
 * on move and is finished on lift. onDraw replays every path with one shared paint. Undo drops the
 * last path and clear drops all of them; both redraw and notify the callback. buildBitmap reuses
 * onDraw on an offscreen canvas to export the drawing.
 */
package com.example.administrator.bangya.autograph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名画板：手指画线，可撤销最后一笔、清空，生成白底图片；笔画增减时回调 onUndoRedoStatusChanged
 */
public class PaletteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    private Path current;
    private float lastX, lastY;
    private Callback callback;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // 6 dp converted to pixels; for example, 18 px on a screen with density 3.0.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad ignores touches and returns false, so the event goes to other handlers.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                // Added on touch down, so the stroke shows while it is being drawn.
                paths.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                //二次贝塞尔曲线使笔画平滑
                current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // Joins the last midpoint to the lift point, so the stroke ends where the finger
                // left.
                current.lineTo(x, y);
                // Fires only on lift, not during each move.
                changed();
                break;
        }
        // Saved after every event, so the next move uses this event's position as its control
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    public boolean canUndo() {
        return paths.size() > 0;
    }

    public void undo() {
        if (canUndo()) {
            paths.remove(paths.size() - 1);
            invalidate();
            changed();
        }
    }

    public void clear() {
        paths.clear();
        invalidate();
        changed();
    }

    /**
     * 白底加笔画的图片，大小同画板
     */
    public Bitmap buildBitmap() {
        // Clamped to at least 1 px because createBitmap throws on a zero size, as it would get
        // before the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first, because a new ARGB_8888 bitmap starts transparent.
        canvas.drawColor(Color.WHITE);
        onDraw(canvas);
        return bitmap;
    }

    private void changed() {
        if (callback != null) {
            callback.onUndoRedoStatusChanged();
        }
    }

    public interface Callback {
        void onUndoRedoStatusChanged();
    }
}
