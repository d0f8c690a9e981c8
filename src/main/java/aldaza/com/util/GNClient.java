/*
 * Holds the logged-in user's session and profile. InitByWeb takes the login JSON, Base64-decodes
 * its text fields as GB2312, and starts a background portrait download when the server copy is
 * newer. It then passes the vendor and user IDs to the HTTP client, requests the problem-type list
 * and marks the session logged in. The type list comes back through the
 * GNAsyncHttpResponseReceiver callbacks, which split it into top-level types and second-level
 * types grouped by parent ID, with one retry after a web-key error. setUserName should be called
 * before InitByWeb, since the portrait is stored in a directory named after the login name.
 */
package aldaza.com.util;

import android.content.Context;
import android.util.Base64;

import aldaza.com.GNApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类是用来管理是否已经登录的
 */
public class GNClient implements GNAsyncHttpResponseReceiver{

	private GNApplication mApp;
	
	private boolean mbLogined;			//是否登录
	private String sVendorID;			//运营商ID
	private String sCompanyAccount;		//企业账号
	private String sUniqueID;			//唯一登陆ID：由 uid+FillerUid补充
	private String sUserID;				//登陆用户ID,未经补充操作
	
	private String sCompanyName;		//公司名
	private String sNumber;				//职号
	private String sRealName;			//真实姓名
	private String sPhone; 				//电话号码
	private String sMobile;				//手机号码
	private String sGood;				//好评
	private String sMiddle;				//中评
	private String sBad;				//差评
	private String sPortraitTime;		//头像上传时间
	private String sPortraitUrl;		//图像存放Url
	private String sVersion;			//当前用户VIP等级
	
	private String sLoginName;			//登陆用户名
	private String sPassword;			//登陆用户名-密码
	
	/**
	 * Counts type-list requests since the last success, failure or give-up; it allows one retry
	 * after a key error.
	 */
	private int mRetryCount;			//二级分类获取失败时，重试次数
	
	private List<GNProblemTypeInfo> mTypeList;
	/**
	 * Second-level types keyed by their parent type ID.
	 */
	private Map<String, List<GNProblemTypeInfo>> mSecondTypeMap;
	
	/**
	 * Downloads the portrait on its own thread and swallows every error. An error before the file
	 * is opened leaves any existing portrait untouched; one after it is opened deletes the partial
	 * file.
	 */
	public class GNUpdatePortrait extends Thread {
		private String mUrl;
		private String mFile;
		
		public GNUpdatePortrait(String sUrl, String sFile) {
			mUrl = sUrl;
			mFile =sFile;
		}

