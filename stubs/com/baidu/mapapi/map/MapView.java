/* Stand-in for the Baidu map SDK's map view (the vendor SDK and its map tiles are not served here). It shows a plain
 * surface with the overlays and the "my location" point of its BaiduMap drawn on it, pans on a drag, zooms on a pinch
 * or with its zoom buttons, and reports a tap as a map click. The first centre is the position this machine is given
 * (system properties location.lat / location.lng), else 0,0. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final ZoomControls zoomControls;
    private final ScaleGestureDetector scaleDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDEAE2);
        map = new BaiduMap(this, new LatLng(Double.parseDouble(System.getProperty("location.lat", "0")),
                Double.parseDouble(System.getProperty("location.lng", "0"))));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> map.zoomBy(1f));
        zoomControls.setOnZoomOutClickListener(v -> map.zoomBy(-1f));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (map.getUiSettings().zoomGesturesEnabled) {
                    map.zoomBy((float) (Math.log(d.getScaleFactor()) / Math.log(2)));
                }
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** Lifecycle as the SDK asks for it: a paused map takes no touches, a destroyed one drops its overlays. */
    public void onResume() {
        setEnabled(true);
    }

    public void onPause() {
        setEnabled(false);
    }

    public void onDestroy() {
        map.clear();
        setEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                drawPoint(canvas, map.toScreen(m.position), m.icon, Color.RED);
            }
        }
        MyLocationData d = map.myLocationData;
        if (map.myLocationEnabled && d != null) {
            MyLocationConfiguration c = map.myLocationConfiguration;
            Bitmap icon = c == null || c.customMarker == null ? null : c.customMarker.bitmap;
            // enableDirection is not used when drawing. The point is a plain circle or an
            // unrotated icon, where the SDK turns the location icon to the direction in the
            // location data.
            drawPoint(canvas, map.toScreen(new LatLng(d.latitude, d.longitude)), icon, Color.BLUE);
        }
    }

    private void drawPoint(Canvas canvas, float[] p, Bitmap icon, int color) {
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), paint);
        } else {
            paint.setColor(color);
            canvas.drawCircle(p[0], p[1], 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }
        scaleDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    return true;
                }
                float dx = e.getX() - lastX, dy = e.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    map.dragStart();
                }
                map.dragTo(map.fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy));
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragEnd();
                } else {
                    performClick();
                    map.click(e.getX(), e.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
