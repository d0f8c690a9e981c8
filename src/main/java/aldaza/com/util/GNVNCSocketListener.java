/*
 * Callback interface for VNC connection events: connect with a channel index, disconnect, and
 * close.
 */
package aldaza.com.util;

/**
 * 会话聊天界面通知远程桌面(VNC)的连接状态
 */
public interface GNVNCSocketListener {
	/** 对方同意远程桌面，nSocketIndex为VNC通道索引 */
	void OnVNCConnect(int nSocketIndex);

	void OnVNCDisconnect();

	/** 用户确认断开提示后关闭 */
	void OnVNCClose();
}
