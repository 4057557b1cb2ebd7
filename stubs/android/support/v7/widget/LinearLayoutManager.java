// Stand-in for android.support.v7.widget.LinearLayoutManager: items one under another (vertical only).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    /**
     * Orientation and reverseLayout are ignored here; the real class honors both.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
