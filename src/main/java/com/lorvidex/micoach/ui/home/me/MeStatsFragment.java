/*
 * Base for each stats tab page: it inflates the layout a subclass names, ties its scroll view to
 * the parent's pull-to-refresh, and takes stats from the parent MeTabFragment. Pages register with
 * that parent in onAttach and unregister in onDetach, so while attached they receive each merged
 * stats update through setData. onViewCreated also pulls whatever the parent already holds, so a
 * page created after data arrived still shows it. Unit helpers read the user's distance and weight
 * preferences, and sharing does nothing unless a subclass overrides it.
 */
package com.lorvidex.micoach.ui.home.me;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.stats.HackSwipeToRefreshScrollView;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public abstract class MeStatsFragment extends TabsBaseFragment<HomeScreenData> implements MeTabsDataListener
{
    @InjectView(R.id.parent_scroll_view)
    private HackSwipeToRefreshScrollView scrollView;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Home screen data is not used here; stats reach the page through setData from the parent
     * instead.
     */
    @Override
    public void onDataLoaded(HomeScreenData data)
    {
        // do nothing
    }

    @LayoutRes
    protected abstract int getLayoutResourceId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Hands the parent's refresh layout to the scroll view; the layout is null when the parent
        // is not a MeTabFragment.
        scrollView.setSwipeRefreshLayout(getSwipeRefreshLayout());

        // Pulls data loaded before this page existed. setData must come from a subclass because
        // this class is abstract, and it is skipped while the parent has no data.
        final MeStatsData meStatsData = getMeStatsData();
        if (meStatsData != null)
        {
            setData(getMeStatsData());
        }
    }

    /**
     * Returns null when the parent is not a MeTabFragment or has not loaded stats yet.
     */
    private MeStatsData getMeStatsData()
    {
        MeStatsData meStatsData = null;
        if (getParentFragment() instanceof MeTabFragment)
        {
            final MeTabFragment fragment = (MeTabFragment)getParentFragment();
            meStatsData = fragment.getStatsData();
        }
        return meStatsData;
    }

    /**
     * True only for METRIC; any other preference counts as not metric.
     */
    protected boolean isDistanceMetric() {
        return localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
    }

    protected boolean isWeightMetric() {
        return localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
    }

    protected LocalSettingsService getLocalSettingsService() {
        return localSettingsService;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Registration happens before the view exists, so a subclass's setData must cope with
        // being called before onCreateView.
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MeTabFragment)
        {
            MeTabFragment meTabFragment = (MeTabFragment)parentFragment;
            meTabFragment.addUpdateDataListener(this);
        }
    }

    @Override
    public void onDetach()
    {
        // Unregisters before super.onDetach so the parent stops pushing updates to a detached
        // page.
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MeTabFragment)
        {
            MeTabFragment meTabFragment = (MeTabFragment)parentFragment;
            meTabFragment.removeUpdateDataListener(this);
        }
        super.onDetach();
    }

    @Nullable
    private SwipeRefreshLayout getSwipeRefreshLayout()
    {
        SwipeRefreshLayout swipeRefreshLayout = null;
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MeTabFragment)
        {
            MeTabFragment meTabFragment = (MeTabFragment)parentFragment;
            swipeRefreshLayout = meTabFragment.getSwipeRefreshLayout();
        }
        return swipeRefreshLayout;
    }

    @Override
    public void createSharingImage()
    {
        // Not implemented in base class
    }
}
