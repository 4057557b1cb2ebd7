// Stand-in for android.support.v4.view.ViewPager: a container showing the adapter's current page (no swiping).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int current;
    private OnPageChangeListener listener;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) this.adapter.pager = null;
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.pager = this;
            showPage();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) return;
        current = item;
        showPage();
        // Only onPageSelected fires here; the library also reports scroll progress and scroll
        // state.
        if (listener != null) listener.onPageSelected(item);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    void showPage() {
        int count = adapter.getCount();
        if (count == 0) return;
        current = Math.min(current, count - 1);
        // Makes up a missing id; the library's fragment adapters throw instead.
        if (getId() == NO_ID) setId(generateViewId());
        adapter.instantiateItem(this, current);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
