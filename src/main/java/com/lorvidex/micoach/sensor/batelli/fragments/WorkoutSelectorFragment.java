/*
 * Lists either planned or single workouts as selectable items, with the mode passed in through the
 * fragment arguments. The workout provider comes from the controller when the view is created, and
 * the item for each workout is told its mode and the ids preselected for automatic upload. Those
 * ids are fetched once per dataset load and discarded whenever the dataset is invalidated.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensor.batelli.ui.items.BaseFSWorkoutRecyclerViewItem;
import com.lorvidex.micoach.sensor.batelli.ui.items.FSWorkoutRecyclerViewItem;

import java.util.List;

public class WorkoutSelectorFragment extends BatelliWorkoutListFragment {

    private static final String EXTRA_SHOW_PLANNED = "show_planned_workouts";

    private CardioWorkoutProvider cardioWorkoutProvider;

    private boolean planned;

    private List<Long> preselectedWorkouts;

    public static WorkoutSelectorFragment newInstance(boolean showPlanned) {
        WorkoutSelectorFragment fragment = new WorkoutSelectorFragment();

        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_SHOW_PLANNED, showPlanned);

        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_workouts_planned, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The mode must be read before onDatasetInvalidated below, since getWorkouts and the item
        // factory both depend on it.
        planned = getArguments().getBoolean(EXTRA_SHOW_PLANNED, false);

        // The action icon and third title view from the shared layout are hidden in this list.
        view.findViewById(R.id.icon_action).setVisibility(View.GONE);
        view.findViewById(R.id.title3).setVisibility(View.GONE);

        cardioWorkoutProvider = getBatelliWorkoutsController().getCardioWorkoutProvider();
        onDatasetInvalidated();
    }

    @Override
    protected void onDatasetInvalidated() {
        // Clearing the cached ids makes the next item creation fetch fresh preselected ids for the
        // reloaded list.
        preselectedWorkouts = null;
        super.onDatasetInvalidated();
    }

    @Override
    protected List<BaseIntervalWorkout> getWorkouts() throws DataAccessException {

        return planned ? cardioWorkoutProvider.getPlannedWorkouts() : cardioWorkoutProvider.getSingleWorkouts();

    }

    @Override
    protected BaseFSWorkoutRecyclerViewItem getFSWorkoutRecyclerItem(BaseIntervalWorkout workout) {
        FSWorkoutRecyclerViewItem fsWorkoutRecyclerViewItem = new FSWorkoutRecyclerViewItem(workout, getBatelliWorkoutsController(), batelliAutomaticWorkoutUploadService, languageCodeProvider, timeProvider);
        fsWorkoutRecyclerViewItem.setPlanned(planned);
        fsWorkoutRecyclerViewItem.setWorkoutsOnDevice(getWorkoutsOnDevice());
        return fsWorkoutRecyclerViewItem;
    }

    /**
     * Lazily loads the preselected ids on first use after an invalidation and then returns the
     * same list for every item in that load.
     */
    private List<Long> getWorkoutsOnDevice() {
        if (preselectedWorkouts == null) {
            preselectedWorkouts = batelliAutomaticWorkoutUploadService.getAutomaticallyPreselectedWorkoutIds();
        }
        return preselectedWorkouts;
    }

}
