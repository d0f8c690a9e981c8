/*
 * Keeps the list of support people fetched over HTTP and tracks whether each is online.
 * RefreshSupportList requests the list, and the response handlers parse it into a list plus a map
 * keyed by unique ID, retrying once on a key error. As a UDP listener it claims online and service
 * headers and marks the matching person online, while a daemon thread, started by
 * NotifyGroupOnline(true) and stopped by OnLogoff, release or a fresh list, loops at a fixed
 * interval and in check mode walks the list marking stale entries offline.
 */
package aldaza.com.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import aldaza.com.GNApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GNSupportList implements GNAsyncHttpResponseReceiver,GNSocket.GNUdpDataListener {

	class OnLineLog_test{
		private FileWriter mLog;
		private SimpleDateFormat mFormat;
		private boolean mbLog;

		/**
		 * Logging is enabled only when external storage is mounted and the target exists; any
		 * failure leaves it off silently.
		 */
		public OnLineLog_test(){
			mbLog = false;
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				String sSdCard = Environment.getExternalStorageDirectory().getPath();
				try {
					String sGNDir = sSdCard+"/aldaza_osp";
					File dir = new File(sGNDir);
					if(dir.exists()==false)
						dir.mkdir();

					sGNDir = sGNDir+"";
					File log = new File(sGNDir);
					if(log.exists()==false)
						log.createNewFile();

					if(log.exists()){
						mbLog = true;
						mFormat = new SimpleDateFormat("",Locale.getDefault());
						mLog = new FileWriter(sGNDir, true);
					}
				}
				catch (Exception e) {
				}
			}
		}

		public void Log(String sLog){
			if (mbLog) {
				try {
					sLog = mFormat.format(new Date()) + "  " + sLog+"\n";
					mLog.append(sLog);
					mLog.flush();
				}
				catch (Exception e) {
				}
			}
		}

		public void close(){
			mbLog = false;
			if(mLog != null){
				try{mLog.close();}catch(Exception e){}
				mLog = null;
			}
		}
	}

	public GNSupportList(GNApplication app) {
		mRetryCount = 0;
		mApp = app;
		mHttpClient = app.getHttpClient();
		mList = new ArrayList<GNSupportInfo>(7);
		mSupportMap = new HashMap<String, GNSupportInfo>(7);
		mWebLog = mApp.getWebLog();
	}

	/**
	 * Both collections are emptied before the request, so lookups return nothing until a success
	 * arrives; the counter feeds the retry rule in onWebKeyError.
	 */
	public void RefreshSupportList(){
		mList.clear();
		mSupportMap.clear();

		String sMsg;
		sMsg = "/gnapi/GetSupportList.php?VendorID=" + mApp.getClient().getVendorID();
		mRetryCount++;
		mHttpClient.get(getContext(), sMsg, new GNAsyncHttpResponseHandler(this, "SupportList"));
	}
	
	public GNSupportInfo getSupportByID(String sID){
		// The ID is normalized through GNClient.getUniqueID so it matches the map's keys.
		String sUniqueID = GNClient.getUniqueID(sID);
		return mSupportMap.get(sUniqueID);
	}
	
	public GNSupportInfo getSupportByUniqueID(String sID){
		return mSupportMap.get(sID);
	}
	
	public List<GNSupportInfo> getSupportList(){
		// Returns the live list, which later refreshes clear and refill in place.
		return mList;
	}

	@Override
	public Context getContext() {
		return mApp.getApplicationContext();
	}

	private GNApplication mApp;
	private GNAsyncHttpClient mHttpClient;
	private GNFileLog mWebLog;
	private List<GNSupportInfo> mList;
	private Map<String,GNSupportInfo> mSupportMap;
	private int mRetryCount;
	private GNMobileOnLineThread mOnlineThread;

	@Override
	public void onWebSuccess(String key, String sMsg) {
		mRetryCount = 0;
		mWebLog.Log("SupportList Success:Key=" + key);
		if (key.equals("SupportList")) {
			mList.clear();
			mSupportMap.clear();
			// Records are split on ";" and fields on ":", each field Base64-decoded as GB2312.
			// Field 0 is the user ID, 1 the unique ID, 4 to 7 the real name, phone, mobile and
			// login name, and 8 "1" for admin.
			String[] items = sMsg.split(";");
			for (String item : items) {
				try {
					String[] infos = item.split(":");
					for (int i = 0; i < infos.length; i++) {
						byte[] bytes = Base64.decode(infos[i],Base64.DEFAULT);
						infos[i] = new String(bytes, "GB2312");
					}

					// Skips unique IDs shorter than 9 characters and this client's own entry; a
					// record with fewer than 9 fields throws, is logged and is skipped.
					if (infos[1].length() < 9 || mApp.getClient().getUniqueID().equals(infos[1]))
						continue;
					
					GNSupportInfo info = new GNSupportInfo(infos[1]);
					info.setUserID(infos[0]);
					info.setRealName(infos[4]);
					info.setPhone(infos[5]);
					info.setMobile(infos[6]);
					info.setLoginName(infos[7]);
					info.setAdmin(infos[8].equals("1"));
					mList.add(info);
					mSupportMap.put(info.getUniqueID(), info);
					mWebLog.Log("SupportID=" + infos[0] + ";LoginName=" + infos[7]);
				} catch (Exception e) {
					mWebLog.Log(e);
				}
			}
			GNOrderManager.getInstance(mApp).getOrderList();
			// A fresh list stops any running online thread; NotifyGroupOnline(false) does not
			// start a new one.
			if (mOnlineThread != null) {
				mOnlineThread.setRunning(false);
				NotifyGroupOnline(false);
			}
		}
	}

	@Override
	public void onWebKeyError(String sKey) {
		// RefreshSupportList sets the count to 1, so the first key error clears the key and
		// refreshes (count 2), and a second one logs and gives up: at most one automatic retry.
		if (mRetryCount > 1) {
			mWebLog.Log("Support List Password Error:Key=" + sKey + ";Retry="
					+ mRetryCount);
			mRetryCount = 0;
		} else {
			mHttpClient.clearWebKey();
			RefreshSupportList();
		}
	}

	@Override
	public void onWebFail(String sKey, String sMsg) {
		mRetryCount = 0;
		mWebLog.Log("Support List Fail:Key=" + sKey + ";Msg=" + sMsg);
	}

	@Override
	public boolean OnRecvData(String sClientID, String sHeader,
							  HashMap<String, String> mapValue) {
		boolean bFind = false;
		// Returning true claims the header so later UDP listeners never see it; the sender ID is
		// looked up as a unique ID.
		if (sHeader.equals("check")){
			bFind = true;
		}
		else if (sHeader.equals("support_online")){
			// Both branches mark the person online and stamp the location time, whether or not a
			// reply is present.
			GNSupportInfo info = mSupportMap.get(sClientID);
			String s = mapValue.get("reply");
			if (s==null || s.isEmpty()){
				String sIndex = mapValue.get("index");
				if (info != null){
					info.setOnline(true);
					info.setLocationTime(System.currentTimeMillis());
				}
			} else if (info != null) {
				info.setOnline(true);
				info.setLocationTime(System.currentTimeMillis());
			}
			bFind = true;
		} else if (sHeader.equals("end_service") || sHeader.equals("accept_end_service") || sHeader.equals("udp_end_service")
				|| sHeader.equals("begin_service") || sHeader.equals("accept_begin_service") || sHeader.equals("udp_begin_service")) {
			GNSupportInfo info = mSupportMap.get(sClientID);
			String s = mapValue.get("reply");
			// Service headers mark the person online only when no reply value is present.
			if ((s==null || s.isEmpty()) && info != null)
				info.setOnline(true);
			bFind = true;
		}
		return bFind;
	}

	public void NotifyGroupOnline(boolean bLogin){
		if (mOnlineThread != null) {
			mOnlineThread.setRunning(false);
			mOnlineThread = null;
		}

		// Lists of more than 30 people get a 100 ms step instead of 200 ms; daemon status keeps
		// the thread from holding the process open.
		if (bLogin) {
			GNSocket.addUdpDataObserver(this);
			long nInterval;
			// 支持人员较多时缩短检测间隔
			if (mList.size() > 30){
				nInterval = 100L;
			}else{
				nInterval = 200L;
			}
			mOnlineThread = new GNMobileOnLineThread(bLogin, nInterval);
			mOnlineThread.setDaemon(true);
			mOnlineThread.start();
		}
	}

	public void OnExit(){
		String sMsg;
		sMsg = "/gnapi/OnSupportorQuit.php?" + "Status=" + "0"+"&mobileState=" +"1"
				+ "&SupporterAccount="
				+ mApp.getClient().getUserName();
        mHttpClient.get(mApp, sMsg, new GNAsyncHttpResponseHandler(null, "OffLine"));

		// Blocks the caller 50 ms per admin entry, e.g. three admins delay about 150 ms.
		for (int i = 0; i < mList.size(); i++) {
			GNSupportInfo info = mList.get(i);
			if (info.getAdmin()) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
	}

	synchronized public void OnLogoff() {
		// Clearing the flag only asks the thread to stop; it exits after its current sleep and is
		// not joined.
		if (mOnlineThread != null) {
			mOnlineThread.setRunning(false);
			mOnlineThread = null;
		}
	}

	synchronized public void release() {
		OnLogoff();

		mList.clear();
		mSupportMap.clear();
	}

	class GNMobileOnLineThread extends Thread {
		private static final String mOnLineMsg = "";
		private static final String mCheckMsg = "";
		private GNSupportInfo mInfo;
		public GNMobileOnLineThread(boolean bLogin, long nInterval) {
			mbRunning = false;
			mIndex = 0;
			mCount = 0;
			mbLogin = bLogin;
			mInterval = nInterval;
		}

		public void setRunning(boolean bRun) {
			mbRunning = bRun;
		}

		@Override
		public void run() {
			boolean bSuccess = true;
			// Each loop runs until the flag is cleared or a step returns false; any exception,
			// including an interrupt during sleep, ends the thread silently.
			mbRunning = true;
			try {
				if (mbLogin) {
					while (mbRunning && bSuccess) {
						bSuccess &= InitOnline();
						sleep(mInterval);
					}
				}
				else{
                    while (mbRunning && bSuccess) {
                        // The non-short-circuit & runs both checks, so each interval advances two
                        // entries.
                        bSuccess &= CheckOnline() & CheckOnline();
                        sleep(mInterval);
                    }
                }
			} catch (Exception e) {
			}
		}

		// 依次检查支持人员列表中的一项，超过30秒未确认则标记为离线
		private boolean CheckOnline() {
			int nCount = mList.size();
			// Wraps when the list has shrunk; with an empty list get(0) throws, which ends the
			// thread through run's catch.
			if (mIndex >= nCount)
				mIndex = 0;

			mInfo = mList.get(mIndex);
			if (mInfo == null)
				return false;
			
			long nNow = System.currentTimeMillis();
			long nLastCheck = nNow - mInfo.getLastCheck();
			// An entry whose last online change is more than 30 s old, e.g. 31,000 ms, is marked
			// offline, which also restamps its check time.
			if (nLastCheck > 30*1000){
				mInfo.setOnline(false);
			}else {
				String sMsg = "";
				if (mInfo.getAdmin()) {
					// 管理员超过5分钟未更新位置时间
					if (nNow - mInfo.getLocationTime() > 5 * 60 * 1000) {
						long lt = nNow - GNConfigHelper.loadLong(mApp.getApplicationContext(),"location_time");
						sMsg = "";
					} else if (nLastCheck <= 5 * 1000) {
						sMsg = "";
					}
				} else if (nLastCheck <= 5 * 1000) {
					sMsg = "";
				}
				sMsg.isEmpty();
			}
			// Round-robin: with 5 entries the index goes 4 to 0.
			mIndex = (mIndex + 1) % nCount;
			return true;
		}

		private boolean InitOnline(){
			// Always succeeds, so the login-mode loop ends only through setRunning(false) or an
			// exception.
			return true;
		}

		private boolean mbRunning;
		private boolean mbLogin;
		private int mIndex;
		private int mCount;
		private long mInterval;
	}

}
