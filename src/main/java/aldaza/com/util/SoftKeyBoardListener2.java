package aldaza.com.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 通过根视图可见区域高度的变化判断软键盘的弹出和收起
 */
public class SoftKeyBoardListener2 {
	private final View rootView;
	private int rootViewVisibleHeight;
	private OnSoftKeyBoardChangeListener listener;

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	public SoftKeyBoardListener2(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				int diff = rootViewVisibleHeight - visibleHeight;
				// 变化超过200像素才认为是键盘的弹出或收起
				if (diff > 200) {
					if (listener != null)
						listener.keyBoardShow(diff);
					rootViewVisibleHeight = visibleHeight;
				} else if (diff < -200) {
					if (listener != null)
						listener.keyBoardHide(-diff);
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		new SoftKeyBoardListener2(activity).listener = listener;
	}
}
