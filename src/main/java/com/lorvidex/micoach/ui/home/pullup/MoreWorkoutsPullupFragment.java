/*
 * Fragment showing a ListView of workout rows built from the home sync manager's cached data,
 * wrapped in a ScrollStealingFrameLayout that receives a pull-up drag handler and an enabled flag.
 * The parent may set the handler and flag before the view exists: both are kept in fields and
 * applied in onCreateView, and applied at once when a view is present. showData rebuilds the
 * adapter's items and runs after each view creation; it does nothing while no view exists.
 */
package com.lorvidex.micoach.ui.home.pullup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvidex.micoach.base.MiCoachBaseFragment;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeScreenData;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapter;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapterItemType;
import com.lorvidex.micoach.ui.home.workouts.WorkoutsDrawerFactory;
import com.lorvidex.micoach.ui.home.workouts.WorkoutsListItem;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the home pull-up: the next planned workouts, the free workout and the custom
 * workouts, built from the home screen data. While scrolling is off (pull-up closed), drags on the
 * list move the pull-up through its drag handler.
 */
public class MoreWorkoutsPullupFragment extends MiCoachBaseFragment {

    /**
     * Tag used by getOrCreate both to add the fragment and to find it again.
     */
    private static final String TAG = MoreWorkoutsPullupFragment.class.getName();

    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager homeSyncManager;

    private ScrollStealingFrameLayout rootLayout;

    private WorkoutAdapter adapter;

    private PullupLayout.DragHandler dragHandler;

    private boolean scrollEnabled;

    /**
     * The fragment already in the container, or a new one added to it.
     */
    public static MoreWorkoutsPullupFragment getOrCreate(int containerId, FragmentManager fragmentManager) {
        MoreWorkoutsPullupFragment fragment = (MoreWorkoutsPullupFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new MoreWorkoutsPullupFragment();
            // commit runs later, so the returned fragment may have no view yet; the setters and
            // showData cope with that through their null checks.
            fragmentManager.beginTransaction().add(containerId, fragment, TAG).commit();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new ScrollStealingFrameLayout(inflater.getContext(), null);
        ListView listView = new ListView(inflater.getContext());
        adapter = new WorkoutAdapter(localSettingsService);
        listView.setAdapter(adapter);
        rootLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setDragHandler(dragHandler);
        // Applies values set before the view existed.
        rootLayout.setDragEnabled(scrollEnabled);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes the setters and showData skip the destroyed view until onCreateView
        // builds a new one.
        rootLayout = null;
        adapter = null;
    }

    public void setDragHandler(PullupLayout.DragHandler dragHandler) {
        this.dragHandler = dragHandler;
        if (rootLayout != null) {
            rootLayout.setDragHandler(dragHandler);
        }
    }

    /**
     * With scrolling on, the list scrolls; with it off, drags go to the pull-up.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        if (rootLayout != null) {
            rootLayout.setDragEnabled(scrollEnabled);
        }
    }

    /**
     * Rebuilds the list from the cached home screen data; while the trainings load, a loading row
     * is shown.
     */
    public void showData() {
        // No adapter means no view, either not yet created or destroyed; onViewCreated calls this
        // again once one exists.
        if (adapter == null) {
            return;
        }
        HomeScreenData data = homeSyncManager.getCachedData();
        List<WorkoutsListItem> listItems = new ArrayList<WorkoutsListItem>();
        // Missing data and data still loading both show a single loading row instead of workouts.
        if (data == null || data.isTrainingDataLoading()) {
            listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.LOADING));
        } else {
            // Plans and custom workouts are each optional; the factory gets only what the data
            // holds, then appends its rows to listItems.
            WorkoutsDrawerFactory factory = new WorkoutsDrawerFactory(localSettingsService);
            PlansData plansData = data.getPlansData();
            if (plansData != null) {
                factory.setCardioWorkouts(plansData.getCardioWorkouts());
                factory.setSfWorkouts(plansData.getSfWorkouts());
                factory.setCardioPlan(plansData.getCardioPlan());
                factory.setSfPlan(plansData.getSfPlan());
            }
            UserTrainingsData userTrainingsData = data.getUserTrainingsData();
            if (userTrainingsData != null) {
                factory.setCustomWorkouts(userTrainingsData.getCustomWorkouts());
            }
            factory.generateListItems(getActivity(), listItems);
        }
        // The adapter gets a new list each time, and notifyDataSetChanged makes the ListView
        // redraw it.
        adapter.setListItems(listItems);
        adapter.notifyDataSetChanged();
    }
}
