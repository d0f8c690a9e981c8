/*
 * Keeps per-peer chat state for the TCP layer. As a registered GNSocket observer it turns incoming
 * chat packets into GNChatInfo records, appends them to a history kept per peer ID, and hands them
 * to the chat listener registered for that peer. A message that carries pictures or missing custom
 * emotions is parked in a wait map while a request for each image goes back to the sender. The
 * matching replies are written to disk, and the listener hears about the message only once every
 * awaited image has arrived or failed. InitChatManager must run before data arrives, because it
 * sets the storage paths and then registers the observer; ReleaseInstance unregisters it and drops
 * the singleton.
 */
package aldaza.com.util;

import android.os.Environment;
import android.util.Base64;

import aldaza.com.GNApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 维护沟通模式
 * 
 */
public class GNChatManager implements GNSocket.GNTcpDataListener{
	
	public static final String Chat_Recv_Dir = "Recv";					//接收文件路径
	public static final String Chat_Custom_Dir = "CustomEmotion";		//玩家自定义表情存放路径
	
	/**
	 * Wire values compared against each imageN type field and sent back in ask_chat_image
	 * requests.
	 */
	public static final String Chat_Image_type_Picture = "0";			//聊天图片类型：图片
	public static final String Chat_Image_type_Emotion = "1";			//聊天图片类型：普通表情
	public static final String Chat_Image_type_UserEmotion = "2";		//聊天图片类型：玩家自定义表情
	
	private static GNChatManager mInstance = null;


	private GNApplication	mApp;
	
	/**
	 * Keyed by peer client ID, so a peer has at most one listener; a second addChatListener for
	 * the same ID replaces the first.
	 */
	private Map<String, GNChatListener>			mChatListenerMap;	//沟通消息监听ID/Listener于对应聊天窗口
	/**
	 * History per peer ID, appended in arrival order by addChatRecord.
	 */
	private Map<String, ArrayList<GNChatInfo>>	mChatRecordMap;		//聊天记录ID/Record map
	/**
	 * The key is peer ID plus "_" plus image name; peer "abc" and image "p.jpg" give "abc_p.jpg".
	 * The value is the message still waiting for that image, so several keys can point to one
	 * message.
	 */
	private Map<String, GNChatInfo>				mWaitImagMap;		//远程接收端发送表情图片ID/然后图片名
	
	private String mUserName;
	private String mLocalCache;	//沟通图片存储路径
	private String mLocalRecv;	//文件传输存储路径
	private String mLocalCustom;//自定义路径
	
	public interface GNChatListener extends GNSocket.GNTcpDataListener {
	    public boolean OnRecvChat(GNChatInfo Info);
	}
	
	/**
	 * Private; callers obtain the shared instance through getInstance.
	 */
	private GNChatManager (GNApplication App) {
		mApp = App;
		mChatListenerMap = new HashMap<String, GNChatListener>(5);
		mChatRecordMap = new HashMap<String, ArrayList<GNChatInfo>>(10);
		mWaitImagMap = new HashMap<String, GNChatInfo>(5);
	}
	
	/**
	 * 初始化沟通，创建存放接收文件的文件路径
	 * @param sName 用户名称
	 */
	public synchronized void InitChatManager(String sName) {
		mUserName = sName;
		
        String sBaseDirs = Environment.getExternalStorageDirectory().getPath() 
                + "/bangya/yuancheng/fujian";
        File f = new File(sBaseDirs);
        if (!f.exists()) {
        	f.mkdir();
        }

        // All three storage paths point at the same directory under external storage, so received
        // files, chat pictures and custom emotions share one folder.
        mLocalRecv =  f.getPath() + File.separator;
        mLocalCache = f.getPath() + File.separator;
        mLocalCustom = sBaseDirs + File.separator;
        
        GNUtilFunction.CreateDirectorys(mLocalCache);
        GNUtilFunction.CreateDirectorys(mLocalRecv);
        GNUtilFunction.CreateDirectorys(mLocalCustom);
        
        System.out.println("获取路径/"+mLocalRecv);
		// Registration comes last, so OnRecvData only runs once the paths above are set.
		GNSocket.addTcpDataObserver(this);			//添加tcp协议Observer
	}
	
