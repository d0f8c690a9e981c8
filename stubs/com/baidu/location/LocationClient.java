/*
 * Stand-in for the Baidu location SDK's client (the vendor SDK and its location service are not served here). The
 * position comes from what this machine is given, as system properties: location.lat and location.lng (decimal
 * degrees), and optionally location.radius (metres, default 10), location.addr, location.city, location.describe and
 * location.poi (names split by ';'). Without lat/lng every fix fails as the SDK reports it (radius 0). Results go
 * to the registered listeners on the main thread, once after start() and then every scan span (>= 1000 ms) until
 * stop(); in auto-notify mode only when the position changed.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static boolean agreePrivacy;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation last;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** As the SDK: refused until the user's consent was passed to setAgreePrivacy. */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient: setAgreePrivacy(true) has not been called");
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** This stand-in never runs as a foreground service, so there is no notification to take down. */
    public void disableLocInForeground(boolean removeNotification) {
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(tick);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation loc = locate();
            boolean changed = last == null || loc.latitude != last.latitude || loc.longitude != last.longitude;
            last = loc;
            if (changed || !option.autoNotify) {
                for (BDAbstractLocationListener l : listeners) {
                    l.onReceiveLocation(loc);
                }
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    private BDLocation locate() {
        BDLocation l = new BDLocation();
        String lat = System.getProperty("location.lat"), lng = System.getProperty("location.lng");
        if (lat == null || lng == null) {
            return l;
        }
        l.latitude = Double.parseDouble(lat);
        l.longitude = Double.parseDouble(lng);
        l.radius = Float.parseFloat(System.getProperty("location.radius", "10"));
        if (option.needAddress) {
            l.addrStr = System.getProperty("location.addr");
            l.city = System.getProperty("location.city");
        }
        if (option.needDescribe) {
            l.locationDescribe = System.getProperty("location.describe");
        }
        if (option.needPoiList) {
            l.poiList = new ArrayList<>();
            for (String name : System.getProperty("location.poi", "").split(";")) {
                if (!name.isEmpty()) {
                    l.poiList.add(new Poi(name));
                }
            }
        }
        return l;
    }
}
