/*
 * Posts a new NetWorkInfo event on the default EventBus for every connectivity broadcast, with
 * isNetwork true only when an active network is connected. Unlike GNNetworkChangeReceiver, it
 * posts even when the state has not changed.
 */
package aldaza.com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络连接变化，以NetWorkInfo事件通知
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		NetWorkInfo event = new NetWorkInfo();
		event.isNetwork = info != null && info.isConnected();
		EventBus.getDefault().post(event);
	}
}
