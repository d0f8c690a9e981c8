/*
 * Builds one TagView per string in setTags and places the tags left to right. It starts a new row
 * when the next tag would pass the right edge, with an 8 dp gap between tags and between rows.
 * onMeasure and onLayout run the same wrapping walk, the first to size the container and the
 * second to place the children, so a change to one must be made to the other. Taps and long
 * presses send the tag's index and current text to the listener from setOnTagClickListener.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tag container: tags laid out in rows, wrapping when a row is full; taps and long presses go to OnTagClickListener
 */
public class TagContainerLayout extends ViewGroup {
    private TagView.OnTagClickListener listener;
    /**
     * 8 dp in pixels, e.g. 16 at density 2; the cast drops fractions.
     */
    private final int gap;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        // Replaces all existing tags; an empty list leaves only the padding as height.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Each tag keeps the index it had at creation; removing single children later does not
            // renumber the others.
            final int position = i;
            final TagView tagView = new TagView(getContext(), tags.get(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onTagClick(position, tagView.getText().toString());
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onTagLongClick(position, tagView.getText().toString());
                    // The long press is consumed only when a listener exists; otherwise it is left
                    // unhandled.
                    return listener != null;
                }
            });
            addView(tagView);
        }
    }

    public TagView getTagView(int position) {
        // Assumes every child is a TagView, as setTags creates them; an index outside the children
        // gives null.
        return (TagView) getChildAt(position);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit every tag stays on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Wraps only when the row already holds a tag, so a tag wider than the row gets a row
            // of its own instead of an empty row before it. Example: maxWidth 300, gap 16 and
            // three tags of 120: x becomes 136, then 272, and 272 + 120 > 300 moves the third tag
            // to a new row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += w + gap;
            // x already includes a trailing gap, so the gap is subtracted to get the row's true
            // width.
            widest = Math.max(widest, x - gap);
            lineHeight = Math.max(lineHeight, h);
        }
        // A width that is not exact takes the widest row plus padding, and resolveSize then caps
        // it at an AT_MOST bound.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, shifted by the left padding; maxRight is the right edge
            // inside the padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
