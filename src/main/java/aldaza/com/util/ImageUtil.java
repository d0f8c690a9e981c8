/*
 * Decodes an image scaled down by a power-of-two sample size so that it fits within the given
 * bounds.
 */
package aldaza.com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放
 */
public class ImageUtil {
	/**
	 * 按比例读取图片，使宽高不超过maxW x maxH(用采样率缩小)
	 */
	public static Bitmap ratio(String sPath, float maxW, float maxH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sPath, opts);
		int sample = 1;
		// Doubles the sample until both scaled sides fit. For example, a 3000x2000 image with
		// bounds of 800x800 needs a sample of 4, giving 750x500. If the bounds decode fails,
		// outWidth and outHeight are -1 and the sample stays 1.
		while (opts.outWidth / sample > maxW || opts.outHeight / sample > maxH)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(sPath, opts);
	}
}
