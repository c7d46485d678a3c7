/*
 * Holds the views of one workout row so binding code can reach them without searching the layout
 * again. The Creator inflates the row layout, and the constructor looks up each view by id once.
 * The fields are public so the bound item writes to them directly.
 */
package com.lorvidex.micoach.ui.home.run.individual;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewHolder;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

public class IndividualRecyclerItemHolder extends BaseRecyclerViewHolder {

    public WorkoutZonesView workoutZonesView;
    public TextView workoutName;
    public TextView workoutDuration;
    public TextView workoutDescription;
    public TextView workoutDate;
    public TextView workoutMissed;
    public LinearLayout workoutContainer;

    public IndividualRecyclerItemHolder(View itemView) {
        super(itemView);

        // Each cast assumes the layout gives that id the matching view type; an id missing from
        // the inflated layout makes findViewById return null, leaving that field null.
        this.workoutZonesView = (WorkoutZonesView) itemView.findViewById(R.id.workout_zones_view);
        this.workoutName = (TextView) itemView.findViewById(R.id.tv_individual_workout_name);
        this.workoutDuration = (TextView) itemView.findViewById(R.id.tv_individual_workout_length);
        this.workoutDescription = (TextView) itemView.findViewById(R.id.tv_individual_workout_description);
        this.workoutDate = (TextView) itemView.findViewById(R.id.tv_workout_date);
        this.workoutMissed = (TextView) itemView.findViewById(R.id.tv_workout_missed);
        this.workoutContainer = (LinearLayout) itemView.findViewById(R.id.individual_workout_container);
    }

    /**
     * Stateless; each create call inflates a new row inside parent and wraps it in a new holder.
     */
    public static class Creator implements RecyclerViewItemHolderCreator<IndividualRecyclerItemHolder> {
        @Override
        public IndividualRecyclerItemHolder create(ViewGroup parent) {
            return new IndividualRecyclerItemHolder(UIUtils.inflateView(parent, R.layout.workout_recycler_item));
        }
    }
}
