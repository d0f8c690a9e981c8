/*
 * Turns touches on the VNC canvas into zoom and remote pointer actions. onTouchEvent feeds each
 * event to three detectors in turn: the two-finger gesture manager, the pinch detector and the
 * plain gesture detector, whose result is returned. A pinch rescales the canvas when the fingers
 * spread more than they drift. Two-finger callbacks share timing and flag state: doubleStart
 * stamps the time, and doubleEnd sends a click if that came within 100 ms. Two-finger vertical
 * slides send scroll button masks. inScaling and isshuangzhi are cleared 200 ms after doubleEnd
 * through a Handler.
 */
package aldaza.osp.androidVNC;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.antlersoft.android.bc.AiwaysGestureManager;
import com.antlersoft.android.bc.BCFactory;

import java.io.IOException;

abstract class AbstractGestureInputHandler extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener, AbstractInputHandler, AiwaysGestureManager.AiwaysGestureListener {

	private ScaleGestureDetector scaleGestureDetector;
	protected GestureDetector gestures;
	private VncCanvasActivity activity;
	private static final String TAG = "AbstractGestureInputHandler";

	AbstractGestureInputHandler(VncCanvasActivity c) {
		activity = c;
		gestures = BCFactory.getInstance().getBCGestureDetector().createGestureDetector(c, this);
		gestures.setOnDoubleTapListener(this);
		scaleGestureDetector = new ScaleGestureDetector(c, this);
		aiwaysGestureManager = new AiwaysGestureManager(c, this);



	}
	private AiwaysGestureManager aiwaysGestureManager;
	private MotionEvent event;
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		aiwaysGestureManager.onTouchEvent(evt);
		// Kept so that oNRight can use the last touch position when pointer_Mode is on.
		event = evt;
		scaleGestureDetector.onTouchEvent(evt);
		return gestures.onTouchEvent(evt);

	}


	boolean inScaling;

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		System.out.println("放大的倍数=");
		inScaling = true;

		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		// moved is the focus drift measured from onScaleBegin and so adds up over the gesture,
		// while stretch is only the span change since the previous callback. Example: focus 3 px
		// from start with span change 20 zooms; 30 px with span change 5 does not.
		double xMoved = focusX - xInitialFocus;
		double yMoved = focusY - yInitialFocus;
		double moved = Math.sqrt(xMoved * xMoved + yMoved * yMoved);
		double stretch = Math.abs(detector.getCurrentSpan()
				- detector.getPreviousSpan());

		if (moved < stretch) {
			// The fingers moved closer or farther away
			if (activity.vncCanvas != null && activity.vncCanvas.scaling != null) {
				activity.vncCanvas.scaling.adjust(activity, detector.getScaleFactor(), focusX, focusY);
			}
		}
		return true;
	}
/**
 * Counts every mutiFingerSlipAction call, so only every fourth call can send a scroll.
 */
