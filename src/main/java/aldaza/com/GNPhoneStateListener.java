/*
 * Shows a draggable floating text window with the caller's number while the phone rings, and
 * removes it once the call goes idle or off-hook. onCallStateChanged drives popupTipView and
 * removeTipView. The popup builds mLayoutParams, mInfoView and mStateBarHeight, and the inner
 * touch listener later reads those same fields to move the window through the window manager.
 * popupTipView always removes any earlier window first, so at most one is shown.
 */
package aldaza.com;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

public class GNPhoneStateListener extends PhoneStateListener {
	/**
	 * Drag handler for the floating window. On touch-down it records where inside the view the
	 * finger landed. On each move it places the window so that this point stays under the finger.
	 * It returns true for every event, so the view receives the whole gesture.
	 */
	class GNPhoneTipTouchListener implements OnTouchListener {
		public float mTouchStartX;
		public float mTouchStartY;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Clears the stored offset when the finger lifts, then reports a click, because
				// the view never sees it otherwise once the touch is consumed.
				mTouchStartX = mTouchStartY = 0.f;
				v.performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition(event.getRawX(), event.getRawY());
				break;
			}
			return true;
		}
		
		/**
		 * For example, raw touch (300, 500), touch-down offset (20, 10) and a status bar 48 px
		 * high give x = 280 and y = 442.
		 */
		private void updateViewPosition(float xPos, float yPos) {
			Log.e("*****", "x=" + xPos + ";y=" + yPos);
			
			// Gravity is LEFT|TOP, so raw screen coordinates, less the touch offset inside the view
			// and the status bar height, become the window's left and top offset.
			mLayoutParams.x = (int)(xPos - mTouchStartX);
			mLayoutParams.y = (int)(yPos - mTouchStartY - mStateBarHeight);
			mWinAdmin.updateViewLayout(mInfoView, mLayoutParams);
		}
	}
	
	public Context mContext;
	public WindowManager mWinAdmin;
	/**
	 * Null whenever no window is shown; removeTipView relies on this to know whether there is
	 * anything to remove.
	 */
	public TextView mInfoView;
	public LayoutParams mLayoutParams;
	public int mStateBarHeight;
	/**
	 * One instance is reused for every popup, so its touch offsets carry over only within a single
	 * gesture.
	 */
	public GNPhoneTipTouchListener mTouchListener;
	
	public GNPhoneStateListener(Context context) {
		mContext = context;
		mTouchListener = new GNPhoneTipTouchListener();
		// Taken from the application context, so the window manager does not depend on the
		// lifetime of the given context.
		mWinAdmin = (WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		
		// Ringing opens the window; both idle and off-hook close it, so answering or ending the
		// call hides it.
		switch ( state ) {
		case TelephonyManager.CALL_STATE_RINGING:
			//来电弹出窗口。
			popupTipView(incomingNumber);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
		case TelephonyManager.CALL_STATE_OFFHOOK:
			removeTipView();
			break;
		}
	}
	
	/*===============================================================================
	\brief 弹出一个悬浮窗口显示来电信息。
	===============================================================================*/
	private void popupTipView(String phoneNum) {
		// Replaces any window still showing, so repeated ringing notices do not stack windows and
		// the drag listener works on the new params.
		removeTipView();
		mLayoutParams = new LayoutParams();
		// TYPE_PHONE draws above other apps. Not-focusable leaves key input with the app
		// underneath, and not-touch-modal lets touches outside the window pass through.
		mLayoutParams.type = LayoutParams.TYPE_PHONE;
		mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL; 
		mLayoutParams.width = LayoutParams.WRAP_CONTENT; 
		mLayoutParams.height = LayoutParams.WRAP_CONTENT; 
		mLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
		// With LEFT|TOP gravity, these are pixel offsets from the top-left corner of the screen.
		mLayoutParams.x = 50;
		mLayoutParams.y = 200;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		
		mInfoView = new TextView(mContext);
		mInfoView.setText("这是悬浮窗口，来电号码：" + phoneNum);
		mInfoView.setTextSize(16);
		mInfoView.setTextColor(Color.BLACK);
		mInfoView.setBackgroundColor(Color.GRAY);
		mInfoView.setAlpha(0.6f);
		mInfoView.setOnTouchListener(mTouchListener);
		
		//获取状态栏高度
		Rect frame = new Rect(); 
		mInfoView.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status bar height;
		// updateViewPosition subtracts it from raw Y coordinates.
		mStateBarHeight = frame.top;
		
		// Added last, after the params and the touch listener are fully set up.
		mWinAdmin.addView(mInfoView, mLayoutParams);
	}
	
	//移除悬浮窗口
	private void removeTipView() {
		if ( null != mInfoView ) {
			mWinAdmin.removeView(mInfoView);
			mInfoView = null;
		}
	}
}
