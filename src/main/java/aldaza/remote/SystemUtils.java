/*
 * Returns the current display's width and height in pixels, read from the context's display
 * metrics.
 */
package aldaza.remote;

import android.content.Context;

/**
 * 屏幕尺寸(像素)
 */
public class SystemUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
