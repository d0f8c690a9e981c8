/* Stand-in for the Baidu map SDK's map controller (the vendor SDK is not served here). It keeps the camera, the
 * "my location" layer and the overlays in lists, projects them (web Mercator) onto its MapView's plain surface, and
 * reports camera changes and taps to the listeners as the SDK does (camera changes posted to the main thread). */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<>();
    MapStatus status;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view, LatLng start) {
        this.view = view;
        status = new MapStatus(start, 12f);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        /**
         * Nothing here calls this variant. Both API moves and gestures report their start only
         * through the one-argument form, while the SDK also calls this one with a code saying what
         * moved the camera.
         */
        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** The plain surface does not animate: the camera moves at once, with the same callbacks. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    private void apply(MapStatusUpdate u) {
        float zoom = Float.isNaN(u.zoom) ? status.zoom : Math.max(3f, Math.min(21f, u.zoom));
        final MapStatus s = new MapStatus(u.target != null ? u.target : status.target, zoom);
        status = s;
        view.invalidate();
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            main.post(() -> {
                l.onMapStatusChangeStart(s);
                l.onMapStatusChange(s);
                l.onMapStatusChangeFinish(s);
            });
        }
    }

    void zoomBy(float step) {
        apply(new MapStatusUpdate(null, status.zoom + step));
    }

    // Gestures on the surface (already on the main thread).
    void dragStart() {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status);
    }

    void dragTo(LatLng target) {
        status = new MapStatus(target, status.zoom);
        view.invalidate();
        if (statusListener != null) statusListener.onMapStatusChange(status);
    }

    void dragEnd() {
        if (statusListener != null) statusListener.onMapStatusChangeFinish(status);
    }

    /**
     * Every tap goes to onMapClick and onMapPoiClick is never called, whereas the SDK sends a tap
     * on a base-map POI to onMapPoiClick.
     */
    void click(float x, float y) {
        if (clickListener != null) clickListener.onMapClick(fromScreen(x, y));
    }

    private double worldSize() {
        return 256 * Math.pow(2, status.zoom);
    }

    private static double[] world(LatLng p, double ws) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * ws, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * ws};
    }

    float[] toScreen(LatLng p) {
        double ws = worldSize();
        double[] c = world(status.target, ws), q = world(p, ws);
        return new float[]{(float) (view.getWidth() / 2.0 + q[0] - c[0]), (float) (view.getHeight() / 2.0 + q[1] - c[1])};
    }

    LatLng fromScreen(float x, float y) {
        double ws = worldSize();
        double[] c = world(status.target, ws);
        double wx = c[0] + x - view.getWidth() / 2.0, wy = c[1] + y - view.getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / ws)))), wx / ws * 360 - 180);
    }
}
