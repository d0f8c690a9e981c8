/*
 * An item decoration that draws a solid colored bar of fixed thickness after each visible child of
 * a RecyclerView. getItemOffsets reserves that gap below or to the right of every item. onDraw
 * then paints into the gap for the chosen orientation, so both must agree on mItemSize.
 */
package aldaza.remote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerDivider3 extends RecyclerView.ItemDecoration {
    /**
     * Either the vertical or the horizontal orientation constant; the constructor rejects any
     * other value.
     */
    private int mOrientation = LinearLayoutManager.VERTICAL;
    /**
     * Thickness of the divider in pixels. It is used both as the reserved offset and as the
     * painted bar size.
     */
    private int mItemSize = 0;
    private Paint mPaint;

    public RecyclerDivider3(Context context, int orientation, int itemSize, int dividerColor) {
        this.mOrientation = orientation;
        // The check runs after the field is assigned, but an invalid value throws, so no instance
        // ever holds a bad orientation.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        this.mItemSize = itemSize;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制纵向的Divider
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The bar spans the list's inner width between its paddings, not the child's own width.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just past the child's bottom margin. For example, a child with bottom
            // 200 and margin 8 with mItemSize 2 fills the rows from 208 to 210.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 绘制横向的Divider
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // In horizontal lists the bar is a vertical strip starting past the child's right
            // margin and running the padded height of the list.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mItemSize;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets the offset, so a trailing gap and bar also follow
        // the final item.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            //画横线，就是往下偏移一个分割线的高度
            outRect.set(0, 0, 0, mItemSize);
        } else {
            //画竖线，就是往右偏移一个分割线的宽度
            outRect.set(0, 0, mItemSize, 0);
        }
    }
}
