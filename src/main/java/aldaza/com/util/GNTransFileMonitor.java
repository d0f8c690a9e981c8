package aldaza.com.util;

/**
 * 文件传输视图上的用户操作
 */
public interface GNTransFileMonitor {
	/** 取消发送或停止接收 */
	void OnCancelTrans(GNChatInfo chatInfo);

	/** 同意接收 */
	void OnAcceptTrans(GNChatInfo chatInfo);
}
