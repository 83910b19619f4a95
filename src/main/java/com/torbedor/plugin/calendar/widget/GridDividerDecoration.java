/*
 * Spaces a grid of equal-width columns in a RecyclerView evenly, and paints a divider in the gap
 * left of each item. getSpanCount reads the column count from the layout manager. getItemOffsets
 * and drawVertical both derive the same margin from that count, the parent's measured width and
 * dividerWidth. getItemOffsets asks isLastRow whether to add a bottom gap, and onDraw paints
 * through drawVertical only.
 */
package com.torbedor.plugin.calendar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.calendar.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration
{
    private final static int[] ATTRS      = new int[]{android.R.attr.listDivider};
    private Drawable          divider;
    /**
     * The constructor overwrites this with the calendar_list_item_width dimension in pixels, and
     * it is used as the width of each column.
     */
    private int               dividerWidth = 75;

    public GridDividerDecoration(Context context)
    {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The drawable actually painted is the shape_divider resource, which is assigned after the
        // theme's listDivider value has been read.
        divider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
        styledAttributes.recycle();

        dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.calendar_list_item_width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        drawVertical(c, parent);
    }

    private int getSpanCount(RecyclerView parent)
    {
        // Stays -1 for any layout manager that is neither a grid nor a staggered grid.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager)
        {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager)
        {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent)
    {
        final int childCount = parent.getChildCount();
        final int parentWidth = parent.getMeasuredWidth();
        final int spanCount = getSpanCount(parent);
        final int margin = (parentWidth - dividerWidth * spanCount) / (spanCount + 1);

        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent)
    {
        final int childCount = parent.getChildCount();
        //最外侧两边留出margin
        final int parentWidth = parent.getMeasuredWidth();
        final int spanCount = getSpanCount(parent);
        // The spare width is split into spanCount+1 equal gaps. For example, a parent 1080 px wide
        // with 3 columns of 300 px gives (1080-900)/4 = 45 px.
        final int margin = (parentWidth - dividerWidth * spanCount) / (spanCount + 1);

        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The strip starts one margin left of the child's outer left edge and is one margin
            // wide. It fills the gap to the child's left, from the child's top to its bottom.
            final int left = child.getLeft() - params.leftMargin - margin;
            divider.setBounds(left, top, left + margin, bottom);
            divider.draw(c);
        }
    }

    //是否是最后一行
    private boolean isLastRow(RecyclerView parent, int itemPosition, int spanCount, int childCount)
    {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager)
        {

            // This is the number of items in the last row: the remainder, or a full row when the
            // count divides evenly. For 7 items in 3 columns it is 1, so only position 6 is last.
            int lines = childCount % spanCount != 0 ? childCount % spanCount : spanCount;//最后一行

            if (itemPosition >= childCount - lines)
            {
                return true;
            }
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager)
        {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL)
            {
                // In a vertical staggered grid, positions from the count minus its remainder
                // onward are last. For 7 items in 3 columns, that is position 6 onward.
                if (itemPosition >= childCount - childCount % spanCount)
                {
                    return true;
                }
            }
            else
            {
                // In a horizontal staggered grid, every spanCount-th item counts as last, for
                // example positions 2, 5 and 8 with 3 spans.
                if ((itemPosition + 1) % spanCount == 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
    {

        int parentWidth = parent.getMeasuredWidth();
        int spanCount = getSpanCount(parent);

        int margin = (parentWidth - dividerWidth * spanCount) / (spanCount + 1);
        // This is the adapter's total item count, not the number of visible children, so isLastRow
        // judges rows over the whole list.
        int childCount = parent.getAdapter().getItemCount();

        int column = itemPosition % spanCount;

        // With 45 px margins and 3 columns, the first column gets 45 left and 22 right, the middle
        // gets 22 on each side, and any column from index 2 gets 22 left and 45 right. The outer
        // gaps are therefore 45 and the inner ones 44.
        if (column == 0)
        {
            outRect.set(margin, margin, margin / 2, 0);
        }
        else if (column == 1)
        {
            outRect.set(margin / 2, margin, margin / 2, 0);
        }
        else
        {

            outRect.set(margin / 2, margin, margin, 0);
        }

        boolean isLast = isLastRow(parent, itemPosition, spanCount, childCount);
        LOG.D("calendar2", " itemPosition： " + itemPosition + " childCount: " + childCount + " isLast: " + isLast);
        // Items in the last row keep their other offsets and get one extra margin below them.
        if (isLast)
        {
            outRect.set(outRect.left, outRect.top, outRect.right, margin);
        }

    }
}
