/*
 * Holds a single XMPP connection to the notice server, using Smack. The expected call order is
 * initSmackConfiguration, then connect, then login, with enableAutomaticReconnection and
 * addMessageListener applied to whatever connection is current. logout removes the stored
 * listeners, disconnects and clears the connection, so the next connect builds a fresh one from
 * the saved configuration. The connection listener and message listener are kept in fields so they
 * can be detached later. The instance is created lazily on the first getInstance call.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.administrator.bangya.im.utils.MD5Encoder;
import com.example.api.Internet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class NoticeXmppManager {
	private static NoticeXmppManager xmppManager;
	private XMPPTCPConnectionConfiguration configuration;
	private XMPPTCPConnection connection;
	private ConnectionListener connectionListener;
	private IncomingChatMessageListener messageListener;
	private ReconnectionManager reconnectionManager;
	private ChatManager chatManager;

	public void sendOnlineStatePresence(String passportName, String status) {
	}

	//单例模式，唯一
	private NoticeXmppManager() {
	}

	public static NoticeXmppManager getInstance() {
		if (xmppManager == null) {
			xmppManager = new NoticeXmppManager();
		}
		return xmppManager;
	}


	public void initSmackConfiguration(Context context) throws XmppStringprepException, UnknownHostException {
		XMPPTCPConnectionConfiguration.Builder configurationBuilder = XMPPTCPConnectionConfiguration.builder();
		String inetAddress = Internet.NOTICE_XMPP_SERVICE_NAME;
		OkHttpDns okHttpDns = OkHttpDns.getInstance(context);
		// The HTTPDNS lookup may return null; the code then resolves the hostname itself through
		// InetAddress.getByName, which can throw the declared UnknownHostException.
		String ip = okHttpDns.httpdns.getIpByHostAsync(Internet.NOTICE_XMPP_SERVICE_NAME);

		if (null != ip) {
			inetAddress = ip;
		}
		configurationBuilder.setHostAddress(InetAddress.getByName(inetAddress));

		configurationBuilder.setConnectTimeout(5000);
		configurationBuilder.setPort(7222);
		configurationBuilder.setResource(Resourcepart.from("Mobile"));
		// The XMPP domain stays the service hostname even when the connection goes to an IP
		// address.
		configurationBuilder.setXmppDomain(Internet.NOTICE_XMPP_SERVICE_NAME);
		configurationBuilder.setSendPresence(true);
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// The TLS context has this MemorizingTrustManager as its only trust manager, and the
			// same manager wraps the strict hostname check.
			MemorizingTrustManager mtm = new MemorizingTrustManager(context);
			sc.init(null, new X509TrustManager[]{mtm}, new SecureRandom());
			configurationBuilder.setCustomSSLContext(sc);
			HostnameVerifier verifier = mtm.wrapHostnameVerifier(new StrictHostnameVerifier());
			configurationBuilder.setHostnameVerifier(verifier);
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			// If the TLS setup throws, the error is printed and the configuration is built without
			// the custom SSL context or hostname verifier.
			e.printStackTrace();
		}
		configuration = configurationBuilder.build();
	}

	// 通知服务的登录密码是用户名加固定后缀后的MD5值
	private String makeNoticePassWord(String userAccount) {

		// The password is the MD5 of the account plus a fixed suffix, so the client and the server
		// must agree on the suffix; an encoding failure leaves the returned string empty.
		String plainPassword = userAccount + "var sRand=0x1E9D8F7B;";
		String encode = "";
		try {
			encode = MD5Encoder.encode(plainPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encode;
	}

	public void connect(ConnectionListener listener) throws InterruptedException, XMPPException, SmackException, IOException {
		// Needs the configuration from initSmackConfiguration; each call replaces the field with a
		// new connection and does not disconnect any earlier one.
		connection = new XMPPTCPConnection(configuration);
		this.connectionListener = listener;
		// The listener is attached before connect() so it sees the connection events, and it is
		// kept for removal in logout.
		connection.addConnectionListener(listener);
		connection.connect();
	}

	public void enableAutomaticReconnection() {
		if (null != connection) {
			reconnectionManager = ReconnectionManager.getInstanceFor(connection);
			reconnectionManager.enableAutomaticReconnection();
			// With FIXED_DELAY and a delay of 5, reconnection attempts are spaced five seconds
			// apart; nothing happens if connect has not been called.
			reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
			reconnectionManager.setFixedDelay(5);
		}
	}

	public void login(String userAccount) throws InterruptedException, IOException, SmackException, XMPPException {
		// Must follow a successful connect, because it uses the current connection field directly.
		connection.login(userAccount, makeNoticePassWord(userAccount));
	}


	public void addMessageListener(IncomingChatMessageListener messageListener) {
		if (null != connection) {
			chatManager = ChatManager.getInstanceFor(connection);
			// The previous listener is removed first, so this manager keeps at most one
			// incoming-message listener on the chat manager.
			if (this.messageListener != null) {
				chatManager.removeIncomingListener(this.messageListener);
			}
			this.messageListener = messageListener;
			chatManager.addIncomingListener(messageListener);
		}
	}


	public void logout() {
		if (connection != null) {
			connection.removeConnectionListener(connectionListener);
			if (chatManager != null) {
				chatManager.removeIncomingListener(messageListener);
			}
			connection.disconnect();
			// Clearing the field makes isAuthenticated and isReconnectionThreadAlive report false
			// until connect runs again.
			connection = null;
		}
	}

	public boolean isAuthenticated() {
		if (null != connection && connection.isAuthenticated()) {
			return true;
		}
		return false;
	}

	public boolean isReconnectionThreadAlive() {
		if (null != reconnectionManager) {
			// True only when auto-reconnect is on, a connection exists and it is not currently
			// connected, meaning a reconnect is pending.
			return reconnectionManager.isAutomaticReconnectEnabled() && connection != null && !connection.isConnected();
		}
		return false;
	}
}
