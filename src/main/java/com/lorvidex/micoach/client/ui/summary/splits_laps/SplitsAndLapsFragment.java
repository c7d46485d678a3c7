package com.lorvidex.micoach.client.ui.summary.splits_laps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.tabs.SimpleTabFragmentCreator;
import com.lorvidex.micoach.ui.tabs.TabAttachedListener;
import com.lorvidex.micoach.ui.tabs.TabLayoutViewPagerAdapter;
import com.lorvidex.micoach.ui.tabs.TabsProviderFragment;

/**
 * Laps and splits fragment
 */
public class SplitsAndLapsFragment extends TabsProviderFragment<SplitsAndLapsData> {
    /**
     * Class tag
     */
    public static final String TAG = "com.lorvidex.micoach.client.ui.summary.splits_laps.SplitsAndLapsFragment";

    /**
     * Number of fragments that have been attached
     */
    private int fragmentReadyCount;

    /**
     * Listener notified when the tabs fragments are ready
     */
    private TabAttachedListener fragmentViewsAttachedListener;

    /**
     * Each tab child reports here when attached. The outer listener fires only when the count
     * reaches exactly 2, after both tabs from fillViewPagerAdapter report. The count is never
     * reset, so later attaches don't fire it again.
     */
    private TabAttachedListener fragmentReadyListener = new TabAttachedListener() {
        @Override
        public void attached() {
            fragmentReadyCount++;
            if (fragmentReadyCount == 2 && fragmentViewsAttachedListener != null) {
                fragmentViewsAttachedListener.attached();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSwipeRefreshLayout().setEnabled(false);
    }

    @Override
    protected void fillViewPagerAdapter(TabLayoutViewPagerAdapter viewPagerAdapter) {
        // Tabs appear in the order they are added: laps first, splits second. Both must pass
        // fragmentReadyListener, or the count never reaches 2.
        viewPagerAdapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.workout_summary_laps) {
            @Override
            public Fragment createFragment() {
                return new LapsFragment().setTabAttachedListener(fragmentReadyListener);
            }
        });

        viewPagerAdapter.addFragmentCreator(new SimpleTabFragmentCreator(R.string.workout_summary_splits) {
            @Override
            public Fragment createFragment() {
                return new SplitsFragment().setTabAttachedListener(fragmentReadyListener);
            }
        });
    }

    @Override
    protected boolean useScrollableTabs() {
        return false;
    }

    @Override
    protected String geFragmentTag() {
        return TAG;
    }

    /**
     * Shows data.
     * @param lapsAndSplitsData Data to show to the user
     */
    public void showData(SplitsAndLapsData lapsAndSplitsData) {
        getDataLoaderHandler().notifyAllListeners(lapsAndSplitsData);
    }

    /**
     * Sets the tab fragments attached listener
     *
     * @param tabFragmentsReadyListener Tab fragments attached listener. Will be notified when the child fragments have
     *                                  their views attached
     */
    public void setFragmentViewsAttachedListener(TabAttachedListener tabFragmentsReadyListener) {
        // Set this before the second tab attaches. A listener set afterwards is never called.
        this.fragmentViewsAttachedListener = tabFragmentsReadyListener;
    }
}