	/**
	 * 获取聊天管理实例
	 * @param App ==> 全局变量实例
	 */
	public synchronized static GNChatManager getInstance(GNApplication App) {
		// Lazily creates the single instance; while one exists, the App passed by later calls is
		// ignored.
		if (null == mInstance) {
			mInstance = new GNChatManager(App);
		}
		return mInstance;
	}
	
	/**
	 * 销毁聊天管理实例
	 */
	public synchronized void ReleaseInstance() {
		// After this, getInstance builds a fresh manager with empty maps, which must be
		// initialised again.
		GNSocket.removeTcpDataObserver(this);		//去除tcp协议Observer
		mInstance = null;
	}
	
	/**
	 * 添加沟通消息监听Key/Listener
	 * @param sKey
	 * @param Listener
	 */
	public void addChatListener(String sKey, GNChatListener Listener) {
		mChatListenerMap.put(sKey, Listener);
		
		// An existing history is kept, so re-registering a window for the same peer does not lose
		// earlier messages.
		if (null == mChatRecordMap.get(sKey)) {
			ArrayList<GNChatInfo> InfoList = new  ArrayList<GNChatInfo>(); 
			mChatRecordMap.put(sKey, InfoList);
		}
	}
	
	/**
	 * 去除沟通消息监听
	 * @param sKey 
	 */
	public void removeChatListener(String sKey) {
		// Drops the history as well, so the next registration for this peer starts empty.
		mChatListenerMap.remove(sKey);
		mChatRecordMap.remove(sKey);
	}
	
	/**
	 * 获取沟通记录
	 * @param sUserID
	 * @return
	 */
	public ArrayList<GNChatInfo> getChatRecords(String sUserID) {
		// Null when the peer was never registered and has sent nothing.
		return mChatRecordMap.get(sUserID);
	}
	
	/**
	 * 从新增沟通一条沟通记录
	 * @param sUserID
	 * @param Info
	 */
	public void addChatRecord(String sUserID, GNChatInfo Info) {
		ArrayList<GNChatInfo> InfoList = mChatRecordMap.get(sUserID);
		// The history is created lazily, so messages from peers with no open window are still
		// kept.
		if (null == InfoList) {
			InfoList = new ArrayList<GNChatInfo>();
			mChatRecordMap.put(sUserID, InfoList);
		}
		InfoList.add(Info);
	}
	
	public String getRecvPath() {
		return mLocalRecv;
	}
	
