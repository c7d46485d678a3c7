/*
 * Hosts a tab strip over a pager that subclasses fill through fillViewPagerAdapter, and it can
 * swap the pager for an info view. It relays data: it listens to the activity's handler when the
 * activity is a provider, passes each load on to its own handler for child tabs, and answers
 * getData by asking the activity. A refresh on either layout stops both spinners and reports this
 * fragment's tag to a listening activity.
 */
package com.lorvidex.micoach.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.SwipeRefreshListeningActivity;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutViewPager;

public abstract class TabsProviderFragment<T> extends MiCoachBaseFragment implements DataLoadedProvider<T>,
        SwipeRefreshLayout.OnRefreshListener, DataLoadedHandler.DataLoadedListener<T> {

    /**
     * Number of pages kept alive on each side of the current one, unless
     * getOffScreenActiveFragmentCount is overridden.
     */
    private static final int VIEW_PAGER_DEFAULT_OFF_SCREEN_FRAGMENT_COUNT = 1;

    private AccentTabLayout tabLayout;
    private InWorkoutViewPager viewPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayoutInfo;
    private TabLayoutViewPagerAdapter adapter;
    private LinearLayout infoContainer;
    /**
     * Created with the fragment and shared with child tabs, so it survives view recreation and is
     * emptied only in onDestroy.
     */
    private final DataLoadedHandler<T> dataLoadedHandler = new DataLoadedHandler<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Using the child fragment manager makes the tab fragments children of this one, which is
        // how TabsBaseFragment finds it through getParentFragment.
        adapter = new TabLayoutViewPagerAdapter(getChildFragmentManager());
        fillViewPagerAdapter(adapter);
        viewPager = (InWorkoutViewPager) view.findViewById(R.id.viewpager);

        tabLayout = (AccentTabLayout) view.findViewById(R.id.tabs);
        infoContainer = (LinearLayout) view.findViewById(R.id.info_container);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayoutInfo = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh_layout_info);
        tabLayout.setTabMode(useScrollableTabs() ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(getOffScreenActiveFragmentCount());
        // The tabs are linked after the adapter is set, so they take their titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The info layout's refresh stays off until setInfoScreen shows an info view.
        swipeRefreshLayoutInfo.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayoutInfo.setOnRefreshListener(this);
        setSelectedTab();
    }

    @Override
    public void onDestroyView() {
        swipeRefreshLayout.setOnRefreshListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.destroy();
        dataLoadedHandler.removeAllListeners();
    }

    protected abstract void fillViewPagerAdapter(TabLayoutViewPagerAdapter viewPagerAdapter);

    protected TabLayoutViewPagerAdapter getAdapter() {
        return adapter;
    }

    protected AccentTabLayout getTabLayout() {
        return tabLayout;
    }

    protected InWorkoutViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Passing a view shows it in place of the pager and tabs and moves refresh to the info layout.
     * Passing null brings back the pager, tabs and main refresh but only hides the last info view
     * without removing it.
     */
    public void setInfoScreen(View infoContainerView) {
        if (infoContainerView != null) {
            infoContainer.removeAllViews();
            infoContainer.addView(infoContainerView);
        }
        swipeRefreshLayout.setEnabled(infoContainerView == null);
        swipeRefreshLayoutInfo.setEnabled(infoContainerView != null);
        UIHelper.setViewVisibility(viewPager, infoContainerView == null);
        UIHelper.setViewVisibility(tabLayout, infoContainerView == null);
        UIHelper.setViewVisibility(infoContainer, infoContainerView != null);
    }

    @Override
    public DataLoadedHandler<T> getDataLoaderHandler() {
        return dataLoadedHandler;
    }

    protected void notifyAllListeners(T data) {
        dataLoadedHandler.notifyAllListeners(data);
    }

    protected void setSelectedTab() {

    }

    protected abstract String geFragmentTag();

    @Override
    public void onRefresh() {
        // Both spinners are stopped straight away, and the reload itself is left to the activity,
        // which receives the tag from geFragmentTag.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutInfo.setRefreshing(false);
        if (getActivity() instanceof SwipeRefreshListeningActivity) {
            ((SwipeRefreshListeningActivity) getActivity()).onRefresh(geFragmentTag());
        }
    }

    @Override
    public void onDataLoaded(T data) {
        notifyAllListeners(data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is reachable from here on, so the subscription is made here and undone in
        // onDetach.
        if (getActivity() instanceof DataLoadedProvider) {
            ((DataLoadedProvider<T>) getActivity()).getDataLoaderHandler().addDataLoadedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() instanceof DataLoadedProvider) {
            ((DataLoadedProvider<T>) getActivity()).getDataLoaderHandler().removeDataLoadedListener(this);
        }
    }

    @Nullable
    @Override
    public T getData() {
        // Returns null when the host activity is not a provider or the fragment is detached,
        // because getActivity is then null.
        T ret = null;
        if (getActivity() instanceof DataLoadedProvider) {
            ret = ((DataLoadedProvider<T>) getActivity()).getData();
        }
        return ret;
    }

    protected abstract boolean useScrollableTabs();

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    protected void setEnableTabSwitching(boolean enableTabSwitching) {
        tabLayout.setEnabled(enableTabSwitching);
        // Takes the layout's first child as the strip holding one view per tab. Each tab is
        // toggled on its own because setEnabled on the layout does not pass down to its children.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            vg.getChildAt(i).setClickable(enableTabSwitching);
        }
    }

    protected int getOffScreenActiveFragmentCount() {
        return VIEW_PAGER_DEFAULT_OFF_SCREEN_FRAGMENT_COUNT;
    }
}
