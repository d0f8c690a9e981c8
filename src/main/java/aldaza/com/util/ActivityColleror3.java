/*
 * Keeps a static list of the remote module's activities; finishAllmain finishes each one that is
 * not already finishing and then empties the list.
 */
package aldaza.com.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程模块打开的Activity列表，退出时一并关闭
 */
public class ActivityColleror3 {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivitymain(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivitymain(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAllmain() {
		// Iterates over a copy, so the list can change while the loop runs without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}
}
