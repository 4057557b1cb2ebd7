// Stand-in for android.support.v7.widget.GridLayoutManager: items in rows of spanCount equal columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A span count below 1 becomes 1 here; the real class throws.
        this.spanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int spans() {
        return spanCount;
    }
}
