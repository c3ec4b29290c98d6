/*
 * Draws a divider between neighbouring list items using one drawable. getItemOffsets reserves a
 * gap of mSize pixels after every item except the last: below it for HORIZONTAL, to its right
 * otherwise. onDraw paints the drawable into exactly that gap for each attached child, so both
 * methods must skip the same last item and use the same mSize.
 */
package ej.easyjoy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 在列表项之间画分隔线：HORIZONTAL 为行间横线，VERTICAL 为列间竖线。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;
    private int mSize;

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        mOrientation = orientation;
        mDivider = context.getResources().getDrawable(drawableId);
        int size = orientation == LinearLayoutManager.HORIZONTAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // A drawable with no intrinsic size reports -1, and the floor of 1 turns that into a
        // one-pixel line instead of no gap at all.
        mSize = Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets no offset, so no line is left after the final item.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The gap goes under the item, matching where onDraw places a horizontal line.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts past the child's bottom margin, where getItemOffsets put the
                // gap, and spans the parent's width inside its padding.
                int top = child.getBottom() + lp.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize);
            } else {
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom());
            }
            // Bounds are set again for every child because the same drawable is reused for each
            // line.
            mDivider.draw(c);
        }
    }
}