		public void run() {
		    try {
		    	HttpGet httpGet = new HttpGet(mUrl);
		    	DefaultHttpClient httpClient = new DefaultHttpClient();
		    	// Only the connection timeout (6000 ms) is set here.
		    	httpClient.getParams().setParameter("http.connection.timeout", 6000);
		    	HttpResponse httpResponse = httpClient.execute(httpGet);
		    	// Non-200 responses write nothing.
		    	if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
		    		HttpEntity entity = httpResponse.getEntity();
		    		InputStream is = entity.getContent();
		    		OutputStream os = null;
		    		boolean bDone = false;
		    		try {
		    			os = new FileOutputStream(mFile);
		    			byte[] buffer = new byte[1024];
		    			int ch = 0;
		    			while((ch = is.read(buffer)) > -1) {
		    				os.write(buffer, 0, ch);
		    			}
		    			os.close();
		    			bDone = true;
		    		} finally {
		    			// bDone becomes true only after a full copy and close, so any exception
		    			// during the copy deletes the partial file.
		    			if (!bDone && null != os) {
		    				try { os.close(); } catch (Exception ex) {}
		    				new File(mFile).delete();	//下载未完成，删除不完整头像
		    			}
		    			is.close();
		    		}
		    	}
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * 客户端用户构造函数
	 */
	public GNClient(GNApplication App) {
		mApp = App;
		mbLogined = false;
		mTypeList = new ArrayList<GNProblemTypeInfo>();
		mSecondTypeMap = new HashMap<String, List<GNProblemTypeInfo>>();
	}
	
	public void InitByWeb(String data) {
		// Values are stored through toString, so numbers become strings; malformed JSON leaves the
		// map empty.
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			Iterator<String> iterator = jsonObject.keys();
			String key = null;
			String value = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = jsonObject.get(key).toString();
				map.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try{
			sVendorID = map.get("aId");
			sCompanyAccount = map.get("aPassportName");
			sUserID = map.get("sId");
			// For example, sId "1234" becomes "f00001234".
			sUniqueID = getUniqueID(sUserID);	//补充uid
			
			sCompanyName = map.get("companyName");
			// Text fields arrive as Base64 of GB2312 bytes.
			sCompanyName = new String(Base64.decode(sCompanyName, Base64.DEFAULT), "GB2312");
			if (null==sCompanyName)
				sCompanyName="";
			sNumber = map.get("sNum");
			sNumber = new String(Base64.decode(sNumber, Base64.DEFAULT), "GB2312");
			sRealName = map.get("realName");
			sRealName = new String(Base64.decode(sRealName, Base64.DEFAULT), "GB2312");
			sPhone = map.get("phone");
			sPhone = new String(Base64.decode(sPhone, Base64.DEFAULT), "GB2312");
			sMobile = map.get("mobile");
			sMobile = new String(Base64.decode(sMobile, Base64.DEFAULT), "GB2312");
			sGood = map.get("goodCustScore");
			sMiddle = map.get("midCustScore");
			sBad = map.get("badCustScore");
			sPortraitTime = map.get("picTime");
			sPortraitTime = new String(Base64.decode(sPortraitTime, Base64.DEFAULT), "GB2312");
			sPortraitUrl = map.get("url");
			sPortraitUrl = new String(Base64.decode(sPortraitUrl, Base64.DEFAULT), "GB2312");
			sVersion = map.get("vipStat");
			
			//检查提更新该用户的图像头像
			File FilePath = mApp.getExternalFilesDir(sLoginName);
			if (null != FilePath && !sPortraitUrl.isEmpty()) {
				String sImagePath = FilePath.getAbsoluteFile() +"/portrait";
				boolean bUpdate = false;
				if (!sPortraitTime.isEmpty()) {				//新头像服务器更新时间
					if (!FilePath.exists())
						FilePath.mkdir();
					
					long lLocalTime = 0;
					File file = new File(sImagePath);
					if (file.exists())
						lLocalTime = file.lastModified();		//本地头像更新时间
					Date dateLocalTime =new Date(lLocalTime);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					String sLocalTime = sdf.format(dateLocalTime);	//获取本地头像时间，
					// Local and server times are compared as "yyyy-MM-dd HH:mm:ss" strings, which
					// orders correctly only if the server uses the same format. A missing local
					// file gives time 0, a 1970 date, so any server time triggers a download.
					if (sLocalTime.compareToIgnoreCase(sPortraitTime) < 0) {
						bUpdate = true;
					}
				}
				else
					bUpdate = true;		//没有上传时间时直接请求头像
				
				if (bUpdate) {
					GNUpdatePortrait UpdateTask = new GNUpdatePortrait(sPortraitUrl, sImagePath);
					UpdateTask.start();
				} 
			}
			
		}catch(UnsupportedEncodingException ex){
		}
		// Also runs after an UnsupportedEncodingException skipped the remaining fields, so login
		// completes with partial profile data.
		mApp.getHttpClient().setClientInfo(sVendorID, sUserID);			//通知Http管理更新VendorID和UserID
		RefreshTypeList();	//刷新一级分类
	    // The flag is set right after the type request is sent, not when it answers.
	    mbLogined = true;
	}
	
	/**
	 * 用户注销
	 */
	public void Logoff() {
		// Only the IDs and the login name are cleared; profile fields, password and type lists
		// keep their values.
		mbLogined = false;
		sVendorID = "";
		sUserID = "";
		sUniqueID = "";
		sLoginName = "";
		sCompanyAccount = ""; 
	}
	
	/**
	 * 刷新一级分类与二级分类接口
	 */
	private void RefreshTypeList() {
		// Each request raises the retry count; success, failure and give-up reset it.
		++mRetryCount;
		mApp.getHttpClient().get(mApp.getApplicationContext(), 
				"/gnapi/GetProblemTypeInfo_v3_5.php", 
				new GNAsyncHttpResponseHandler(this, "ProblemType"));
	}

	public boolean isLogined() {
		return mbLogined;
	}
	
	public String getVendorID() {
		return sVendorID;
	}
	
	public String getCompanyAccount() {
		return sCompanyAccount;
	}
	
	public String getUserID() {
		return sUserID;
	}
	
	/**
	 * 客户端公司名称
	 * @return
	 */
	public String getCompanyName() {
		return sCompanyName;
	}
	
	/**
	 * 客户端职员号
	 * @return
	 */
	public String getNumber() {
		return sNumber;
	}
	
	/**
	 * 客户端用户姓名
	 * @return
	 */
	public String getRealName() {
		return sRealName;
	}
	
	/**
	 * 客户端用户电话号码(固定电话号码)
	 * @return
	 */
	public String getPhone() {
		return sPhone;
	}
	
	/**
	 * 客户端用户手机号码
	 * @return
	 */
	public String getMobile(){
		return sMobile;
	}
	
	/**
	 * 好评数
	 * @return
	 */
	public String getGood() {
		return sGood;
	}
	
	/**
	 * 中评数
	 * @return
	 */
	public String getMiddle() {
		return sMiddle;
	}
	
	/**
	 * 差评数
	 * @return
	 */
	public String getBad(){
		return sBad;
	}
	
	/**
	 * 图像上传时间
	 * @return
	 */
	public String getPortraitTime(){
		return sPortraitTime; 
	}
	
	/**
	 * 获取图像上传URL
	 * @return
	 */
	public String getPortraitUrl(){
		return sPortraitUrl;
	}

	/**
	 * 获取VIP等级
	 * @return
	 */
	public String getVersion() { 
		return sVersion; 
	}
	
	/**
	 * 获取登陆用户名
	 * @return
	 */
	public String getUserName() {
		return sLoginName;
	}
	
	/**
	 * 设置登陆用户名
	 */
	public void setUserName(String sName) {
		sLoginName = sName;
	}
	
	/**
	 * 获取登陆用户名密码
	 * @return
	 */
	public String getPassword() {
		return sPassword;
	}
	
	/**
	 * 设置登陆用户名密码
	 */
	public void setPassword(String sPass) {
		sPassword = sPass;
	}
	
	/**
	 * 获取指定用户名ID号
	 * @return
	 */
	public String getUniqueID() {
		// Never returns null: an unset ID is replaced by an empty string.
		if (null==sUniqueID)
			sUniqueID = "";
		return sUniqueID;
	}
	
	/**
	 * 获取平台存在一级分类
	 * @return
	 */
	public List<GNProblemTypeInfo> getProblemTypeList() {
		return mTypeList;
	}
	
	public Map<String, List<GNProblemTypeInfo>> getProblemSecondTypeMap() {
		return mSecondTypeMap;
	}
	
	/**
	 * 客户端设备补充ID：长度9，不足前面填0
	 * @param sID
	 * @return
	 */
	public static String getUniqueID(String sID) {
		// IDs that start with "f" or already have 9 or more characters are returned unchanged;
		// otherwise "f" plus zeros pads the ID to 9 characters. For "1234", 9-4-1 = 4 zeros gives
		// "f00001234". sID must be non-null.
		if (sID.startsWith("f") || sID.length() >= 9)	//前面已经是虚拟id，不允许补充
			return sID;
		return "f" + "000000000".substring(0, 9-sID.length()-1) + sID;
	}

	@Override
	public Context getContext() {
		return mApp.getApplicationContext();
	}
	
	//用于标示一级类别
	public class GNProblemTypeInfo {
		public String mTypeID;
		public String mTypeDetail;
		
		/**
		 * Returns the decoded description, so widgets that display items by toString show the
		 * text.
		 */
		@Override
		public String toString() {
			return mTypeDetail;
		}
	}

	@Override
	public void onWebSuccess(String sKey, String sResult) {
		mApp.getWebLog().Log("Get Problem type success");
		
		// Only the "ProblemType" key set by RefreshTypeList is handled.
		if (sKey.equals("ProblemType")) {
			mRetryCount = 0;			//重置
			String[] problemType;
			String[] typeInfo;
			try
			{
				// Both collections are emptied before parsing, so a new reply replaces the old
				// types.
				mTypeList.clear();
				mSecondTypeMap.clear();
				// The result holds entries separated by ";", each "typeID:Base64
				// description:parentID"; entries with fewer than three fields are skipped. For
				// "12:<b64>:0;15:<b64>:12", type 12 goes in the top-level list and 15 under key
				// "12".
				problemType = sResult.split(";");
				
				for(int i=0; i<problemType .length;i++)
				{
					typeInfo = problemType[i].split(":");	
					
					if (typeInfo.length >=3) {
						String sTypeID = typeInfo[0];
						String sTypeDetail = new String(Base64.decode(typeInfo[1], Base64.DEFAULT), "GB2312");
						String sSecondID = typeInfo[2];
						
						GNProblemTypeInfo Info = new GNProblemTypeInfo();
						Info.mTypeID = sTypeID;
						Info.mTypeDetail = sTypeDetail;
						
						// An empty parent or "0" means top-level.
						if (null == sSecondID || sSecondID.isEmpty() || sSecondID.equalsIgnoreCase("0")) {
							mTypeList.add(Info);
						}
						else {
							List<GNProblemTypeInfo> SecondTypeList = mSecondTypeMap.get(sSecondID);
							if (null == SecondTypeList) {
								SecondTypeList = new ArrayList<GNProblemTypeInfo>();
							}
							SecondTypeList.add(Info);
							mSecondTypeMap.put(sSecondID, SecondTypeList);
						}
						mApp.getWebLog().Log("TypeID=" + typeInfo[0] + 
								";SecondID=" + typeInfo[2] +
								";Info=" + sTypeDetail);
					}
				}
			}catch (Exception ex) {
				// A decode failure stops the loop; entries parsed before it remain.
				mApp.getWebLog().Log(ex);
			}
		}
	}

	@Override
	public void onWebKeyError(String sKey) {
		// The first key error clears the web key and requests again, which makes the count 2; a
		// second key error gives up and resets the count.
		if (mRetryCount > 1) {
			mApp.getWebLog().Log("Problem type PassWord Error:RetryCount=" + mRetryCount);
			mRetryCount = 0;
		}
		else {
			mApp.getHttpClient().clearWebKey();
			RefreshTypeList();
		}
	}

	@Override
	public void onWebFail(String sKey, String sFail) {
		// Other failures are not retried.
		mRetryCount = 0;
		mApp.getWebLog().Log("get Problem type fail:" + sFail);
	}
}
