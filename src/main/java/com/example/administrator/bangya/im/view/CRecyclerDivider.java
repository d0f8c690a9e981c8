/*
 * Adds the same gap before the first item on top of RecyclerDivider2's offsets: on top for
 * vertical lists, on the left otherwise. This spaces the first card from the edge like the gaps
 * between cards.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of card lists: like RecyclerDivider2, and the same space before the first item
 */
public class CRecyclerDivider extends RecyclerDivider2 {

    public CRecyclerDivider(Context context, int orientation, int space, int color) {
        super(context, orientation, space, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition finds the first item by adapter position, so this works after
        // views are recycled. A view being removed reports -1 and gets no extra space.
        if (parent.getChildAdapterPosition(view) == 0) {
            if (orientation == LinearLayoutManager.VERTICAL) outRect.top = dividerHeight;
            else outRect.left = dividerHeight;
        }
    }
}
