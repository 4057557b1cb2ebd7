// Stand-in for android.support.v7.widget.RecyclerView: a vertical ScrollView that creates and binds one holder per item.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is recycled: every notifyDataSetChanged drops the rows and builds a fresh holder for each
 * position, laid out as a list (LinearLayoutManager) or in rows of spanCount (GridLayoutManager).
 */
public class RecyclerView extends ScrollView {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final RecycledViewPool pool = new RecycledViewPool();
    private final LinearLayout list;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        populate();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        populate();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        populate();
    }

    /** Every item has a fixed place here, so this changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    /** Ends a running fling: a scroll of no distance replaces it. */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    public void scrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) return;
        Rect r = new Rect();
        itemBounds(holders.get(position), r);
        scrollTo(0, r.top);
    }

    /** The item's rectangle in this view's content coordinates. */
    void itemBounds(ViewHolder holder, Rect out) {
        View v = holder.itemView;
        out.set(0, 0, v.getWidth(), v.getHeight());
        for (View p = v; p != this && p != null; p = (View) p.getParent()) out.offset(p.getLeft(), p.getTop());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void populate() {
        list.removeAllViews();
        holders.clear();
        if (adapter == null || layoutManager == null) return;
        int spans = layoutManager.spans();
        LinearLayout row = null;
        Rect offsets = new Rect();
        for (int pos = 0, n = adapter.getItemCount(); pos < n; pos++) {
            ViewHolder holder = ((Adapter) adapter).onCreateViewHolder(this, adapter.getItemViewType(pos));
            holders.add(holder);
            ((Adapter) adapter).onBindViewHolder(holder, pos);
            ViewGroup.LayoutParams given = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams lp = given instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) given) : given != null
                    ? new LinearLayout.LayoutParams(given)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            for (ItemDecoration d : decorations) {
                offsets.setEmpty();
                // Offsets are asked for once per item without the item's view, so every item gets
                // the same offsets, while the real RecyclerView passes each item's view and state
                // so each can differ; here they are also added to the item's margins rather than
                // kept as separate insets.
                d.getItemOffsets(offsets, this);
                lp.setMargins(lp.leftMargin + offsets.left, lp.topMargin + offsets.top,
                        lp.rightMargin + offsets.right, lp.bottomMargin + offsets.bottom);
            }
            if (spans == 1) {
                list.addView(holder.itemView, lp);
                continue;
            }
            if (pos % spans == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(spans);
                list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            lp.width = 0;
            lp.weight = 1;
            row.addView(holder.itemView, lp);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (ItemDecoration d : decorations) d.onDraw(canvas, this);
        super.dispatchDraw(canvas);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebuilds and rebinds every item of each RecyclerView showing this adapter. */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) view.populate();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** Holders are never reused here, so there is nothing to turn off. */
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    public abstract static class LayoutManager {
        int spans() {
            return 1;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, RecyclerView parent) {
        }

        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    /** No holder is ever recycled, so the pool stays empty. */
    public static class RecycledViewPool {
        public void clear() {
        }
    }
}
