// Stand-in for android.support.design.widget.TabLayout: a row of equal tabs (icon and/or text); a tap selects one.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LinearLayout, so the row never scrolls, unlike the library's TabLayout, which is a
 * HorizontalScrollView that can scroll when its tabs do not fit.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private Tab selected;
    private OnTabSelectedListener listener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        indicator.setColor(a.getColor(0, 0xFF000000));
        a.recycle();
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /** The first tab added becomes the selected one. */
    public void addTab(Tab tab) {
        // A tab created by another TabLayout is added here without any check, whereas the library
        // throws IllegalArgumentException for such a tab.
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) tab.select();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    void select(Tab tab) {
        if (tab == selected) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        selected = tab;
        for (Tab t : tabs) t.view.setSelected(t == tab);
        invalidate();
        if (listener != null) {
            if (old != null) listener.onTabUnselected(old);
            listener.onTabSelected(tab);
        }
    }

    /** Draws the 2dp indicator under the selected tab. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected == null) return;
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(selected.view.getLeft(), getHeight() - h, selected.view.getRight(), getHeight(), indicator);
    }

    public static class Tab {
        final LinearLayout view;
        private final ImageView icon;
        private final TextView text;
        private final TabLayout parent;
        int position = -1;

        Tab(TabLayout parent) {
            this.parent = parent;
            Context c = parent.getContext();
            view = new LinearLayout(c);
            view.setOrientation(VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setMinimumHeight((int) (48 * c.getResources().getDisplayMetrics().density));
            icon = new ImageView(c);
            text = new TextView(c);
            icon.setVisibility(GONE);
            text.setVisibility(GONE);
            view.addView(icon);
            view.addView(text);
            view.setOnClickListener(v -> select());
        }

        public Tab setIcon(int resId) {
            icon.setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
            return this;
        }

        public Tab setText(CharSequence label) {
            text.setText(label);
            text.setVisibility(View.VISIBLE);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.select(this);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
