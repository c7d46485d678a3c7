/*
 * Shows a list of workouts and keeps it current. While the fragment is started, it listens for the
 * workouts controller's dataset change broadcast; on each broadcast it asks the subclass for its
 * workouts and rebuilds the adapter's rows from them. Subclasses supply the loading and one row
 * per workout. The controller and device are fetched from the host activity by a cast on each
 * call.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.sensor.batelli.ui.items.BaseFSWorkoutRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;

/**
 * Base of the FIT SMART workout tabs: shows a list of workouts (R.id.recycler_view of the
 * subclass's layout) and reloads it whenever the workout list changes. The host activity must be a
 * {@link BatelliWorkoutContext}.
 */
public abstract class BatelliWorkoutListFragment extends RoboFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliWorkoutListFragment.class);

    @Inject
    protected BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;

    @Inject
    protected LanguageCodeProvider languageCodeProvider;

    @Inject
    protected TimeProvider timeProvider;

    /**
     * The workouts shown, as last loaded.
     */
    protected List<BaseIntervalWorkout> workouts = new ArrayList<BaseIntervalWorkout>();

    /**
     * Null until onViewCreated, and onDatasetInvalidated skips loading while it is null.
     */
    private RecyclerView recyclerView;

    /**
     * Created once with the fragment, and onViewCreated attaches it to each new list view.
     */
    private final BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter();

    /**
     * Reacts only to the controller's dataset changed action, and every such broadcast reloads the
     * list.
     */
    private final DatasetChangeListener datasetChangeListener = new DatasetChangeListener(
            BatelliWorkoutsController.ACTION_DATASET_CHANGED, new DatasetChangeListener.OnDatasetChangedListener() {
                @Override
                public void onDatasetChanged(Intent intent) {
                    onDatasetInvalidated();
                }
            });

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The list cannot lay out rows without a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so a change broadcast while stopped is
        // missed, and onStart itself does not reload.
        datasetChangeListener.register(getActivity());
    }

    @Override
    public void onStop() {
        // Unregisters before the parent's onStop, the reverse of the order used in onStart.
        datasetChangeListener.unregister();
        super.onStop();
    }

    protected BatelliWorkoutsController getBatelliWorkoutsController() {
        // The cast throws ClassCastException if the host activity is not a BatelliWorkoutContext.
        return ((BatelliWorkoutContext) getActivity()).getBatelliWorkoutsController();
    }

    protected DeviceInfo getDeviceInfo() {
        return ((BatelliWorkoutContext) getActivity()).getDeviceInfo();
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Reloads the workouts and shows them. A read failure is logged and the list is left as it
     * was.
     */
    protected void onDatasetInvalidated() {
        // Before the view exists there is no list to fill, so no load is made.
        if (recyclerView != null) {
            try {
                // The subclass's loading runs synchronously on the calling thread.
                onWorkoutsReceived(getWorkouts());
            } catch (DataAccessException e) {
                LOGGER.error("Unable to load workouts", e);
            }
        }
    }

    /**
     * Shows the loaded workouts.
     */
    protected void onWorkoutsReceived(List<BaseIntervalWorkout> workouts) {
        // A null result is shown as an empty list, so the field is not null after this call.
        this.workouts = workouts != null ? workouts : new ArrayList<BaseIntervalWorkout>();
        // All rows are dropped and rebuilt in list order, with one row per workout made by the
        // subclass.
        adapter.clear();
        for (BaseIntervalWorkout workout : this.workouts) {
            adapter.add(getFSWorkoutRecyclerItem(workout));
        }
    }

    /**
     * @return the workouts this tab shows
     */
    protected abstract List<BaseIntervalWorkout> getWorkouts() throws DataAccessException;

    /**
     * @return the list row of a workout
     */
    protected abstract BaseFSWorkoutRecyclerViewItem getFSWorkoutRecyclerItem(BaseIntervalWorkout workout);
}
