/*
 * Handles lifecycle callbacks for the chat XMPP connection. On a first authentication it enables
 * automatic reconnection with the stored credentials, attaches the chat message listener and
 * filter, and reports the agent's online state. On a resumed session it skips that setup and
 * instead fetches module states and posts them to the UI as an event. After either branch it
 * registers one FileLoadCallback for upload and download progress, then starts the visitor queue
 * if IM authority is on. The remaining callbacks only log.
 */
package com.example.administrator.bangya.im.callback;

import android.content.Context;

import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.ProgressOkManager;
import com.example.administrator.bangya.im.manager.QueueManager;
import com.example.administrator.bangya.im.manager.RequestManager;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 连接监听器
 */
public class ChatConnectListener implements ConnectionListener {

	private String tag = "CHAT-";
	private Context context;

	public ChatConnectListener(Context context) {
		this.context = context;
	}

	@Override
	public void connected(XMPPConnection connection) {
		System.out.println(tag + "connected");
	}

	/**
	 * @param connection
	 *            连接
	 * @param resumed
	 *            是否重连
	 */
	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		System.out.println(tag + "authenticated");
		// Setup runs only for a fresh login. A resumed session takes the else branch and does none
		// of this.
		if (!resumed) {// 判断是否重新连接，如非，则...
			/**
			 * 非重连后需要做的动作
			 */
			// 开启重连机制
			ChatXmppManager.getInstance().enableAutomaticReconnection(Constant.USER_NAME, Constant.PASS_WORD, Constant.SERVICE_ID, Constant.AGENT_ID);
			// 为连接加上监听器
			ChatXmppManager.getInstance().addMessageListener(new XmppMessageListener(context), new XmppStanzaFilter());
			// 进行向服务器上报在线状态操作
			ChatXmppManager.getInstance().reportOnlineState(Constant.AGENT_ID, Constant.SERVICE_ID, Variable.onlineStatus);
		} else {
			/**
			 * 重连后需要做的动作
			 */
			// 获取模块在线状态
			initImOnlineStatus();
		}

		// 注册文件上传和下载进度的监听
		FileLoadCallback fileLoadCallback = new FileLoadCallback(context);
		// The same callback object receives upload progress from ChatXmppManager and download
		// progress from ProgressOkManager. It is re-registered on every authentication, resumed or
		// not.
		ChatXmppManager.getInstance().addFileUploadProgressListener(fileLoadCallback);
		ProgressOkManager.getInstance().setFileDownloadProgressListener(fileLoadCallback);

		// 请求队列
		if (Constant.IM_AUTHORITY) {
			// The queue is initialized only when Constant.IM_AUTHORITY is true, using the same
			// credentials as the login.
			QueueManager.getInstance().initVisitorReceiveByQueueList(context, Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
		}
	}

	// 连接关闭
	@Override
	public void connectionClosed() {
		System.out.println(tag + "connectionClosed");
	}

	/**
	 * 获取模块在线状态
	 */
	private void initImOnlineStatus() {
		// Runs synchronously inside the authenticated callback. The returned list is put into the
		// event unchanged.
		ArrayList<Map<String, String>> PHPList = RequestManager.getInstance().getModuleStateFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID,
				Constant.SERVICE_ID);
		MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
		// Event type 16 carries both the current Variable.onlineStatus and the fetched module list
		// in a single post.
		messageFragmentEvent.setEventType(16);
		messageFragmentEvent.setOnlineState(Variable.onlineStatus);
		messageFragmentEvent.moduleStateFromPhpServer = PHPList;
		EventBus.getDefault().post(messageFragmentEvent);
	}

	/**
	 * 异常导致的与服务器断开连接
	 */
	@Override
	public void connectionClosedOnError(Exception e) {
		System.out.println(tag + "connectionClosedOnError");
	}
}
