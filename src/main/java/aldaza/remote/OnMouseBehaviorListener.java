/*
 * Callbacks through which a floating mouse view reports edge contact, left and right taps, and the
 * start and cancel of a left-button drag.
 */
package aldaza.remote;

import aldaza.osp.androidVNC.MouseView;

/**
 * 浮动鼠标的操作回调
 */
public interface OnMouseBehaviorListener {
	/** 鼠标到达或离开屏幕边缘，方向取MouseView.SCREEN_* */
	void onMouseReachOrLeaveEdge(int edgeOrientationX, int edgeOrientationY);

	void onMouseLeftTap(MouseView view);

	void onMouseRightTap(MouseView view);

	/** 按住左键拖动 */
	void onMouseDrag(MouseView view);

	void onMouseDragCancel(MouseView view);
}
