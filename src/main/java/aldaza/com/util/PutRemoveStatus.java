package aldaza.com.util;

/**
 * 远程服务在线状态的EventBus通知：1在线(开始定时上报) 0离线 2停止上报(账号在别处登录)
 */
public class PutRemoveStatus {
	public int type;
}
