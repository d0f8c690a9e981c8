/*
 * Keeps one static partial wake lock. requestWakeLock creates and acquires it only when none is
 * held, so repeated calls don't stack; releaseWakeLock releases and clears it, so a later request
 * makes a new one.
 */
package aldaza.com.util;

import android.content.Context;
import android.os.PowerManager;

public class GNLocationWakeLock
{
	private static PowerManager.WakeLock wakeLock = null;
	public static void requestWakeLock(Context context)
	{
		if (wakeLock == null)
		{
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "LocationService");
			if (wakeLock != null)
			{
				wakeLock.acquire();
			}
		}
	}
	
	public static void releaseWakeLock()
	{
		if (wakeLock != null) 
			{
			wakeLock.release();
			wakeLock = null;
			}
	}
}
