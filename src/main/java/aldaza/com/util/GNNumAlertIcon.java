/*
 * Builds small notification badges as bitmaps or drawables: either a standalone red dot on a blank
 * square sized from the system app icon dimension, or a red dot painted onto a copy of a given
 * icon near its top-right corner, optionally with a white number on the dot. The instance methods
 * only forward to the static ones with the stored context. The number variants first call the
 * matching red-dot method and then draw text on the bitmap it returns, so circle and text share
 * one radius and center. Drawable inputs go through DrawableToBitmap, and results are wrapped back
 * by BitmapToDrawable.
 */
package aldaza.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class GNNumAlertIcon {

	/**
	 * Used only to reach resources; each instance method passes it to the matching static
	 * overload.
	 */
	private Context mContext;

	public GNNumAlertIcon(Context context) {
		mContext = context;
	}

	public Bitmap getRedTipBitmap() {
		return getRedTipBitmap(this.mContext);
	}

	public Drawable getRedTipDrawable() {
		return getRedTipDrawable(this.mContext);
	}

	public Bitmap getRedTipBitmap(Bitmap SrcBitmap) {
		return getRedTipBitmap(this.mContext, SrcBitmap);
	}

	public Bitmap getRedTipBitmap(Drawable SrcDrawable) {
		return getRedTipBitmap(this.mContext, SrcDrawable);
	}

	public Drawable getRedTipDrawable(Bitmap SrcBitmap) {
		return getRedTipDrawable(this.mContext, SrcBitmap);
	}

	public Drawable getRedTipDrawable(Drawable SrcDrawable) {
		return getRedTipDrawable(this.mContext, SrcDrawable);
	}

	public Bitmap getNumTipBitmap(int nNum) {
		return getNumTipBitmap(this.mContext, nNum);
	}

	public Drawable getNumTipDrawable(int nNum) {
		return getNumTipDrawable(this.mContext, nNum);
	}

	public Bitmap getNumTipBitmap(Bitmap SrcBitmap, int nNum) {
		return getNumTipBitmap(this.mContext, SrcBitmap, nNum);
	}

	public Bitmap getNumTipBitmap(Drawable SrcDrawable, int nNum) {
		return getNumTipBitmap(this.mContext, SrcDrawable, nNum);
	}

	public Drawable getNumTipDrawable(Bitmap SrcBitmap, int nNum) {
		return getNumTipDrawable(this.mContext, SrcBitmap, nNum);
	}

	public Drawable getNumTipDrawable(Drawable SrcDrawable, int nNum) {
		return getNumTipDrawable(this.mContext, SrcDrawable, nNum);
	}

	/**
	 * Draws a filled red circle of radius width/3 centered at (r, r) on a fresh transparent square
	 * from getSysIconBitmap. Example: a 48 px icon size gives a 19 px square and r ≈ 6.33, so the
	 * dot covers about 0 to 12.67 on both axes, the upper-left part of the square.
	 */
	public static Bitmap getRedTipBitmap(Context context) {
		Bitmap bitmapSrc = getSysIconBitmap(context);
		Canvas canvas = new Canvas(bitmapSrc);
		Paint paint = new Paint();

		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.RED);

		int width = bitmapSrc.getWidth();
		float r = 1.f * width / 3;

		canvas.drawCircle(r, r, r, paint);
		return bitmapSrc;
	}

	public static Drawable getRedTipDrawable(Context context) {
		return BitmapToDrawable(context, getRedTipBitmap(context));
	}

	public static Bitmap getRedTipBitmap(Context context, Bitmap SrcBitmap) {
		// The dot is sized from the app icon dimension, not from the source bitmap: with 48 px, r
		// = 48/7 ≈ 6.86 and y = 12 + 6.86 ≈ 18.86; for a 48 px wide source, cx = 48 − 12 − 6.86 ≈
		// 29.14.
		float nFrSize = context.getResources().getDimension(
				android.R.dimen.app_icon_size);
		float r = nFrSize / 7.f;
		float y = nFrSize / 4.f + r;

		// A mutable ARGB_8888 copy is needed because Canvas can only draw into a mutable bitmap.
		// It also leaves the caller's bitmap unchanged, including one taken straight from a
		// BitmapDrawable.
		Bitmap bitmapSrc = SrcBitmap.copy(Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmapSrc);
		Paint paint = new Paint();

		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.RED);

		float cx = bitmapSrc.getWidth() - nFrSize / 4.f - r;

		canvas.drawCircle(cx, y, r, paint);
		return bitmapSrc;
	}

	public static Bitmap getRedTipBitmap(Context context, Drawable SrcDrawable) {
		return getRedTipBitmap(context, DrawableToBitmap(SrcDrawable));
	}

	public static Drawable getRedTipDrawable(Context context, Bitmap SrcBitmap) {
		return BitmapToDrawable(context, getRedTipBitmap(context, SrcBitmap));
	}

	public static Drawable getRedTipDrawable(Context context,
			Drawable SrcDrawable) {
		return getRedTipDrawable(context, DrawableToBitmap(SrcDrawable));
	}

	public static Bitmap getNumTipBitmap(Context context, int nNum) {

		// Reuses the plain red dot, so the text lands on that circle, whose center is (r, r).
		Bitmap bitmapSrc = getRedTipBitmap(context);
		Canvas canvas = new Canvas(bitmapSrc);

		int width = bitmapSrc.getWidth();
		float r = 1.f * width / 3;

		// Any value below 10, negatives included, is printed as is; 10 and above become a single
		// plus sign.
		String strNum = (nNum < 10) ? String.valueOf(nNum) : "+";

		Paint paint = new Paint(Paint.DEV_KERN_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.WHITE);
		// Text size grows with the circle: r ≈ 6.33 gives about 14.33.
		paint.setTextSize(8.f + r);
		paint.setTextAlign(Align.CENTER);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		paint.getFontMetrics(fontMetrics);

		Rect bounds = new Rect();
		paint.getTextBounds(strNum, 0, strNum.length(), bounds);

		// Align.CENTER centers the text on x = r. The baseline is r plus half of a value built
		// from the glyph bounds height and the font's top and bottom metrics, which moves the
		// glyph down toward the circle's middle.
		canvas.drawText(strNum, r, (bounds.height() - (bounds.height() - (fontMetrics.bottom - fontMetrics.top)) / 2.f - fontMetrics.bottom) / 2.f + r, paint);

		return bitmapSrc;
	}

	public static Drawable getNumTipDrawable(Context context, int nNum) {

		return BitmapToDrawable(context, getNumTipBitmap(context, nNum));
	}

	public static Bitmap getNumTipBitmap(Context context, Bitmap SrcBitmap,
			int nNum) {

		// The same r, y and cx as getRedTipBitmap(context, SrcBitmap) are recomputed below so the
		// text is centered on that dot; a change to the geometry there needs the same change here.
		Bitmap bitmapSrc = getRedTipBitmap(context, SrcBitmap);
		Canvas canvas = new Canvas(bitmapSrc);

		float nFrSize = context.getResources().getDimension(
				android.R.dimen.app_icon_size);
		float r = nFrSize / 7.f;
		float y = nFrSize / 4.f + r;

		float cx = bitmapSrc.getWidth() - nFrSize / 4.f - r;
		float cy = y;

		String strNum = (nNum < 10) ? String.valueOf(nNum) : "+";

		Paint paint = new Paint(Paint.DEV_KERN_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.WHITE);
		paint.setTextSize(8.f + r);
		paint.setTextAlign(Align.CENTER);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		paint.getFontMetrics(fontMetrics);

		Rect bounds = new Rect();
		paint.getTextBounds(strNum, 0, strNum.length(), bounds);
		// Same vertical offset as the plain variant, added to the dot's center y instead of to r.
		canvas.drawText(strNum, cx, cy + (bounds.height() - (bounds.height() - (fontMetrics.bottom - fontMetrics.top)) / 2.f - fontMetrics.bottom) / 2.f, paint);

		return bitmapSrc;
	}

	public static Bitmap getNumTipBitmap(Context context, Drawable SrcDrawable,
			int nNum) {
		return getNumTipBitmap(context, DrawableToBitmap(SrcDrawable), nNum);
	}

	public static Drawable getNumTipDrawable(Context context, Bitmap SrcBitmap,
			int nNum) {
		return BitmapToDrawable(context, getNumTipBitmap(context, SrcBitmap,
				nNum));
	}

	public static Drawable getNumTipDrawable(Context context,
			Drawable SrcDrawable, int nNum) {
		return getNumTipDrawable(context, DrawableToBitmap(SrcDrawable), nNum);
	}

	/**
	 * A BitmapDrawable hands back its own backing bitmap, not a copy. Any other drawable is
	 * rendered at its intrinsic size into a new bitmap, in RGB_565 when it reports itself opaque
	 * and ARGB_8888 otherwise. createBitmap rejects sizes of zero or less, so a drawable without
	 * an intrinsic size fails here.
	 */
	public static Bitmap DrawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)

			return ((BitmapDrawable) drawable).getBitmap();

		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
						: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds are set to the full bitmap before drawing so the drawable fills it; this changes
		// the bounds of the drawable that was passed in.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Bounds are set to the bitmap size so the result can be drawn right away, without the caller
	 * sizing it.
	 */
	public static Drawable BitmapToDrawable(Context context, Bitmap bitmap) {

		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}

	private static Bitmap getSysIconBitmap(Context context) {
		double nFrSize = context.getResources().getDimension(
				android.R.dimen.app_icon_size);
		// The side of the square is the app icon size divided by 2.5 and truncated, so 48 px gives
		// 19. A new ARGB_8888 bitmap starts fully transparent, so only the dot drawn later shows.
		int size = (int) (float) (nFrSize / 2.5);
		return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
	}
}
