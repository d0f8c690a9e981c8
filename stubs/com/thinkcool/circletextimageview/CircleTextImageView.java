/* Stand-in for the CircleTextImageView library (not served by any registry here): an ImageView drawn in a circle, over
 * a fill colour (set in code, or by the layout's citv_fill_color), with a short text (e.g. a name's two characters)
 * centred on top. */
package com.thinkcool.circletextimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.administrator.bangya.R;

public class CircleTextImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private String text;
    private int fillColor = Color.TRANSPARENT;

    public CircleTextImageView(Context context) {
        this(context, null);
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextImageView);
        fillColor = a.getColor(R.styleable.CircleTextImageView_citv_fill_color, Color.TRANSPARENT);
        a.recycle();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawColor(fillColor);
        }
        super.onDraw(canvas);
        canvas.restore();
        if (text != null && !text.isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(r * 0.7f);
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
