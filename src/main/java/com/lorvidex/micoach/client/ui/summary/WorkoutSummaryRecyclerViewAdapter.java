package com.lorvidex.micoach.client.ui.summary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

/**
 * Fans summary-screen events out to the items; items that are not BaseWorkoutSummaryRecyclerItem
 * are skipped by every dispatch method.
 */
public class WorkoutSummaryRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    /**
     * Sends notification to every item about workout details being loaded
     * 
     * @see BaseWorkoutSummaryRecyclerItem#onWorkoutDetailsLoaded(CompletedWorkoutDetailsData, CompletedWorkout, boolean,
     *      boolean, boolean)
     */
    public void notifyWorkoutDetailsLoaded(@Nullable CompletedWorkoutDetailsData detailsData, CompletedWorkout completedWorkout, boolean isLoading,
            boolean isDataFromServer, boolean forceReload) {
        for (BaseRecyclerViewItem item : items) {
            if (item instanceof BaseWorkoutSummaryRecyclerItem) {
                BaseWorkoutSummaryRecyclerItem recyclerItem = (BaseWorkoutSummaryRecyclerItem) item;
                recyclerItem.onWorkoutDetailsLoaded(detailsData, completedWorkout, isLoading, isDataFromServer, forceReload);
            }
        }
    }

    /**
     * Sends notification to every item to change edit mode.
     * 
     * @param action - action executed in edit mode
     * @return - true if any item reported a change
     */
    public boolean setEditModeEnabled(boolean editModeEnabled, @WorkoutSummaryItemAction int action) {
        boolean editModeChanged = false;

        for (BaseRecyclerViewItem item : items) {
            if (item instanceof BaseWorkoutSummaryRecyclerItem) {
                BaseWorkoutSummaryRecyclerItem recyclerItem = (BaseWorkoutSummaryRecyclerItem) item;
                // Uses |= rather than || so every item is still notified after one reports a
                // change; short-circuiting would skip the rest.
                editModeChanged |= recyclerItem.notifyEditModeChanged(editModeEnabled, action);
            }
        }
        return editModeChanged;
    }

    /**
     * Sends onActivityResult to every item
     * 
     * @see BaseWorkoutSummaryRecyclerItem#onActivityResult(int, int, android.content.Intent)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every summary item gets each result, so items must check requestCode themselves.
        for (BaseRecyclerViewItem item : items) {
            if (item instanceof BaseWorkoutSummaryRecyclerItem) {
                BaseWorkoutSummaryRecyclerItem recyclerItem = (BaseWorkoutSummaryRecyclerItem) item;
                recyclerItem.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Dispatches lifecycle event to every item
     * 
     * @param event - event to be processed
     * @param data - optional data
     */
    public void notifyLifecycleEvent(@LifecycleEvent int event, @Nullable Bundle data) {
        // The event goes to items in list order, whether or not they are currently bound to a
        // view.
        for (BaseRecyclerViewItem item : items) {
            if (item instanceof BaseWorkoutSummaryRecyclerItem) {
                BaseWorkoutSummaryRecyclerItem recyclerItem = (BaseWorkoutSummaryRecyclerItem) item;
                recyclerItem.onLifecycleEvent(event, data);
            }
        }
    }
}
