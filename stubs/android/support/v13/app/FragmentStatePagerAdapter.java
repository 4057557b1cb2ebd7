// Stand-in for android.support.v13.app.FragmentStatePagerAdapter: puts the current page's framework Fragment in the pager.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /** Replaces whatever fragment the pager shows with getItem(position). */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (fragment != null) {
            // Commits at once, while the library batches commits in finishUpdate.
            fragmentManager.beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
        }
        return fragment;
    }
}
