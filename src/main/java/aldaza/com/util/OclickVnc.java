package aldaza.com.util;

/**
 * 远程桌面界面上功能面板和按键条的操作回调
 */
public interface OclickVnc {
	/** 按键条展开(true)或收起(false) */
	void offKey(boolean open);

	/** true指针模式，false触屏模式 */
	void more(boolean pointer);

	/** 按键面板当前高度 */
	void setHeight(int height);

	/** 结束远程 */
	void close();

	/** 打开会话聊天 */
	void openChat();
}
