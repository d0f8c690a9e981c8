/*
 * Stores small string, long and boolean settings in one private SharedPreferences file and tells
 * registered listeners which key changed. Each save commits synchronously and only then notifies
 * listeners, in registration order, on the caller's thread. The instance loaders delegate to
 * static ones that any Context can call; when no default is given, these return an empty string, 0
 * or false.
 */
package aldaza.com.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储各类小量几个数据
 * 
 */
public class GNConfigHelper {
	private final static String PREFS_NAME = "aldaza.osp";
	private Context mContext;
	/**
	 * Singleton bound to the application context, so holding it does not keep an activity alive.
	 */
	private static GNConfigHelper mInstance = null;

	public interface OnConfigChangeListener {
		public void OnConfigChange(String sKey);
	}

	/**
	 * Kept in registration order; a listener added twice is notified twice.
	 */
	private List<OnConfigChangeListener> mListener;

	private GNConfigHelper(Context context) {
		mContext = context;
		mListener = new ArrayList<GNConfigHelper.OnConfigChangeListener>();
	}

	/**
	 * Not synchronized; the first caller's context decides the instance.
	 */
	public static GNConfigHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GNConfigHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public void addListener(OnConfigChangeListener Listener) {
		mListener.add(Listener);
	}

	public void removeListener(OnConfigChangeListener Listener) {
		mListener.remove(Listener);
	}

	public void save(String sKey, String sValue) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(sKey, sValue);
		// 保存数据
		editor.commit();
		// Listeners run after commit returns, so they read the new value.
		NotifyChange(sKey);
	}

	public void saveLong(String sKey, long value) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(sKey, value);
		// 保存数据
		editor.commit();
		NotifyChange(sKey);
	}

	public void saveBool(String sKey, Boolean bValue) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(sKey, bValue);
		editor.commit();
		NotifyChange(sKey);
	}

	// -----提取------
	public String load(String sKey) {
		return load(mContext, sKey);
	}

	public long loadLong(String sKey) {
		return loadLong(mContext, sKey);
	}

	public boolean loadBool(String sKey) {
		return loadBool(mContext, sKey);
	}

	public String load(String sKey, String sDefault) {
		return load(mContext, sKey, sDefault);
	}

	public long loadLong(String sKey, long lDefault) {
		return loadLong(mContext, sKey, lDefault);
	}

	public boolean loadBool(String sKey, boolean bDefalut) {
		return loadBool(mContext, sKey, bDefalut);
	}

	/**
	 * The static loaders read the same file through the application context and work without
	 * getInstance.
	 */
	public static String load(Context Contest, String sKey) {
		SharedPreferences settings = Contest.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(sKey, "");
	}

	public static long loadLong(Context Contest, String sKey) {
		SharedPreferences settings = Contest.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(sKey, 0);
	}

	public static boolean loadBool(Context Contest, String sKey) {
		SharedPreferences settings = Contest.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(sKey, false);
	}

	public static String load(Context Contest, String sKey, String sDefault) {
		SharedPreferences settings = Contest.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(sKey, sDefault);
	}

	public static long loadLong(Context Contest, String sKey, long lDefault) {
		SharedPreferences settings = Contest.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(sKey, lDefault);
	}

	public static boolean loadBool(Context Contest, String sKey,
			boolean bDefalut) {
		SharedPreferences settings = Contest.getApplicationContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(sKey, bDefalut);
	}

	// -----end------
	private void NotifyChange(String sKey) {
		// Only the key is passed; listeners load the value themselves.
		for (int i = 0; i < mListener.size(); i++) {
			mListener.get(i).OnConfigChange(sKey);
		}
	}
}
