package aldaza.com.util;

/**
 * 网络状态变化的EventBus通知
 */
public class NetWorkInfo {
	public boolean isNetwork;	//true有网络 false网络断开
}
