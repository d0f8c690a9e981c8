/*
 * On each broadcast, takes a wake lock and picks the newest last-known fix among the enabled
 * location providers. It stores that fix's timestamp under "location_time" through GNConfigHelper,
 * then releases the lock in finally. No new location request is made, and nothing is saved when no
 * provider has a fix.
 */
package aldaza.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定时(闹钟/时间广播)获取位置：持唤醒锁读取最近位置，记下获取位置的时间(location_time)
 */
public class GNRequestLocationReceive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GNLocationWakeLock.requestWakeLock(context);
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime()))
					location = l;
			}
			if (location != null)
				GNConfigHelper.getInstance(context).saveLong("location_time", location.getTime());
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			GNLocationWakeLock.releaseWakeLock();
		}
	}
}
