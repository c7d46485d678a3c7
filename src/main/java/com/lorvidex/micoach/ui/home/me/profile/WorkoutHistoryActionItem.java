package com.lorvidex.micoach.ui.home.me.profile;

import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;

import java.util.Locale;

/**
 * Circular action item for displaying workout history.
 */
public class WorkoutHistoryActionItem extends ActionRecyclerItem {

    /**
     * Number of completed workouts.
     */
    private long completedWorkouts;

    /**
     * Creates new WorkoutHistoryActionItem.
     *
     * @param onActionItemClicked clicked handler
     * @param numberOfCompletedWorkouts current number of completed workouts
     */
    public WorkoutHistoryActionItem(OnActionItemClicked onActionItemClicked, long numberOfCompletedWorkouts) {
        super(onActionItemClicked, ActionItemType.WORKOUT_HISTORY);
        this.completedWorkouts = numberOfCompletedWorkouts;
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new CircularActionItemRecyclerItemHolder.Creator();
    }

    @Override
    protected void onBindViewHolderEx(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because getViewHolderCreator always supplies
        // CircularActionItemRecyclerItemHolder.
        CircularActionItemRecyclerItemHolder workoutHistoryHolder =
                (CircularActionItemRecyclerItemHolder) holder;

        workoutHistoryHolder.getTitle().setText(R.string.workouts_title);

        // Zero and negative counts both show the loading text, so a user with no completed
        // workouts sees the same text as one whose count has not arrived.
        if (completedWorkouts <= 0) {
            workoutHistoryHolder.getSubTitle().setText(R.string.pullup_loading);
        } else {
            // number of all completed workouts
            workoutHistoryHolder.getSubTitle().setText(
                    String.format(Locale.getDefault(), workoutHistoryHolder.getContext().getString(R.string.completed_x_workouts),
                            (int) completedWorkouts,
                            workoutHistoryHolder.getResources()
                                    .getQuantityString(R.plurals.workouts_plural, (int) completedWorkouts)));
        }

        workoutHistoryHolder.getOverlayImage().setImageResource(R.drawable.ic_wh);
    }

    /**
     * Sets number of current completed workouts.
     *
     * @param completedWorkouts number of current completed workouts
     */
    public void setCompletedWorkouts(long completedWorkouts) {
        // This only stores the value. The text changes on the next bind, so the caller must have
        // the item rebound.
        this.completedWorkouts = completedWorkouts;
    }
}
