package aldaza.com.util;

/**
 * 远程连接过程的EventBus通知。type: 1取消 2输入密码 3对方拒绝 4重连 5关闭提示 7需要密码 9开始远程
 * 10密码错误 11等待对方同意 1111 VNC通道已打开
 */
public class RemtoeNotification {
	public int type;
	public String uId;		//远程ID
	public String password;	//连接密码
}
