/*
 * Hosts the activity history list as a child fragment and relays home-screen data down to it.
 * While attached, it listens on the parent fragment's data handler. Each onDataLoaded it receives
 * is passed to its own handler's listeners, so child fragments can subscribe to it the same way it
 * subscribes to its parent. getData answers with whatever the base class's provider lookup
 * returns.
 */
package com.lorvidex.micoach.ui.home.activity_tracker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.DataLoadedHandler;
import com.lorvidex.micoach.ui.home.DataLoadedProvider;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.tabs.TabsBaseFragment;
import com.lorvidex.micoach.ui.workouthistory.ActivityHistoryListFragment;

public class HistoryATFragment extends TabsBaseFragment<HomeScreenData> implements
        DataLoadedProvider<HomeScreenData> {
    public static final String TAG = HistoryATFragment.class.getSimpleName();

    /**
     * Its own listener set, reached by children through getDataLoaderHandler.
     */
    private DataLoadedHandler<HomeScreenData> dataLoadedHandler = new DataLoadedHandler<HomeScreenData>();

    public static HistoryATFragment newInstance() {
        return new HistoryATFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placeholder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();

        // Only on first creation; after a restore the child fragment manager already re-creates
        // the list, so replacing again would build a second instance.
        if (savedInstanceState == null) {
            // Reuses a list already registered under the tag before creating a new one.
            Fragment fragment = fm.findFragmentByTag(ActivityHistoryListFragment.TAG);
            if (fragment == null) {
                fragment = ActivityHistoryListFragment.newInstance();
            }
            fm.beginTransaction()
                    .replace(R.id.fragment_placeholder_container, fragment, ActivityHistoryListFragment.TAG).commit();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Subscribes only when the parent implements the provider interface; otherwise no data
        // reaches this fragment by this route.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DataLoadedProvider) {
            ((DataLoadedProvider<HomeScreenData>)parentFragment).getDataLoaderHandler().addDataLoadedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Mirrors the subscription in onAttach so the parent's handler stops holding a detached
        // fragment.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DataLoadedProvider) {
            ((DataLoadedProvider<HomeScreenData>)parentFragment).getDataLoaderHandler()
                .removeDataLoadedListener(this);
        }
    }

    @Override
    public void onDataLoaded(HomeScreenData data) {
        // Fans the parent's data out to every listener on this fragment's handler.
        dataLoadedHandler.notifyAllListeners(data);
    }

    @Override
    public DataLoadedHandler getDataLoaderHandler() {
        return dataLoadedHandler;
    }

    @Override
    public HomeScreenData getData() {
        return getDataFromProvider();
    }
}
