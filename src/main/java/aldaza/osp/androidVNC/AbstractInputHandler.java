/*
 * A single touch callback for input on the remote picture; it returns whether the event was
 * consumed.
 */
package aldaza.osp.androidVNC;

import android.view.MotionEvent;

/**
 * 远程桌面画面上的触摸输入处理
 */
interface AbstractInputHandler {
	boolean onTouchEvent(MotionEvent evt);
}
