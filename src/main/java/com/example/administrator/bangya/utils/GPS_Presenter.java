/*
 * Registers a receiver for location-provider changes as soon as it is constructed. On each
 * broadcast it reports through GPS_Interface whether the GPS provider is enabled. The owner must
 * call onDestroy once to unregister, because the receiver is registered exactly once.
 */
package com.example.administrator.bangya.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * 监听系统定位开关，变化时回调 GPS_Interface
 */
public class GPS_Presenter {
    private final Context context;
    private final GPS_Interface gpsInterface;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Uses the stored context, not the broadcast's, and reports a missing LocationManager
            // as off.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gpsInterface.gpsSwitchState(lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    };

    public GPS_Presenter(Context context, GPS_Interface gpsInterface) {
        this.context = context;
        this.gpsInterface = gpsInterface;
        context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }
}
