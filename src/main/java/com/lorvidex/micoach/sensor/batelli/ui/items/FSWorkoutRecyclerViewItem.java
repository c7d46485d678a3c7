/*
 * Binds one selectable workout row: title, zone view, a date or duration line, a completed marker,
 * and a check box whose state comes from the workouts controller. The row has two modes, set from
 * outside through setPlanned. A planned row shows the scheduled date or completion text and
 * disables the check box for workouts already on the device. An unplanned row shows the duration.
 * Check box changes go to the controller's workout change listener together with this row's
 * workout.
 */
package com.lorvidex.micoach.sensor.batelli.ui.items;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutsController;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.ui.components.views.AdidasNewCheckBox;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

import java.util.Date;
import java.util.List;

public class FSWorkoutRecyclerViewItem extends BaseFSWorkoutRecyclerViewItem {

    /**
     * Chooses the planned display mode, separately from whether the workout itself reports
     * isPlanned.
     */
    private boolean isPlanned;
    /**
     * Must be set before a planned row is bound, because binding reads it to decide whether the
     * check box is enabled.
     */
    private List<Long> workoutsOnDevice;

    public FSWorkoutRecyclerViewItem(BaseIntervalWorkout workout,
                                     BatelliWorkoutsController batelliWorkoutsController,
                                     BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService,
                                     LanguageCodeProvider languageCodeProvider,
                                     TimeProvider timeProvider) {
        super(workout, batelliWorkoutsController, batelliAutomaticWorkoutUploadService, languageCodeProvider, timeProvider);

    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new FSWorkoutRecyclerViewItemHolder.Creator();
    }

    public void setPlanned(boolean isPlanned) {
        this.isPlanned = isPlanned;
    }

    public void setWorkoutsOnDevice(List<Long> workoutsOnDevice) {
        this.workoutsOnDevice = workoutsOnDevice;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FSWorkoutRecyclerViewItemHolder viewHolder = (FSWorkoutRecyclerViewItemHolder) holder;
        if (workout.isPlanned()) {
            // Planned workouts get their order number before the name; order 3 and name Tempo give
            // "3 Tempo".
            viewHolder.title.setText(workout.getWorkoutOrderNumber() + " " + workout.getWorkoutName());
        } else {
            viewHolder.title.setText(workout.getWorkoutName());
        }
        viewHolder.workoutZonesView.initWorkout(workout);
        Context context = viewHolder.getContext();

        if (isPlanned) {
            // Completed workouts show completion text with the duration. Others show the scheduled
            // date shifted back by the time provider's offset: 10:00 with an offset of 3600000 ms
            // shows 09:00.
            viewHolder.date.setText(workout.isPlanWorkoutCompleted() ?
                    context.getString(R.string.workouts_completed, getWorkoutDuration()) :
                    parseDate(workout.getScheduledDate() != null ? new Date(workout.getScheduledDate().getTime() - timeProvider.getOffset()) : null, context)
            );
            if (workout.isPlanWorkoutCompleted()) {
                updateItemCompleted(viewHolder);
            } else {
                resetItemDefault(viewHolder);
            }

            // Workouts that are already on the device can't be selected.
            viewHolder.completedCheckBox.setEnabled(!workoutsOnDevice.contains((long)workout.getWorkoutId()));
        } else {
            viewHolder.date.setText(getWorkoutDuration());
            if (workout.isPlanWorkoutCompleted()) {
                updateItemCompleted(viewHolder);
            } else {
                resetItemDefault(viewHolder);
            }
        }
        viewHolder.title.setTextColor(workout.isPlanWorkoutCompleted() ? Color.GRAY : Color.BLACK);

        // Workout check box
        viewHolder.completedCheckBox.setOnCheckedChangeListener(null);
        viewHolder.completedCheckBox.setTag(workout);
        boolean workoutSelected = batelliWorkoutsController.isWorkoutSelected(workout);
        viewHolder.completedCheckBox.setChecked(workoutSelected);
        viewHolder.completedCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            batelliWorkoutsController.getWorkoutChangeListener().onWorkoutCheckedChange(workout, isChecked);
        }
    };

    private static class FSWorkoutRecyclerViewItemHolder extends BaseFSWorkoutViewHolder {
        AdidasNewCheckBox completedCheckBox;

        FSWorkoutRecyclerViewItemHolder(View itemView) {
            super(itemView);
            completedCheckBox = (AdidasNewCheckBox) itemView.findViewById(R.id.check_box_action);
        }

        private static class Creator implements RecyclerViewItemHolderCreator<FSWorkoutRecyclerViewItemHolder> {
            @Override
            public FSWorkoutRecyclerViewItemHolder create(ViewGroup parent) {
                return new FSWorkoutRecyclerViewItemHolder(
                        UIUtils.inflateView(parent, R.layout.list_item_workout_planned)
                );
            }
        }
    }
}
