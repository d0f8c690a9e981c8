/*
 * Draws watermark text onto bitmaps: a caption in the bottom-right corner of a mutable copy, or a
 * white number centred on a decoded drawable resource. Sizes and margins are given in dp and
 * converted to pixels with the context's density.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片水印：在右下角或中间写字
 */
public class ImageUtilpint {

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 在右下角写 text（size、右边距、下边距单位为 dp），返回新图 */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color,
                                               int paddingRight, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Copying leaves the caller's bitmap unchanged. A null config falls back to ARGB_8888
        // because copy needs a concrete config.
        Bitmap result = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        // The y given to drawText is the text baseline, so the bottom padding lies below the
        // baseline. The x value right-aligns the text: a 1080px-wide image, 200px of text and 10px
        // padding give x = 870.
        new Canvas(result).drawText(text, result.getWidth() - bounds.width() - dp(context, paddingRight),
                result.getHeight() - dp(context, paddingBottom), paint);
        return result;
    }

    /** 在图片资源 resId 中间写数字 number（地图标注序号） */
    public static Bitmap drawTextToCenter(Context context, int resId, int number) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dp(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        String text = String.valueOf(number);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // With CENTER alignment, x marks the middle of the text. Adding half the bounds height
        // lowers the baseline so the digits look vertically centred: a 60px icon with 16px digits
        // gives a baseline of 38.
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f + bounds.height() / 2f, paint);
        return bitmap;
    }
}
