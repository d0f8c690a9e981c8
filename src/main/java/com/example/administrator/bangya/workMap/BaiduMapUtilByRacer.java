/*
 * Static map helpers that place markers and recenter the map, hide map child views, run Baidu
 * location through one shared client, and reverse-geocode a point into nearby places with the
 * system Geocoder. Location and geocoding results are re-posted to the main thread through one
 * Handler. locateByBaiduMap replaces any running client, so only the latest caller's listener
 * keeps receiving fixes until stopAndDestroyLocate is called.
 */
package com.example.administrator.bangya.workMap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.example.administrator.bangya.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地图工具：标记、移动、定位（百度定位）、按坐标查附近地点（系统 Geocoder）
 */
public class BaiduMapUtilByRacer {
    /**
     * The single client shared by every caller; each new locate call stops and replaces it.
     */
    private static LocationClient locationClient;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 在坐标处放一个图片标记，isMoveTo 时地图移到该处；zIndex 为标记层级（此地图按添加顺序绘制）
     */
    public static Marker showMarkerByResource(double latitude, double longitude, int resourceId, BaiduMap baiduMap,
                                              int zIndex, boolean isMoveTo) {
        LatLng latLng = new LatLng(latitude, longitude);
        // addOverlay returns a general overlay, and the cast holds because the options built here
        // are marker options. The icon bitmap is decoded from resources on every call.
        Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(MyApplication.getContext().getResources(), resourceId))));
        if (isMoveTo) {
            moveToTarget(latitude, longitude, baiduMap);
        }
        return marker;
    }

    public static void moveToTarget(double latitude, double longitude, BaiduMap baiduMap) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /**
     * 隐藏地图的 logo 和缩放按钮
     */
    public static void goneMapViewChild(MapView mapView, boolean goneLogo, boolean goneZoomControls) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            // The logo is taken to be any ImageView child, so every ImageView child is hidden when
            // goneLogo is set.
            if ((goneLogo && child instanceof ImageView) || (goneZoomControls && child instanceof ZoomControls)) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 定位，间隔 time 毫秒；结果回到主线程
     */
    public static void locateByBaiduMap(Context context, int time, final LocateListener listener) {
        // Stops any earlier client so it stops reporting to its listener.
        stopAndDestroyLocate();
        try {
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            // A construction failure reports failure on the caller's thread and skips onLocating.
            listener.onLocateFiled();
            return;
        }
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates match the Baidu map, so results can go straight to markers; time is
        // the scan interval in milliseconds.
        option.setCoorType("bd09ll");
        option.setScanSpan(time);
        // Address and description are requested because success reads getLocationDescribe and
        // getCity.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A zero radius is treated as no fix.
                        if (location == null || location.getRadius() == 0) {
                            listener.onLocateFiled();
                        } else {
                            listener.onLocateSucceed(new LocationBean(location.getLatitude(), location.getLongitude(),
                                    location.getLocationDescribe(), location.getCity()));
                        }
                    }
                });
            }
        });
        // Called on the caller's thread before start, so it precedes the first result.
        listener.onLocating();
        locationClient.start();
    }

    public static void stopAndDestroyLocate() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * 按坐标反查位置和附近地点，结果回到主线程
     */
    public static void getPoisByGeoCode(final double latitude, final double longitude, final GeoCodePoiListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getFromLocation can block, hence the worker thread; at most 10 addresses are
                    // asked for.
                    List<Address> addresses = new Geocoder(MyApplication.getContext(), Locale.CHINA).getFromLocation(latitude, longitude, 10);
                    final List<PoiInfo> list = toPoiList(addresses, latitude, longitude);
                    // The description is the first place's name or an empty string, and the city
                    // is the first address's locality or null; with no addresses both fall back.
                    final LocationBean bean = new LocationBean(latitude, longitude, list.isEmpty() ? "" : list.get(0).name,
                            addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetSucceed(bean, list);
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including an IOException from the Geocoder, reports failure
                    // on the main thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetFailed();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 系统地址转成地点：名称、地址和坐标（没有坐标的用 latitude/longitude）
     */
    static List<PoiInfo> toPoiList(List<Address> addresses, double latitude, double longitude) {
        List<PoiInfo> list = new ArrayList<>();
        if (addresses != null) {
            for (Address a : addresses) {
                PoiInfo poiInfo = new PoiInfo();
                // getMaxAddressLineIndex is -1 when there are no lines, giving an empty address.
                String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                // Example: a null feature name and first line X give a place named X with address
                // X.
                poiInfo.setName(a.getFeatureName() != null ? a.getFeatureName() : line);
                poiInfo.setAddress(line);
                // Addresses without coordinates fall back to the queried point.
                poiInfo.setLocation(a.hasLatitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : new LatLng(latitude, longitude));
                list.add(poiInfo);
            }
        }
        return list;
    }

    /**
     * Callbacks from locateByBaiduMap; onLocateSucceed can fire once per scan interval while the
     * client runs.
     */
    public interface LocateListener {
        void onLocating();

        void onLocateSucceed(LocationBean locationBean);

        void onLocateFiled();
    }

    /**
     * Callbacks from getPoisByGeoCode, both delivered on the main thread.
     */
    public interface GeoCodePoiListener {
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> resultList);

        void onGetFailed();
    }
}
