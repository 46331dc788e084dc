/*
 * Reserves a strip of fixed size to the right of and/or below each RecyclerView item in
 * getItemOffsets and paints it in onDraw, which asks getItemOffsets again so the painted area
 * matches the reserved one.
 */
package com.alvovo.qualification.certificate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of sizePx painted in color after each item: to its right for HORIZONTAL (0), below it
 * for VERTICAL (1), and on both sides in a grid, so columns and rows are both separated.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int sizePx, int color) {
        this.orientation = orientation;
        this.size = sizePx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        // A grid gets both right and bottom offsets whatever the orientation; a list gets only the
        // side its orientation names, e.g. VERTICAL with size 4 gives (0, 0, 0, 4).
        outRect.set(0, 0, grid || orientation == HORIZONTAL ? size : 0, grid || orientation == VERTICAL ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            int right = child.getRight() + offsets.right;
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
            // The bottom strip runs to right rather than child.getRight(), filling the corner
            // under the right strip: a grid child spanning x 0..100 with size 4 gets a bottom
            // strip over 0..104. A zero offset makes the rect empty.
            c.drawRect(child.getLeft(), child.getBottom(), right, child.getBottom() + offsets.bottom, paint);
        }
    }
}
