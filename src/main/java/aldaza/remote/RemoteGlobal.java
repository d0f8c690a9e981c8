package aldaza.remote;

/**
 * 远程模块的全局状态：登录用户、要远程的电脑和入口参数
 */
public class RemoteGlobal {
	public static String loginUserJid = "";	//登录用户名
	public static String passworld = "";	//登录密码(用于HTTP签名)
	public static String remoteId;			//要远程的电脑ID
	public static String remoteName = "";	//要远程的电脑名称
	public static String remarks;			//备注
	public static String pattern;			//入口模式："0"为公司通讯录
	public static boolean isclick;			//已登录P2P服务，可以发起远程
}
