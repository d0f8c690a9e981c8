/*
 * Handles lifecycle callbacks for the notice XMPP connection. A fresh authentication enables
 * reconnection and attaches a NoticeIncomingListener. Every authentication posts event type 14
 * with connection state 5. If the connection closes with an error whose message starts with
 * "conflict", it sets Variable.isConflict, posts event type 8, and clears all notifications. If
 * the app is then in the background, it also raises a notification carrying the app's launch
 * intent. Other errors and callbacks are only logged.
 */
package com.example.administrator.bangya.im.callback;

import android.content.Context;
import android.content.Intent;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ByAppManager;
import com.example.administrator.bangya.im.manager.ByNotificationManager;
import com.example.administrator.bangya.im.manager.NoticeXmppManager;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 监听连接
 */
public class NoticeConnectListener implements ConnectionListener  {
	
	private String tag = "NOTICE-";
	private Context context;
	
	public NoticeConnectListener(Context context) {
		this.context = context;
	}

	@Override
	public void connected(XMPPConnection connection) {
		System.out.println(tag+"connected");
	}
	
	@Override
	public void authenticated(XMPPConnection connection,boolean resumed) {
		System.out.println(tag+"authenticated");
		// A resumed session skips listener setup but still falls through to the state-5 event
		// below.
		if(!resumed){
			NoticeXmppManager.getInstance().enableAutomaticReconnection();
			NoticeXmppManager.getInstance().addMessageListener(new NoticeIncomingListener(context));
		}
		
		MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
		messageFragmentEvent.setEventType(14);
		messageFragmentEvent.setConnectionState(5);//变成在线
		EventBus.getDefault().post(messageFragmentEvent);
	}

	@Override
	public void connectionClosed() {
		System.out.println(tag+"connectionClosed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		System.out.println(tag+"connectionClosedOnError");
		// 被挤下线时错误信息以conflict开头
		String error = e.getMessage();
		System.out.println("message ==+" + error);
		// The null check is needed because Exception.getMessage may return null. Only messages
		// beginning with "conflict" trigger the forced-offline handling.
		if(error != null && error.startsWith("conflict")){
			Variable.isConflict=true;
			MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
			messageFragmentEvent.setEventType(8);//弹出被挤下线提示
			EventBus.getDefault().post(messageFragmentEvent);
			
			// Existing notifications are cleared before the offline notice is considered, whether
			// or not the app is in the background.
			ByNotificationManager.getInstance(context).clearAll();
			if(ByAppManager.getInstance().isAppBackground()){
				// Looks up the launch intent of the app's own package and passes it to
				// updateNotification2 together with the offline title and text strings and the
				// current user name.
				Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.example.administrator.bangya");
				
				ByNotificationManager.getInstance(context).updateNotification2(intent, MyApplication.getContext().getString(R.string.xiaxiantongzhi), MyApplication.getContext().getString(R.string.beipoxiaxian), 11, "普通通知消息", "普通消息", Constant.USER_NAME);
			}
		}
	}

	
}
