/*
 * Shows a single-line, centred text label on a GradientDrawable that gives it rounded corners, a
 * fill and a thin border. The setters change that drawable in place and invalidate.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One rounded tag: background, border and text colours can be set
 */
public class TagView extends AppCompatTextView {

    /**
     * TagContainerLayout calls onTagClick and onTagLongClick with the tag's index in the container
     * and its text.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    private final GradientDrawable background = new GradientDrawable();
    /**
     * getTagBackgroundColor returns this stored value rather than reading it back from the
     * drawable, so every colour change must go through the setter.
     */
    private int backgroundColor = Color.parseColor("#F2F2F2");
    private int borderColor = Color.parseColor("#DDDDDD");

    public TagView(Context context, String text) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        setText(text);
        // Size is in scaled pixels.
        setTextSize(13);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setPadding((int) (10 * d), (int) (4 * d), (int) (10 * d), (int) (4 * d));
        background.setCornerRadius(14 * d);
        // The border is half a density unit but at least 1 px, then truncated: 1 px at density 2
        // or 3, 2 px at density 4.
        background.setStroke((int) Math.max(1, d / 2), borderColor);
        background.setColor(backgroundColor);
        setBackground(background);
        setTextColor(Color.parseColor("#333333"));
    }

    public int getTagBackgroundColor() {
        return backgroundColor;
    }

    public void setTagBackgroundColor(int color) {
        backgroundColor = color;
        background.setColor(color);
        invalidate();
    }

    public void setTagBorderColor(int color) {
        borderColor = color;
        // Stroke width and colour are set together, so this width calculation has to match the
        // constructor's.
        background.setStroke((int) Math.max(1, getResources().getDisplayMetrics().density / 2), color);
        invalidate();
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }
}
