/*
 * A floating on-screen mouse that the user drags around a parent layout, in either a collapsed
 * icon form or an expanded form with left and right buttons and a touch pad, reporting taps, drags
 * and edge crossings to an OnMouseBehaviorListener. Every touch-down records the start position
 * and time, refreshes the movement bounds from the parent and stops any running snap animation.
 * Move events reposition the view by the pointer's raw offset, and release events tell clicks from
 * drags by timing, then snap the view with MoveAnimator. The listener must be set before touches
 * arrive, since the handlers call it directly.
 */
package aldaza.osp.androidVNC;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import aldaza.osp.android.R;
import aldaza.remote.GNdimenUtil;
import aldaza.remote.OnMouseBehaviorListener;

public class MouseView extends FrameLayout {
	/**
	 * Milliseconds allowed between two touch-pad releases for them to count as a double tap.
	 */
	private static final int TOUCH_TIME_DOUBLE_CLICK = 300;
	/**
	 * Pixel gap kept from the parent's edge when snapping; isLeftEdge also tests X against this
	 * exact value.
	 */
	public static final int MARGIN_EDGE = 15;
	/**
	 * Milliseconds allowed from touch-down to release for the gesture to count as a click rather
	 * than a drag.
	 */
	private static final int TOUCH_TIME_SINGLE_CLICK = 150;
	/**
	 * Parent size minus the current form's size, so these are the largest X and Y that keep the
	 * view fully inside.
	 */
	protected int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Static, so one flag is shared by every instance; the left button's release clears it.
	 */
	public static boolean dragMode = false;
	/**
	 * View position and raw screen pointer position captured at touch-down; move events offset
	 * from these.
	 */
	private float mOriginalX;
	private float mOriginalY;
	private float mOriginalRawX;
	private float mOriginalRawY;
	private long mLastTouchDownTime;
	private long mLastTouchUpTime;
	private ImageView mousePointer;
	private RelativeLayout mouseView;
	private ImageView suspensionView;
	private ImageView leftMouse;
	private ImageView touchPad;
    /**
     * Latches that make each edge crossing report once on entry and once on return, not on every
     * move event.
     */
    private boolean isAlreadyReachHorizontalEdge;
    private boolean isAlreadyReachVerticalEdge;

    /**
     * Edge codes passed to the listener, one per axis.
     */
    public static final int SCREEN_CENTER = 0;
    public static final int SCREEN_LEFT = 1;
    public static final int SCREEN_RIGHT = 2;
    public static final int SCREEN_TOP = 3;
	public static final int SCREEN_BOTTOM = 4;
	
	protected MoveAnimator mMoveAnimator;
	private OnMouseBehaviorListener mouseBehaviorListener;
	private int mousePxWidth;
	private int mousePxHeight;
	private int suspensionPxWidth;
	/**
	 * Size of whichever form is showing: suspensionPxWidth square when collapsed, mousePxWidth by
	 * mousePxHeight when expanded.
	 */
	private int currentWidth,currentHeight;
	/**
	 * True while collapsed; edge callbacks are skipped in that state.
	 */
	private boolean isSuspensionVisible=true;
	private int edgeOrientationX=SCREEN_CENTER;
	private int edgeOrientationY=SCREEN_CENTER;
	private int stateHeight;



	public void setOnMouseBehaviorListener(OnMouseBehaviorListener behaviorListener){
		this.mouseBehaviorListener=behaviorListener;
	}
	
	public int getCurrentHeight() {
		return currentHeight;
	}

	public MouseView(Context context) {
		this(context, null);
	}

	public MouseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MouseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	public void setstateHeight(int stateHeight){
		this.stateHeight=stateHeight;
	}
	
