/*
 * Converts dp to whole pixels by scaling with the display density and rounding to nearest.
 */
package aldaza.remote;

import android.content.Context;

/**
 * dp转像素
 */
public class GNdimenUtil {
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
