package aldaza.remote;

import aldaza.com.util.StatusBarUtil;

/**
 * 远程记录界面的沉浸式状态栏，同StatusBarUtil
 */
public class StatusBarUtil3 extends StatusBarUtil {
}
