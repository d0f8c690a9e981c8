/*
 * Holds one chat entry. Its kind, time and text never change after construction. Mutable
 * file-transfer fields (state, local and remote path, size, bytes transferred, transfer ID) sit
 * alongside a list of embedded image or emoticon items. GNChatInfoAdapter reads the kind to pick a
 * row layout and, for file entries, hands the object to a transfer view.
 */
package aldaza.com.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条会话消息：文字、抖动、图片或文件传输
 */
public class GNChatInfo {
	public enum GNChatType {
		InputMsg, OutputMsg, InputShake, OutputShake, OutputImg, InputFile, OutputFile, InputRecord, LocalRecord
	}

	public enum GNTransState {
		Send_Wait_Accept, Send_Running, Send_Finish, Send_Fail, Send_User_Cancel, Send_Remote_Cancel,
		Recv_Wait_Accept, Recv_Running, Recv_Finish, Recv_Fail, Recv_User_Cancel, Recv_Remote_Cancel
	}

	/**
	 * 消息中的图片或表情。mType:0图片 1表情 2自定义表情；mState:0下载中 2已加载 3失败；mPos为在消息中的位置
	 */
	public static class GNChatExtItem {
		public int mType;
		public int mState;
		public int mPos;
		public String mName;
	}

	private final GNChatType mType;
	private final String mTime;
	private final String mMsg;
	/**
	 * Stays null until setState is called; neither constructor sets a transfer state.
	 */
	private GNTransState mState;
	private String mFilePath;
	private String mRemotePath;
	private long mFileSize;
	private long mTransLen;
	private int mTransID;
	private final List<GNChatExtItem> mMsgExt = new ArrayList<GNChatExtItem>();

	public GNChatInfo(GNChatType type, String sTime) {
		// Entries without text, such as shakes and file transfers, get an empty message rather
		// than null.
		this(type, sTime, "");
	}

	public GNChatInfo(GNChatType type, String sTime, String sMsg) {
		mType = type;
		mTime = sTime;
		mMsg = sMsg;
	}

	public GNChatType getType() { return mType; }
	public String getTime() { return mTime; }
	public String getMsg() { return mMsg; }
	public GNTransState getState() { return mState; }
	public void setState(GNTransState state) { mState = state; }
	public String getFilePath() { return mFilePath; }
	public void setFilePath(String sPath) { mFilePath = sPath; }
	public void setRemotePath(String sPath) { mRemotePath = sPath; }
	public long getFileSize() { return mFileSize; }
	public void setFileSize(long lSize) { mFileSize = lSize; }
	public long getTransLen() { return mTransLen; }
	/**
	 * Only the increment is synchronized, so += calls from several threads are not lost.
	 */
	public synchronized void addTransLen(int nLen) { mTransLen += nLen; }
	public int getTransID() { return mTransID; }
	public void setTransID(int nID) { mTransID = nID; }
	public void addMsgExtItem(GNChatExtItem item) { mMsgExt.add(item); }
	/**
	 * Returns the live list typed as Iterable; callers can loop over it but add items only through
	 * addMsgExtItem.
	 */
	public Iterable<GNChatExtItem> getMsgExt() { return mMsgExt; }
}