	private void init(Context context) {
		inflate(context, R.layout.mouse_layout, this);
		leftMouse = findViewById(R.id.left_mouse);
		ImageView rightMouse = findViewById(R.id.right_mouse);
		suspensionView = findViewById(R.id.suspension_view);
		mouseView= findViewById(R.id.mouse_view);
		mousePointer= findViewById(R.id.mouse_pointer);
		touchPad = findViewById(R.id.touch_pad);

		leftMouse.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Bounds are refreshed on every press because the parent may have been resized
					// since the last gesture.
					updateScreenSize();
					changeOriginalTouchParams(event);
					mMoveAnimator.stop();
					leftMouse.setImageResource(R.drawable.mouse_left_press);
					break;
				case MotionEvent.ACTION_UP:
					dragMode=false;
					// Snap back inside the parent before reporting, so the listener sees the
					// corrected target already animating.
					moveToEdge();
					// A press shorter than 150 ms counts as a tap; anything longer ends a drag.
					if (isOnClickEvent()) {
						mouseBehaviorListener.onMouseLeftTap(MouseView.this);
					} else {
						mouseBehaviorListener.onMouseDragCancel(MouseView.this);
					}
					leftMouse.setImageResource(R.drawable.mouse_left_normal);
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition(event);
					mouseBehaviorListener.onMouseDrag(MouseView.this);
					break;
				}
				return true;
			}
		});
		touchPad.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeOriginalTouchParams(event);
					updateScreenSize();
					mMoveAnimator.stop();
					touchPad.setImageResource(R.drawable.mouse_bottom_press);
					break;
				case MotionEvent.ACTION_UP:
					// isOnDoubleClickEvent also stores this release time, so it must run exactly
					// once per release; releases at 1000 and 1250 ms give 250 < 300, which
					// collapses the mouse.
					if (isOnDoubleClickEvent()) {
						isSuspensionVisible=true;
						mouseView.setVisibility(GONE);
						suspensionView.setVisibility(VISIBLE);
						// Shrink the tracked size before updateScreenSize so the bounds and the
						// snap target use the smaller form.
						currentWidth=suspensionPxWidth;
						currentHeight=suspensionPxWidth;
						updateScreenSize();
						moveToEdgeAlways();

						// The animator only posts its first step, so X is still the pre-snap value
						// here; when it already sits at MARGIN_EDGE, a translation offset of the
						// width difference is applied and animated back to zero.
						if(isLeftEdge()){
							setTranslationX(mousePxWidth-suspensionPxWidth);
							ViewCompat.animate(MouseView.this).translationX(0).setDuration(200).start();
						}
					} else {
						moveToEdge();
						// A single release always resets both axes to centre and tells the
						// listener, even if no edge was reached.
						mouseBehaviorListener.onMouseReachOrLeaveEdge(SCREEN_CENTER,SCREEN_CENTER);
                        isAlreadyReachHorizontalEdge=false;
                        isAlreadyReachVerticalEdge=false;
                        edgeOrientationX=SCREEN_CENTER;
                        edgeOrientationY=SCREEN_CENTER;
					}
					touchPad.setImageResource(R.drawable.mouse_bottom_normal);
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition(event);
					break;
				}
				return true;
			}
		});

		suspensionView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						changeOriginalTouchParams(event);
						updateScreenSize();
						mMoveAnimator.stop();
						break;
					case MotionEvent.ACTION_UP:
						// Only a short press expands; either way the view then docks to the nearer
						// side.
						if (isOnClickEvent()) {
							isSuspensionVisible=false;
							suspensionView.setVisibility(GONE);
							mouseView.setVisibility(VISIBLE);
							currentWidth=mousePxWidth;
							currentHeight=mousePxHeight;
							updateScreenSize();
								if(isLeftEdge()){
									// Offset by the negative width difference, the opposite of the
									// collapse case, then animated back to zero.
									setTranslationX(-(mousePxWidth -suspensionPxWidth));
									ViewCompat.animate(MouseView.this).translationX(0).setDuration(200).start();
								}
						}
						moveToEdgeAlways();
						break;
					case MotionEvent.ACTION_MOVE:
						updateViewPosition(event);
						break;
				}
				return true;
			}
		});

		rightMouse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mouseBehaviorListener.onMouseRightTap(MouseView.this);
			}
		});
		// Pixel sizes come from dp: 110 by 130 expanded and a 65 square collapsed; the view starts
		// with the collapsed size, matching isSuspensionVisible.
		mousePxWidth=GNdimenUtil.dip2px(context,110);
		mousePxHeight=GNdimenUtil.dip2px(context,130);
		suspensionPxWidth=GNdimenUtil.dip2px(context,65);
		currentWidth =suspensionPxWidth;
		currentHeight=suspensionPxWidth;
		mMoveAnimator=new MoveAnimator();
		setClickable(true); //防止点击到vnc上
		// The parent is usually absent during construction, so the bounds stay zero until the
		// first touch-down refreshes them.
		updateScreenSize();
	}

	/**
	 * New position is the touch-down position plus the raw pointer displacement: start X 100,
	 * pressed at raw 500, now at raw 540, gives X 140.
	 */
	public void updateViewPosition(MotionEvent event) {
		setX(mOriginalX + event.getRawX() - mOriginalRawX);
		setY(mOriginalY + event.getRawY() - mOriginalRawY);
		if (isSuspensionVisible) {
			return;
		}
		// Each axis is checked on its own, past 0 or past the bound, and the callback always
		// carries both axes' current codes.
		if(getX()<0){
			if(!isAlreadyReachHorizontalEdge){
				isAlreadyReachHorizontalEdge=true;
				edgeOrientationX=SCREEN_LEFT;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX,edgeOrientationY);
			}
		}else if(getX()>mScreenWidth){
			if(!isAlreadyReachHorizontalEdge){
				isAlreadyReachHorizontalEdge=true;
				edgeOrientationX=SCREEN_RIGHT;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX,edgeOrientationY);
			}
		}else{
			if(isAlreadyReachHorizontalEdge){
				isAlreadyReachHorizontalEdge=false;
				edgeOrientationX=SCREEN_CENTER;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX,edgeOrientationY);
			}
		}
		if(getY()<0){
			if(!isAlreadyReachVerticalEdge){
				isAlreadyReachVerticalEdge=true;
				edgeOrientationY=SCREEN_TOP;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX,edgeOrientationY);
			}
		}else if(getY()>mScreenHeight){
			if(!isAlreadyReachVerticalEdge){
				isAlreadyReachVerticalEdge=true;
				edgeOrientationY=SCREEN_BOTTOM;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX,edgeOrientationY);
			}
		}else{
			if(isAlreadyReachVerticalEdge){
				isAlreadyReachVerticalEdge=false;
				edgeOrientationY=SCREEN_CENTER;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX,edgeOrientationY);
			}
		}
	}
	
	/**
	 * 更新鼠标View位置
	 */
	public void updateViewPosition(MotionEvent event, int rfbRealHeight, int mViewheight, int height, int width,
								   float s) {
		// Same offset rule as the single-argument overload, but clamped to the displayed
		// framebuffer; rfbRealHeight is used as the horizontal limit here.
		float rawX = mOriginalX + event.getRawX() - mOriginalRawX;
		if (rawX < 0) { // 左边界
			rawX = 0;
		}
		if (rawX > rfbRealHeight - mousePointer.getWidth()) { // 右边界
			rawX = rfbRealHeight - mousePointer.getWidth();
		}
		// The cast applies before the halving, so this is the truncated side margin when scaled
		// content is narrower: 1000 minus 600 times 1.5 gives 100, halved to 50.
		int rightrawX = (int) (rfbRealHeight - width * s) / 2;
		// A positive margin overrides the zero floor, so X cannot enter the empty band on the
		// left.
		if (rightrawX > 0 && rawX < rightrawX) {
			rawX = rightrawX;
		}
		setX(rawX);

		// The vertical limit stays 70 px above the view's height regardless of the pointer size.
		float parentMaxRawY = mViewheight - 70;
		float rawY = mOriginalY + event.getRawY() - mOriginalRawY;
		if (rawY > parentMaxRawY) { // 下边界
			rawY = parentMaxRawY;
		}

		float scaledHeight = height * s;
		// Vertical letterbox margin: view height 800, content 400 at scale 1.5 gives 600 scaled,
		// so the margin is 100 and Y is kept within 100 to 700.
		int bottomrawY = (int) (mViewheight - scaledHeight) / 2;
		if (bottomrawY > 0 && rawY < bottomrawY) {
			rawY = bottomrawY;
		}
		float topY = bottomrawY + scaledHeight;
		if (bottomrawY > 0 && rawY > topY) {
			rawY = topY;
		}
		System.out.println("shubiao" + mViewheight + "==" + rawY);
		setY(rawY);

		// Clamping runs even when collapsed; only the edge reporting is skipped.
		if (isSuspensionVisible) {
			return;
		}
		if (getX() < 0) {
			if (!isAlreadyReachHorizontalEdge) {
				isAlreadyReachHorizontalEdge = true;
				edgeOrientationX = SCREEN_LEFT;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else if (getX() > mScreenWidth) {
			if (!isAlreadyReachHorizontalEdge) {
				isAlreadyReachHorizontalEdge = true;
				edgeOrientationX = SCREEN_RIGHT;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else {
			if (isAlreadyReachHorizontalEdge) {
				isAlreadyReachHorizontalEdge = false;
				edgeOrientationX = SCREEN_CENTER;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		}
		if (getY() < 0) {
			if (!isAlreadyReachVerticalEdge) {
				isAlreadyReachVerticalEdge = true;
				edgeOrientationY = SCREEN_TOP;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else if (getY() > mScreenHeight) {
			if (!isAlreadyReachVerticalEdge) {
				isAlreadyReachVerticalEdge = true;
				edgeOrientationY = SCREEN_BOTTOM;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else {
			if (isAlreadyReachVerticalEdge) {
				isAlreadyReachVerticalEdge = false;
				edgeOrientationY = SCREEN_CENTER;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		}
		System.out.println(edgeOrientationX + "==" + edgeOrientationY);
	}
	
	public void updateViewPosition2(MotionEvent event, int rfbRealHeight, int mViewheight, int height, int width,
			float s) {
		// Uses the event's own coordinates as the target rather than an offset from touch-down,
		// and has no zero floor for X, only the letterbox margin.
		float rawX =event.getX();
		if(rawX>rfbRealHeight-mousePointer.getWidth()){
			rawX=rfbRealHeight-mousePointer.getWidth();
		}
		int rightrawX= (int) (rfbRealHeight-width*s)/2;
		if(rightrawX>0&&rawX<rightrawX)
			rawX=rightrawX;
		setX(rawX);
		float rawY = event.getY();
		if(rawY>mViewheight-70){
			rawY=mViewheight-70;
		}
		float scaledHeight = height*s;
		int bottomrawY= (int) (mViewheight-scaledHeight)/2;
		if(bottomrawY>0&&rawY<bottomrawY)
			rawY=bottomrawY;
		float topY=bottomrawY+scaledHeight;
		if(bottomrawY>0&&rawY>topY)
			rawY=topY;
		setY(rawY);
		System.out.println("shubiao" + mViewheight + "==" + rawY);
		if (isSuspensionVisible) {
			return;
		}
		if (getX() < 0) {
			if (!isAlreadyReachHorizontalEdge) {
				isAlreadyReachHorizontalEdge = true;
				edgeOrientationX = SCREEN_LEFT;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else if (getX() > mScreenWidth) {
			if (!isAlreadyReachHorizontalEdge) {
				isAlreadyReachHorizontalEdge = true;
				edgeOrientationX = SCREEN_RIGHT;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else {
			if (isAlreadyReachHorizontalEdge) {
				isAlreadyReachHorizontalEdge = false;
				edgeOrientationX = SCREEN_CENTER;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		}
		if (getY() < 0) {
			if (!isAlreadyReachVerticalEdge) {
				isAlreadyReachVerticalEdge = true;
				edgeOrientationY = SCREEN_TOP;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else if (getY() > mScreenHeight) {
			if (!isAlreadyReachVerticalEdge) {
				isAlreadyReachVerticalEdge = true;
				edgeOrientationY = SCREEN_BOTTOM;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		} else {
			if (isAlreadyReachVerticalEdge) {
				isAlreadyReachVerticalEdge = false;
				edgeOrientationY = SCREEN_CENTER;
				mouseBehaviorListener.onMouseReachOrLeaveEdge(edgeOrientationX, edgeOrientationY);
			}
		}
		System.out.println(edgeOrientationX + "==" + edgeOrientationY);
	}

	protected boolean isOnClickEvent() {
		// The down time comes from changeOriginalTouchParams: down at 2000 and release at 2120
		// gives 120 < 150, a click.
		return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_SINGLE_CLICK;
	}
	
	protected boolean isOnDoubleClickEvent(){
		boolean isDouble = System.currentTimeMillis() - mLastTouchUpTime < TOUCH_TIME_DOUBLE_CLICK;
		mLastTouchUpTime=System.currentTimeMillis();
		return isDouble;
	}

	public void changeOriginalTouchParams(MotionEvent event) {
		mOriginalX = getX();
		mOriginalY = getY();
		mOriginalRawX = event.getRawX();
		mOriginalRawY = event.getRawY();
		mLastTouchDownTime = System.currentTimeMillis();
	}

	/**
	 * Passing true hides the expanded panel; false shows it.
	 */
	public void mouseViewVis(boolean is) {
		if(is)
			mouseView.setVisibility(View.GONE);
		else
			mouseView.setVisibility(View.VISIBLE);
	}
	
	private void updateScreenSize() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			// Example: a parent 1080 px wide with a 195 px collapsed view gives a largest X of
			// 885.
			mScreenWidth = parent.getWidth() - currentWidth;
			mScreenHeight = parent.getHeight() - currentHeight;
		}
	}
	
	/**
	 * Only an axis outside its range is corrected; with Y at -20 and X at 900 against a bound of
	 * 885, the target becomes 15 and 870.
	 */
	public void moveToEdge() {
		float moveToX;
		float moveToY;
		if(getY() < 0){
		  moveToY = MARGIN_EDGE;
		}else{
			if(getY() > mScreenHeight){
				moveToY = mScreenHeight - MARGIN_EDGE;
			}else{
				moveToY = getY();
			}
		}
		if(getX() < 0){
			moveToX = MARGIN_EDGE;
		}else{
			if(getX() > mScreenWidth){
				moveToX = mScreenWidth - MARGIN_EDGE;
			}else{
				moveToX = getX();
			}
		}
		mMoveAnimator.start(moveToX, moveToY);
	}

	
	/**
	 * Moves by a delta relative to the current position, not to an absolute point.
	 */
	private void move(float moveToX, float moveToY) {
		setX(getX() + moveToX);
		setY(getY() + moveToY);
	}

	protected class MoveAnimator implements Runnable {

		/**
		 * Bound to the main looper so each step runs on the UI thread that owns the view.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());
		private float destinationX;
		private float destinationY;
		private long startingTime;

		void start(float x, float y) {
			this.destinationX = x;
			this.destinationY = y;
			startingTime = System.currentTimeMillis();
			handler.post(this);
		}

		@Override
		public void run() {
			// Once the root view is detached no step runs and nothing is reposted, ending the
			// animation.
			if (getRootView() != null && getRootView().getParent() != null) {
				// Progress is elapsed time over 400 ms, capped at 1; each frame covers that
				// fraction of the remaining gap, so at 100 ms it moves a quarter of what is left
				// and lands exactly at 1.
				float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
				float deltaX = (destinationX - getX()) * progress;
				float deltaY = (destinationY - getY()) * progress;
				move(deltaX, deltaY);
				if (progress < 1) {
					handler.post(this);
				}
			}
		}

		/**
		 * Removes pending steps; every touch-down calls this so a drag does not fight a snap.
		 */
		private void stop() {
			handler.removeCallbacks(this);
		}
	}
	public void moveToEdgeAlways() {
		// Only X snaps to the nearer side; Y keeps its current value.
		float moveToX = isNearestLeft() ? MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
		mMoveAnimator.start(moveToX, getY());
	}

	protected boolean isNearestLeft() {
		// Integer halving of the bound: with a bound of 885 the split is at 442.
		int middle = mScreenWidth / 2;
		return getX() < middle;
	}
	protected boolean isLeftEdge() {
		return getX() == MARGIN_EDGE;
	}


}
