/*
 * Holds the remote module's shared objects as lazily created singletons behind synchronized
 * getters: the client, the HTTP client, the P2P socket, the GNSupportList and the web log. It also
 * caches company lists and remembers the IDs of shown notifications per kind, so the cancel
 * methods can remove one notification or all of them. create() builds everything in a fixed order.
 * releaseSocket drops only the socket, so the next getSocket makes a new one. reSet clears the
 * HTTP key and the company caches before a fresh login.
 */
package aldaza.com;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import aldaza.com.util.GNAsyncHttpClient;
import aldaza.com.util.GNClient;
import aldaza.com.util.GNCrashHandler;
import aldaza.com.util.GNFileLog;
import aldaza.com.util.GNNetworkChangeReceiver;
import aldaza.com.util.GNSimpleInfo;
import aldaza.com.util.GNSocket;
import aldaza.com.util.GNSupportList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 远程协助模块的Application：持有登录用户、HTTP客户端、P2P连接、同事列表和日志。
 * onCreate只做轻量工作；create()在进入远程模块(MainActivity)时才创建这些对象。
 */
public class GNApplication extends Application {
	private GNClient mClient;
	private GNAsyncHttpClient mHttpClient;
	private GNSocket mSocket;
	private GNSupportList mSupportList;
	private GNFileLog mWebLog;
	private GNCrashHandler mCrashHandler;
	private GNPhoneStateListener mPhoneListener;
	private ArrayList<GNSimpleInfo> mCompanyList;	//公司列表缓存
	private List<GNSimpleInfo> mSuperCompanyList;	//上级公司列表缓存
	private final Set<Integer> mMsgNotifys = new HashSet<Integer>();	//工单消息通知ID
	private final Set<Integer> mOrderNotifys = new HashSet<Integer>();	//新工单通知ID

	/**
	 * 进入远程模块时调用：创建日志、崩溃记录、客户端、HTTP客户端、同事列表，登记来电和网络监听，最后创建P2P连接(加载本地库)
	 */
	public synchronized void create() {
		// The log has to exist first because the catch block below writes to mWebLog.
		getWebLog();
		if (mCrashHandler == null) {
			mCrashHandler = new GNCrashHandler(this);
			mCrashHandler.Init();
		}
		getClient();
		getHttpClient();
		getSupportList();
		// Once mPhoneListener is set, later create() calls skip both the call-state listener and
		// the network receiver registration, so neither is added twice.
		if (mPhoneListener == null) {
			try {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				mPhoneListener = new GNPhoneStateListener(this);
				tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {
				mWebLog.Log(e);
			}
			// Registered on the Application, so connectivity broadcasts arrive whichever activity
			// is showing; GNNetworkChangeReceiver then passes them to its static listeners.
			registerReceiver(new GNNetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		getSocket();
	}

	/**
	 * 重新登录前清除会话：HTTP密钥作废，缓存的公司列表清空
	 */
	public synchronized void reSet() {
		// getHttpClient() creates the client if it is missing, so reSet also works before create()
		// has run.
		getHttpClient().clearWebKey();
		mCompanyList = null;
		mSuperCompanyList = null;
	}

	public synchronized GNClient getClient() {
		if (mClient == null)
			mClient = new GNClient(this);
		return mClient;
	}

	public synchronized GNAsyncHttpClient getHttpClient() {
		if (mHttpClient == null)
			mHttpClient = new GNAsyncHttpClient(this);
		return mHttpClient;
	}

	public synchronized GNSocket getSocket() {
		if (mSocket == null)
			mSocket = new GNSocket();
		return mSocket;
	}

	/**
	 * 退出远程模块时释放P2P连接对象，下次getSocket重新创建
	 */
	public synchronized void releaseSocket() {
		if (mSocket != null) {
			mSocket.release();
			mSocket = null;
		}
	}

	public synchronized GNSupportList getSupportList() {
		if (mSupportList == null)
			mSupportList = new GNSupportList(this);
		return mSupportList;
	}

	public synchronized GNFileLog getWebLog() {
		if (mWebLog == null) {
			mWebLog = new GNFileLog("GNWeb.log");
			mWebLog.InitLog(256);
		}
		return mWebLog;
	}

	/**
	 * The company-list accessors are not synchronized and hand out the cached list itself; null
	 * means nothing is cached, which is also the state right after reSet.
	 */
	public ArrayList<GNSimpleInfo> getCompanyInfo() {
		return mCompanyList;
	}

	public void setCompanyInfo(ArrayList<GNSimpleInfo> list) {
		mCompanyList = list;
	}

	public List<GNSimpleInfo> getSuperCompanyInfo() {
		return mSuperCompanyList;
	}

	public void SetSuperCompanyInfo(List<GNSimpleInfo> list) {
		mSuperCompanyList = list;
	}

	public synchronized void addMsgNotification(int nID) {
		mMsgNotifys.add(nID);
	}

	public synchronized void addOrderNotification(int nID) {
		mOrderNotifys.add(nID);
	}

	/** 取消一条工单消息通知 */
	public synchronized void cancelMsgNotification(int nID) {
		mMsgNotifys.remove(nID);
		getNotifyManager().cancel(nID);
	}

	/** 取消全部工单消息通知 */
	public synchronized void cancelMsgNotification() {
		for (int nID : mMsgNotifys)
			getNotifyManager().cancel(nID);
		mMsgNotifys.clear();
	}

	public synchronized void cancelOrderNotification(int nID) {
		mOrderNotifys.remove(nID);
		getNotifyManager().cancel(nID);
	}

	public synchronized void cancelOrderNotification() {
		for (int nID : mOrderNotifys)
			getNotifyManager().cancel(nID);
		mOrderNotifys.clear();
	}

	private NotificationManager getNotifyManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
