/*
 * Reserves dividerHeight pixels after every item, below it in a vertical list and to its right
 * otherwise, and paints a rectangle into exactly that space. getItemOffsets and onDraw use the
 * same orientation test; if they differ, the rectangle lands on item content instead of in the
 * gap.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List divider: along orientation, dividerHeight pixels after each item, drawn in dividerColor
 */
public class RecyclerDivider2 extends RecyclerView.ItemDecoration {
    protected final int orientation;
    protected final int dividerHeight;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerDivider2(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is painted for a zero or negative height or a fully transparent colour; the
        // offsets from getItemOffsets are applied either way.
        if (dividerHeight <= 0 || paint.getAlpha() == 0) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The gap starts after the child's bottom margin: bottom 200, margin 4 and height
                // 2 give a strip from 204 to 206, spanning the list width inside its padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else {
                // Same calculation turned sideways: the strip starts after the right margin and
                // spans the height inside the padding.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
