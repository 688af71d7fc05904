/*
 * Item decoration that reserves a strip of mDividerHeight pixels after each item and fills it with
 * one colour. getItemOffsets makes room below each child for HORIZONTAL or to its right otherwise,
 * and onDraw paints into that room, so both must make the same orientation test. Any value other
 * than LinearLayout.HORIZONTAL is drawn the vertical way.
 */
package framework.hz.salmon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * RecyclerView 分割线：HORIZONTAL 在每项下方画横线，VERTICAL 在每项右侧画竖线。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint;

    /**
     * @param orientation LinearLayout.HORIZONTAL or LinearLayout.VERTICAL
     * @param dividerHeight line thickness in pixels
     * @param dividerColor line colour (ARGB)
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        // One fill paint is built here and reused for every rectangle drawn.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every child gets the offset, the last one included, so a gap also follows the final
        // item.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are counted, so items scrolled off screen get no line.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayout.HORIZONTAL) {
                // The band starts past the child's bottom margin, e.g. child bottom 200, margin 8
                // and height 2 give the band 208 to 210, across the parent's width inside its
                // padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                // Mirror of the case above: the band starts past the right margin and spans the
                // parent's height inside its padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(),
                        left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
