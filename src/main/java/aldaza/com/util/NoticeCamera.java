package aldaza.com.util;

/**
 * 拍照的EventBus通知：1请求拍照 2拍照完成(imagePath为图片路径) 3关闭会话聊天
 */
public class NoticeCamera {
	public int type;
	public String imagePath;
}
