/*
 * Scans the text for bracketed codes of one to eight characters. For each code it loads the PNG of
 * that name from assets, scales it to a size × size square and lays it over the code as an
 * ImageSpan. It then sets the text on the TextView. A code with no asset, or an image that fails
 * to decode, stays as plain text.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文本里的表情代码 [名称] 换成 assets/emoji/名称.png 图片；没有对应图片的代码原样显示
 */
public class EmojiUtil {
    /**
     * Brackets cannot occur inside the name, so in "[[smile]" only "[smile]" matches.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[([^\\[\\]]{1,8})\\]");

    public static void handlerEmojiText(TextView textView, String content, Context context, int size) throws IOException {
        SpannableString text = new SpannableString(content);
        Matcher m = EMOJI.matcher(content);
        while (m.find()) {
            Bitmap bitmap;
            try (InputStream in = context.getAssets().open("emoji/" + m.group(1) + ".png")) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                // A missing asset only skips this code; any other IOException from opening or
                // closing reaches the caller.
                continue;
            }
            if (bitmap == null) continue;
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code outside the image
            // span.
            text.setSpan(new ImageSpan(context, bitmap), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
