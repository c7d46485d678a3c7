/*
 * Base for items in a workout summary recycler list. On each bind it records the holder and
 * position, then hands off to the subclass's onBindViewHolderEx. It also keeps the current
 * edit-mode flag and action, and holds the CompletedWorkout, which it replaces when newer details
 * arrive. Hosts forward edit-mode changes, loaded details, activity results and lifecycle events
 * through the public notification methods, whose defaults do nothing or return false.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

public abstract class BaseWorkoutSummaryRecyclerItem<T extends BaseRecyclerViewHolder> extends BaseRecyclerViewItem {

    /**
     * Holder from the most recent bind; it stays null until onBindViewHolder is first called.
     */
    protected T holder;
    protected int position;
    protected boolean editModeEnabled = false;
    protected int action = 0;

    protected CompletedWorkout workout;
    protected final WorkoutSummaryDataWrapper dataWrapper;

    public BaseWorkoutSummaryRecyclerItem(CompletedWorkout workout,
            WorkoutSummaryDataWrapper dataWrapper) {
        this.workout = workout;
        this.dataWrapper = dataWrapper;
    }

    /**
     * Do not override this method. The logic of this method should go into
     * onBindViewHolderEx.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast is checked here only against BaseRecyclerViewHolder, so a holder of the wrong
        // subtype fails later, where the subclass uses it as T.
        this.holder = (T) viewHolder;
        this.position = position;
        onBindViewHolderEx(this.holder, position);
    }

    @SuppressWarnings("unused")
    public boolean notifyEditModeChanged(boolean enabled, @WorkoutSummaryItemAction int action) {
        // The new values are stored before the hook runs, so onEditModeChanged and later binds can
        // read them; the hook's result goes back to the caller.
        this.editModeEnabled = enabled;
        this.action = action;
        return this.onEditModeChanged(enabled, action);
    }

    protected boolean onEditModeChanged(boolean enabled, @WorkoutSummaryItemAction int action) {
        return false;
    }

    /**
     * Overrides must call super so the stored workout is replaced whenever a non-null workout is
     * delivered; a null workout keeps the current one.
     */
    @CallSuper
    public void onWorkoutDetailsLoaded(@Nullable CompletedWorkoutDetailsData detailsData,
            @Nullable CompletedWorkout completedWorkout, boolean isLoading,
            boolean isDataFromServer, boolean forceLoad) {
        // If workout details were loaded, update locally
        if (completedWorkout != null) {
            this.updateWorkout(completedWorkout);
        }
    }

    @SuppressWarnings({ "unused"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //do nothing by default
    }

    @SuppressWarnings({"UnusedParameters"})
    public void onLifecycleEvent(@LifecycleEvent int lifecycleEvent, @Nullable Bundle data) {
        //do nothing by default
    }

    /**
     * Implement this method in subclasses instead of onBindViewHolder.
     *
     * @param holder   the associated view holder
     * @param position the position of this item in recycler view
     */
    protected abstract void onBindViewHolderEx(T holder, int position);

    public void updateWorkout(CompletedWorkout completedWorkout) {
        this.workout = completedWorkout;
    }
}
