/*
 * Reduces connectivity broadcasts to two states, CONNECTED (8) and DISCONNECTED (9), and calls the
 * registered static listeners only when the state differs from the last one seen. addListener
 * ignores a listener that is already registered. Listeners receive the fixed type GNNETWORK_TYPE
 * with the old and new state.
 */
package aldaza.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接广播接收器。状态8为已连接，9为断开；变化时通知已登记的监听者
 */
public class GNNetworkChangeReceiver extends BroadcastReceiver {
	public static final int CONNECTED = 8;
	public static final int DISCONNECTED = 9;

	public interface GNNetworkListener {
		int GNNETWORK_TYPE = 0xFF0101;

		void OnStateChanged(int nType, int nOld, int nNew);
	}

	private static final List<GNNetworkListener> sListeners = new ArrayList<GNNetworkListener>();
	/**
	 * Starts at -1, so the first broadcast always counts as a change and listeners see nOld = -1.
	 */
	private static int sLastState = -1;

	public static int getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? CONNECTED : DISCONNECTED;
	}

	public static synchronized void addListener(GNNetworkListener listener) {
		if (!sListeners.contains(listener))
			sListeners.add(listener);
	}

	public static synchronized void removeListener(GNNetworkListener listener) {
		sListeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int nNew = getNetState(context);
		synchronized (GNNetworkChangeReceiver.class) {
			// Reading and updating sLastState under the class lock keeps two concurrent broadcasts
			// from both reporting the same transition.
			int nOld = sLastState;
			sLastState = nNew;
			if (nOld == nNew)
				return;
			// Listeners are called on a copy while the class lock is held, so one may call
			// removeListener or addListener during the loop; the lock is reentrant.
			for (GNNetworkListener listener : new ArrayList<GNNetworkListener>(sListeners))
				listener.OnStateChanged(GNNetworkListener.GNNETWORK_TYPE, nOld, nNew);
		}
	}
}
