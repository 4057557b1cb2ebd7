// Stand-in for android.support.v4.view.PagerAdapter: gives a ViewPager its page count and pages.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    /** Puts the page for position into the container. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Shows the current page again, as the adapter now gives it. */
    public void notifyDataSetChanged() {
        if (pager != null) pager.showPage();
    }
}
