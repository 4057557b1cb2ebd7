// Stand-in for android.support.v7.widget.DividerItemDecoration: the theme's listDivider after each item.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final Drawable divider;
    private final int orientation;
    private final Rect bounds = new Rect();

    /** VERTICAL draws a line below each item, HORIZONTAL one on its right, as the library does. */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    /** A drawable without its own size (a colour) is drawn one pixel thick. */
    private int size() {
        int s = orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return Math.max(1, s);
    }

    @Override
    public void getItemOffsets(Rect outRect, RecyclerView parent) {
        // Leaves outRect untouched, while the library zeroes it when there is no divider.
        if (divider == null) return;
        if (orientation == VERTICAL) outRect.bottom = size();
        else outRect.right = size();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (divider == null) return;
        for (RecyclerView.ViewHolder holder : parent.holders) {
            parent.itemBounds(holder, bounds);
            if (orientation == VERTICAL) {
                divider.setBounds(bounds.left, bounds.bottom, bounds.right, bounds.bottom + size());
            } else {
                divider.setBounds(bounds.right, bounds.top, bounds.right + size(), bounds.bottom);
            }
            divider.draw(c);
        }
    }
}
