/*
 * Single process-wide holder of the current Activity, kept through a weak reference so a destroyed
 * activity can be collected, after which getCurrentActivity returns null.
 */
package aldaza.com.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前在前台的Activity(由Application的生命周期回调设置)，供对话框和跳转作父窗口
 */
public class MyActyManager {
	private static final MyActyManager sInstance = new MyActyManager();
	private WeakReference<Activity> mCurrent;

	private MyActyManager() {
	}

	public static MyActyManager getInstance() {
		return sInstance;
	}

	public Activity getCurrentActivity() {
		return mCurrent == null ? null : mCurrent.get();
	}

	public void setCurrentActivity(Activity activity) {
		// Each call replaces the previous reference; passing null stores a reference whose get()
		// yields null.
		mCurrent = new WeakReference<Activity>(activity);
	}
}
