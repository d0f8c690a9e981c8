package aldaza.com.util;

/**
 * 远程会话心跳超时(连接已断开)的EventBus通知
 */
public class LInkNot {
}
