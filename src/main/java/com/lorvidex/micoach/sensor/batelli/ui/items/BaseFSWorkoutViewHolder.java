/*
 * Looks up the title, date and zone views shared by every workout row, so each layout used with it
 * must define the title, workout_zones_view and date ids.
 */
package com.lorvidex.micoach.sensor.batelli.ui.items;

import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;

public class BaseFSWorkoutViewHolder extends BaseRecyclerViewHolder {
    protected TextView title;
    protected TextView date;
    protected WorkoutZonesView workoutZonesView;

    public BaseFSWorkoutViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        workoutZonesView = (WorkoutZonesView) itemView.findViewById(R.id.workout_zones_view);
        date = (TextView) itemView.findViewById(R.id.date);
    }
}
