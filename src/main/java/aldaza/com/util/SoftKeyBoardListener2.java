/*
 * Gives SoftKeyBoardListener an entry point in this package: the nested interface adds nothing,
 * and setListener forwards the activity and listener unchanged.
 */
package aldaza.com.util;

import android.app.Activity;

import com.example.administrator.bangya.im.utils.SoftKeyBoardListener;

/**
 * 通过根视图可见区域高度的变化判断软键盘的弹出和收起（判断方法同 SoftKeyBoardListener）
 */
public class SoftKeyBoardListener2 {
	/**
	 * Every implementer is also a SoftKeyBoardListener listener, so setListener can pass it
	 * straight through.
	 */
	public interface OnSoftKeyBoardChangeListener extends SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		SoftKeyBoardListener.setListener(activity, listener);
	}
}
