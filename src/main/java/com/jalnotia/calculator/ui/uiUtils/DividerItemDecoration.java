/*
 * Draws dividers for a vertical RecyclerView. getItemOffsets reserves a gap of the divider's
 * intrinsic height above rows, and below the last row when asked, and onDraw paints the divider
 * into exactly those gaps. Both methods apply the same position rules, so the spaces and the
 * drawings stay lined up.
 */
package com.jalnotia.calculator.ui.uiUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the theme's list divider between the rows of a vertical list, and optionally above the
 * first row and below the last one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This is null when the theme defines no listDivider; both methods then do nothing.
     */
    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    /**
     * attrs may be null: the divider comes from the theme's android:listDivider.
     */
    public DividerItemDecoration(Context context, AttributeSet attrs, boolean showFirstDivider, boolean showLastDivider) {
        // With null attrs the value comes from the theme alone; the TypedArray is recycled once
        // the drawable has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // A row being removed reports NO_POSITION (-1), so it gets a top gap only when
        // showFirstDivider is set.
        int position = parent.getChildAdapterPosition(view);
        // For a divider 2px high, row 0 gets top 0 unless showFirstDivider is set, and rows 1 and
        // later get top 2.
        if (position > 0 || showFirstDivider) {
            outRect.top = divider.getIntrinsicHeight();
        }
        // This needs an adapter to be set, since it reads the adapter's item count.
        if (showLastDivider && position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The divider spans the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(row);
            if (position > 0 || showFirstDivider) {
                // The divider fills the gap that getItemOffsets reserved just above the row's top.
                divider.setBounds(left, row.getTop() - height, right, row.getTop());
                divider.draw(canvas);
            }
            if (showLastDivider && position == parent.getAdapter().getItemCount() - 1) {
                // The divider fills the gap reserved below the last row.
                divider.setBounds(left, row.getBottom(), right, row.getBottom() + height);
                divider.draw(canvas);
            }
        }
    }
}
