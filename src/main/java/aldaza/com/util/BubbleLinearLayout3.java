/*
 * Paints a white rounded bubble, with a small upward triangle near its top-right corner, behind a
 * vertical LinearLayout's content. The arrow size is 8dp. The constructor adds that much top
 * padding so children start below the triangle, and onDraw rebuilds the path at the current size
 * on every draw.
 */
package aldaza.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 气泡形状的竖排布局(右上角带小箭头)，用作弹出菜单的内容
 */
public class BubbleLinearLayout3 extends LinearLayout {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final float mArrow;

	public BubbleLinearLayout3(Context context) {
		this(context, null);
	}

	public BubbleLinearLayout3(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// A LinearLayout skips onDraw by default; without this line the bubble would never be
		// painted.
		setWillNotDraw(false);
		mArrow = 8 * getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.WHITE);
		setPadding(getPaddingLeft(), getPaddingTop() + (int) mArrow, getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), r = mArrow;
		mPath.reset();
		mPath.addRoundRect(new RectF(0, r, w, getHeight()), r, r, Path.Direction.CW);
		// The triangle's base runs from w-4r to w-2r on the rectangle's top edge (y = r), with its
		// tip at w-3r, y = 0; for w = 200 and r = 16 px that is x 136..168 with the tip at 152.
		mPath.moveTo(w - 4 * r, r);
		mPath.lineTo(w - 3 * r, 0);
		mPath.lineTo(w - 2 * r, r);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
		// The bubble is drawn before super.onDraw, so it sits beneath everything the layout draws.
		super.onDraw(canvas);
	}
}