int x=0;
	float xInitialFocus;
	float yInitialFocus;
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		System.out.println("双指start");
		isSuoFang = true;
		xInitialFocus = detector.getFocusX();
		yInitialFocus = detector.getFocusY();
		inScaling = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		isSuoFang = false;
	}

	boolean isSuoFang;
	// 用于判断点击事件
	private long mLastTouchDownTime;
	protected boolean isOnClickEvent() {
		// True when less than 100 ms have passed since doubleStart. Example: doubleEnd 80 ms after
		// the start counts as a tap, 150 ms does not.
		if (System.currentTimeMillis() - mLastTouchDownTime < 100) {
			return true;
		} else {
			return false;
		}
	}
	private void oNRight() {
		int offx;
		int offy;
		if (activity.pointer_Mode) {
			// Offsets centre the scaled image in the view and are clamped at 0 when the image is
			// larger. Example: view height 1000, image 600 at scale 1.5 gives (1000 - 900) / 2 =
			// 50.
			offy = (int) ((activity.vncCanvas.getHeight() - activity.vncCanvas.getImageHeight()*activity.vncCanvas.getScale()) / 2);
			if (offy < 0)
				offy = 0;
			offx = (int) ((activity.vncCanvas.getWidth() - activity.vncCanvas.getImageWidth()*activity.vncCanvas.getScale()) / 2);
			if (offx < 0)
				offx = 0;
			// Pointer mode uses the finger position; the else branch uses the on-screen mouseView
			// position. In both, activity.height is also subtracted from y.
			int[] coords = {
					(int) event.getX() - offx,
					(int) event.getY() - activity.height - offy};
			activity.vncCanvas.changeTouchCoordinatesToFullFrame(coords);
			// A down immediately followed by an up sends one click at the converted point.
			activity.vncCanvas.processPointerEvent(coords[0],
					coords[1],
					MotionEvent.ACTION_DOWN,0, true , true);
			activity.vncCanvas.processPointerEvent(coords[0],
					coords[1],
					MotionEvent.ACTION_UP,0, false, true);
		} else {
			offy = (int) ((activity.vncCanvas.getHeight() - activity.vncCanvas.getImageHeight()*activity.vncCanvas.getScale()) / 2);
			if (offy < 0)
				offy = 0;
			offx = (int) ((activity.vncCanvas.getWidth() - activity.vncCanvas.getImageWidth()*activity.vncCanvas.getScale()) / 2);
			if (offx < 0)
				offx = 0;
			int[] coords = {
					(int) activity.mouseView.getX() - offx,
					(int) activity.mouseView.getY() - activity.height - offy};
			activity.vncCanvas.changeTouchCoordinatesToFullFrame(coords);
			activity.vncCanvas.processPointerEvent(coords[0],
					coords[1],
					MotionEvent.ACTION_DOWN,0, true , true);
			activity.vncCanvas.processPointerEvent(coords[0],
					coords[1],
					MotionEvent.ACTION_UP,0, false, true);
		}
	}
	boolean isshuangzhi;
	@Override
	public boolean mutiFingerSlipAction(AiwaysGestureManager.GestureEvent gestureEvent, float xStart, float yStart, float xEnd, float yEnd, float xSpeed, float ySpeed) {
		x++;
		if(x%4==0){
			// In RFB pointer events, masks 16 and 8 are buttons 5 and 4, the wheel. Each scroll
			// sends the button and then a release with mask 0. It is skipped while inScaling is
			// set or within 100 ms of doubleStart.
			if(gestureEvent == AiwaysGestureManager.GestureEvent.DOUBLE_GINGER_DOWN_SLIP && !inScaling) {
				if(!isOnClickEvent()) {
					try {
						activity.vncCanvas.rfb.writePointerEvent(activity.vncCanvas.mouseX, activity.vncCanvas.mouseY,0,16);
						activity.vncCanvas.rfb.writePointerEvent(activity.vncCanvas.mouseX, activity.vncCanvas.mouseY,0,0x00);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else if(gestureEvent == AiwaysGestureManager.GestureEvent.DOUBLE_GINGER_UP_SLIP && !inScaling) {
				if (!isOnClickEvent()) {
					try {
						activity.vncCanvas.rfb.writePointerEvent(activity.vncCanvas.mouseX, activity.vncCanvas.mouseY, 0, 8);
						activity.vncCanvas.rfb.writePointerEvent(activity.vncCanvas.mouseX, activity.vncCanvas.mouseY, 0, 0x00);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return false;
	}

	@Override
	public boolean doubleStart() {
		mLastTouchDownTime = System.currentTimeMillis();
		System.out.println("双指开始滑动1");
		isshuangzhi=true;
		return false;
	}

	@Override
	public boolean onUp(MotionEvent motionEvent) {
		return false;
	}
	/**
	 * Created with no Looper, so it uses the Looper of the thread that builds this handler.
	 * Clearing inScaling only after the 200 ms delay keeps slides that follow a pinch from
	 * scrolling.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			inScaling = false;
			isshuangzhi=false;
			return false;
		}
	}) ;
	@Override
	public boolean doubleEnd() {
		System.out.println("双指开始滑动2");
		if (isOnClickEvent()) {
			oNRight();
		}
		handler.sendEmptyMessageDelayed(1, 200);
		return false;
	}

	@Override
	public boolean mutiFingerSlipProcess(AiwaysGestureManager.GestureEvent gestureEvent, float v, float v1, float v2, float v3, float v4, float v5) {
		return false;
	}
}