	/**
	 * 接收聊天消息包
	 */
	@Override
	public boolean OnRecvData(String sClientID, int nClientType, String sFunction, HashMap<String, String> mapValue, byte[] data){
		// Handles four chat functions itself and returns true for them. Any other function goes to
		// the peer's listener; without a listener, a file-transfer offer is recorded. False is
		// returned in both of those cases.
		if (sFunction.equals("chat_message")) {
			String sTime= GNUtilFunction.FormatWindowDoubleToTimeString(mapValue.get("time"));
			System.out.println("111111111="+sTime);
			String sText = mapValue.get("text");
			GNChatInfo ChatInfo = null;
			// An empty text still produces a message, since it may carry only images.
			if (null == sText || sText.isEmpty()) {
				ChatInfo = new GNChatInfo(GNChatInfo.GNChatType.InputMsg, sTime);
			}
			else {
				// Carriage returns become newlines, so "a\r\nb" turns into "a\n\nb".
				sText = sText.replace("\r", "\n");
				ChatInfo = new GNChatInfo(GNChatInfo.GNChatType.InputMsg, sTime, sText);
			}
			
			addChatRecord(sClientID, ChatInfo);		//添加记录
			//--保存到数据库中-----
			long lCurrenttime = System.currentTimeMillis();
			//格式化时间：
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss"); 
			String format = simpleDateFormat.format(lCurrenttime);
			
			// The text (empty if absent) and the local receive time are each Base64-encoded and
			// then URL-encoded before going to the HTTP client.
			sText = URLEncoder.encode((Base64.encodeToString((null == sText ? "" : sText).getBytes(), Base64.DEFAULT)));
			String makeTime = URLEncoder.encode((Base64.encodeToString(format.getBytes(), Base64.DEFAULT)));
			mApp.getHttpClient().putChatMes(sClientID, makeTime, sText, 1);
			//---------------------
			int iIndex = 0;
			boolean bWait = false;						//发送请求图片标示
			// Images are numbered from 0 under image0, image1, and so on; the scan stops at the
			// first missing index.
			while(true) {
				String sImage = mapValue.get("image" + iIndex);		//图片名
				if (null == sImage)
					break;
				String sImageType = mapValue.get("image_type" + iIndex);	//保存图片类型
				// A picture is always fetched from the sender: its item starts in state 0 and the
				// message waits under the peer_image key.
				if (sImageType.equals(Chat_Image_type_Picture)) {			// 普通图片
					GNChatInfo.GNChatExtItem Item = new GNChatInfo.GNChatExtItem();
					Item.mState = 0;										//正在下载
					Item.mType = 0;											//图片
					Item.mPos = Integer.parseInt(mapValue.get("image_pos" + iIndex)); //图片的消息位置
					Item.mName = mLocalCache + sImage;						//保存图片名称
					ChatInfo.addMsgExtItem(Item);							//存在在沟通信息中
					
					mWaitImagMap.put(sClientID +"_"+sImage, ChatInfo);	//图片存在等待图片中去
					
					// Fields are separated by NUL characters; the length passed is the character
					// count of this string.
					String sImageRequest = "header:ask_chat_image\0"
							+ "image:" + sImage + "\0"
							+ "image_pos:" + mapValue.get("image_pos" + iIndex) + "\0"
							+ "image_type:" + Chat_Image_type_Picture;
					GNSocket.SendMsgByStun(sClientID, nClientType, sImageRequest, sImageRequest.length());//发送请求图片
					bWait = true;
				}
				else if (sImageType.equals(Chat_Image_type_Emotion)) {		// 表情
					GNChatInfo.GNChatExtItem Item = new GNChatInfo.GNChatExtItem();
					Item.mState = 2;										// 已经加载
					Item.mType = 1;											// 表情类型
					Item.mPos = Integer.parseInt(mapValue.get("image_pos" + iIndex));	//表情位置
					Item.mName = sImage;									// 表情图片名称
					
					ChatInfo.addMsgExtItem(Item);							// 添加沟通表情信息
				}
				else if (sImageType.equals(Chat_Image_type_UserEmotion)) {	// 玩家自定义表情
					GNChatInfo.GNChatExtItem Item = new GNChatInfo.GNChatExtItem();
					Item.mType = 2;											// 表情类型
					Item.mPos = Integer.parseInt(mapValue.get("image_pos" + iIndex));	//表情位置
					Item.mName = mLocalCustom + sImage;						//玩家自定表情保存本地路径
					ChatInfo.addMsgExtItem(Item);							// 添加沟通表情信息
					
					//玩家自定先检查本地是否存在表情图片
					File f = new File(Item.mName);
					// A custom emotion already on disk is reused; only a missing one is requested.
					if (f.exists()) {										//本地存在表情图片
						Item.mState = 2;									//已经加载
					}
					else {													//本地不存在玩家自定表情图片
						Item.mState = 0;									//正在下载
						mWaitImagMap.put(sClientID +"_"+sImage, ChatInfo);	//本地不存在将图片添加到等待图片map
						
						//向对方发送玩家自定表情图片请求
						String sImageRequest = "header:ask_chat_image\0"
								+ "image:" + sImage + "\0"
								+ "image_pos:" + mapValue.get("image_pos" + iIndex) + "\0"
								+ "image_type:" + Chat_Image_type_Emotion;
						// The request carries type "1", so the reply_chat_image branch saves the
						// reply under the custom path.
						GNSocket.SendMsgByStun(sClientID, nClientType, sImageRequest, sImageRequest.length());
						bWait = true;										//发送请求图片标示
					}
				}
				iIndex++;
			}
			
			// If nothing was requested, the message is complete and is delivered now; otherwise
			// CheckImageAndNotify delivers it after the last reply.
			if (!bWait) 
				NotifyChatListener(sClientID, ChatInfo);
		}
		else if (sFunction.equals("chat_record")) {
			String sType = mapValue.get("type");
			// Only record type 0 becomes a history entry; other types are ignored but still return
			// true.
			if (Integer.parseInt(sType) == 0) {
				String sTime= GNUtilFunction.FormatWindowDoubleToTimeString(mapValue.get("time"));
				String sText = mapValue.get("text");
				sText = sText.replace("\r", "\n");
				GNChatInfo ChatInfo = new GNChatInfo(GNChatInfo.GNChatType.InputRecord, sTime, sText);
				addChatRecord(sClientID, ChatInfo);
				
				NotifyChatListener(sClientID, ChatInfo);
			}
		}
		else if (sFunction.equals("chat_shake")) {
			// Shakes carry no time, so the local clock supplies it.
			String sTime= (new SimpleDateFormat("HH:mm:ss", Locale.getDefault())).format(new Date());
			GNChatInfo ChatInfo = new GNChatInfo(GNChatInfo.GNChatType.InputShake, sTime);
			addChatRecord(sClientID, ChatInfo);
			NotifyChatListener(sClientID, ChatInfo);
		}
		else if (sFunction.equals("reply_chat_image")) {
			try {
				String sImage = mapValue.get("image");
				String mapKey = sClientID + "_" + sImage;
				GNChatInfo ChatInfo = mWaitImagMap.get(mapKey);		//获取当前等待图片中的沟通消息项
				// Replies for images nobody is waiting for, or that were already settled, are
				// dropped.
				if (null == ChatInfo)
					return true;
				
				int iLen = Integer.parseInt(mapValue.get("data_length")); // 返回图片长度
				// A reply shorter than its declared length marks the image failed; for example,
				// data_length 500 with 300 bytes of data.
				if (null == data || iLen > data.length) {		 		// 无效图片数据 
					CheckImageAndNotify(sClientID, mapValue.get("image_pos"), false, ChatInfo);
					return true;
				}
				
				String sSaveImage;
				String sSaveBase;
				String sImageType = mapValue.get("image_type");			//接收到图片类型
				// Type "1" is what the custom-emotion request sent, so those images go under the
				// custom path; every other type is treated as a picture.
				if (sImageType.equals(Chat_Image_type_Emotion)) {		//玩家自定义表情图片
					sSaveBase = mLocalCustom;
				}
				else {															//普通图片
					sSaveBase = mLocalCache;
				}
				sSaveImage = sSaveBase + mapValue.get("image");
				// The saved name is resolved and must stay inside the chosen base; otherwise the
				// image is marked failed and nothing is written.
				if (!isInsideBase(sSaveBase, sSaveImage)) {
					CheckImageAndNotify(sClientID, mapValue.get("image_pos"), false, ChatInfo);
					return true;
				}
				
				//将图片数据保存到本地
				File file = new File(sSaveImage);
				FileOutputStream os = new FileOutputStream(file);
				try {
					// Only the first data_length bytes are written; any trailing bytes in data are
					// ignored.
					os.write(data, 0, iLen);
				} finally {
					os.close();
				}
				CheckImageAndNotify(sClientID, mapValue.get("image_pos"), true, ChatInfo);
				
			} catch(Exception e) {
				// Any error, such as a non-numeric data_length or a write failure, marks the image
				// failed if the message is still waiting, so the message can still be delivered.
				e.printStackTrace();
				GNChatInfo ChatInfo = mWaitImagMap.get(sClientID + "_" + mapValue.get("image"));
				if (null != ChatInfo) {
					try {
						CheckImageAndNotify(sClientID, mapValue.get("image_pos"), false, ChatInfo);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		else {
			// Other functions go to the peer's own listener when one is registered.
			GNChatListener Listener = mChatListenerMap.get(sClientID);
			if (null != Listener) {
				Listener.OnRecvData(sClientID, nClientType, sFunction, mapValue, data);
			}
			else if (sFunction.equals("trans_file?")){
				String fileName = mapValue.get("file_name");
				System.out.println("trans_file?=="+fileName);
				// A file name that would resolve outside the receive directory is rejected.
				if (!isInsideBase(mLocalRecv, mLocalRecv+fileName))
					return false;
				String sTime= (new SimpleDateFormat("HH:mm:ss", Locale.getDefault())).format(new Date());
				GNChatInfo ChatInfo = new GNChatInfo(GNChatInfo.GNChatType.InputFile, sTime, fileName);
				ChatInfo.setFilePath(mLocalRecv+fileName);			//接收端本地保存
				ChatInfo.setFileSize(Long.parseLong(mapValue.get("file_size")));
				ChatInfo.setRemotePath(mapValue.get("source_file"));
				ChatInfo.setState(GNChatInfo.GNTransState.Recv_Wait_Accept);
				ChatInfo.setTransID(Integer.parseInt(mapValue.get("id")));
				GNTransFile.mRecvMap.put(mapValue.get("id"), ChatInfo);
				addChatRecord(sClientID, ChatInfo);
			}
			// False for every function this manager does not handle itself, including the
			// forwarded ones.
			return false;
		}
		return true;
	}
	
	/**
	 * 通知沟通消息监听器
	 * @param sClientID = 当前对话用户ID
	 * @param Info --> 沟通信息
	 */
	private static boolean isInsideBase(String sBase, String sPath) {
		// Compares canonical paths, so "." and ".." segments are resolved first. With base
		// /x/fujian/ and name ../a.jpg, the name resolves to /x/a.jpg, which does not start with
		// /x/fujian, so the result is false. An IOException also gives false.
		try {
			String sCanonicalBase = new File(sBase).getCanonicalPath();
			return new File(sPath).getCanonicalPath().startsWith(sCanonicalBase);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Messages for peers without a listener are only kept in history.
	 */
	private void NotifyChatListener(String sClientID, GNChatInfo Info) {
		GNChatListener Listener = mChatListenerMap.get(sClientID);
		if (null != Listener) {
		    Listener.OnRecvChat(Info);
		}
	}


	/**
	 * 检查图片状态及通知
	 * @param sClientID 请求服务端
	 * @param sImagePos 请求图片位置
	 * @param bSuccess 接收服务端图片成功标示 
	 * @param ChatInfo Info --> 沟通信息
	 */
	private void CheckImageAndNotify(String sClientID, String sImagePos, boolean bSuccess, GNChatInfo ChatInfo) {
		// Marks the item at the reply's position as loaded (2) or failed (3), then checks every
		// other item and delivers only when none is still in state 0. For pictures at positions 3
		// and 7: the reply for 3 leaves 7 at state 0, so nothing is sent; the reply for 7 then
		// sees 3 at state 2 and delivers.
		boolean bNotify = true;
		int iImagePos = Integer.parseInt(sImagePos);
		for (GNChatInfo.GNChatExtItem Item : ChatInfo.getMsgExt()) {
			if (Item.mPos == iImagePos) {
				Item.mState = bSuccess ? 2 : 3;		//2:已加载 3:失败
			}
			else
				bNotify &= (2 == Item.mState || 3 == Item.mState);	//其余图片都已结束才通知
		}
		
		if (bNotify) {
			// Removes every wait-map key that points to this message, so late or repeated replies
			// for it are ignored.
			mWaitImagMap.values().removeAll(Collections.singleton(ChatInfo));
			NotifyChatListener(sClientID, ChatInfo);
		}
	}

	@Override
	public void OnRemoteConnected(String sClientID, int nClientType) {

	}
}
