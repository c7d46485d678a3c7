/*
 * Binds one row in the ordered list of workouts placed on the device. The automatic upload service
 * reports how many workouts were uploaded automatically, and that many leading rows hide and
 * disable their remove icon. Later rows show the icon, and a tap reports the workout as unchecked
 * to the controller's change listener. The rest of the bind fills the title, a completion or
 * scheduled-date line, the completed marker, the zone view and an icon chosen by position.
 */
package com.lorvidex.micoach.sensor.batelli.ui.items;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliPositionImageUtil;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutsController;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.ui.recyclerview.items.RecyclerViewItemHolderCreator;
import com.lorvidex.micoach.utils.UIUtils;

import java.util.Date;

public class OnFSWorkoutRecyclerViewItem extends BaseFSWorkoutRecyclerViewItem {

    public OnFSWorkoutRecyclerViewItem(BaseIntervalWorkout workout,
                                       BatelliWorkoutsController batelliWorkoutsController,
                                       BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService,
                                       LanguageCodeProvider languageCodeProvider,
                                       TimeProvider timeProvider) {
        super(workout, batelliWorkoutsController, batelliAutomaticWorkoutUploadService, languageCodeProvider, timeProvider);
    }

    @Override
    public RecyclerViewItemHolderCreator<? extends RecyclerView.ViewHolder> getViewHolderCreator() {
        return new OnFSWorkoutRecyclerViewItemHolder.Creator();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnFSWorkoutRecyclerViewItemHolder viewHolder = (OnFSWorkoutRecyclerViewItemHolder)holder;
        // With 2 automatically uploaded workouts, positions 0 and 1 are locked and positions from
        // 2 onward can be removed. The adapter position is compared directly with the count.
        if (position < batelliAutomaticWorkoutUploadService.getAutomaticallyUploadedWorkoutsCount()) {
            viewHolder.iconAction.setEnabled(false);
            // INVISIBLE rather than GONE keeps the icon's space in the row.
            viewHolder.iconAction.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.iconAction.setEnabled(true);
            viewHolder.iconAction.setVisibility(View.VISIBLE);
            viewHolder.iconAction.setOnClickListener(removeWorkoutListener);
        }

        viewHolder.title.setText(getWorkoutTitle(workout));
        Context context = viewHolder.getContext();
        // Completed workouts show completion text with the duration and the done icon. Others
        // clear the icon first, because the holder may come from a completed row.
        if (workout.isPlanWorkoutCompleted()) {
            viewHolder.date.setText(context.getString(R.string.workouts_completed, getWorkoutDuration()));
            updateItemCompleted(viewHolder);
        } else {
            resetItemDefault(viewHolder);
            // The scheduled date is shifted back by the time provider's offset before formatting,
            // and a null date shows empty text.
            viewHolder.date.setText(parseDate(workout.getScheduledDate() != null ? new Date(workout.getScheduledDate().getTime() - timeProvider.getOffset()) : null, context));
        }
        viewHolder.title.setTextColor(workout.isPlanWorkoutCompleted() ? Color.GRAY : Color.BLACK);
        viewHolder.workoutZonesView.initWorkout(workout);
        // The icon depends only on the adapter position, not on the workout.
        viewHolder.positionIcon.setImageResource(BatelliPositionImageUtil.getPositionImageResource(position));
    }

    private View.OnClickListener removeWorkoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removal is reported as an uncheck, through the same listener call the selectable
            // rows use for their check boxes.
            batelliWorkoutsController.getWorkoutChangeListener().onWorkoutCheckedChange(workout, false);
        }
    };

    private String getWorkoutTitle(BaseIntervalWorkout workout) {
        String workoutTitle;
        // Same rule as the selectable row: planned workouts get the order number before the name.
        if (workout.isPlanned()) {
            workoutTitle = workout.getWorkoutOrderNumber() + " " + workout.getWorkoutName();
        } else {
            workoutTitle =  workout.getWorkoutName();
        }
        return workoutTitle;
    }

    private static class OnFSWorkoutRecyclerViewItemHolder extends BaseFSWorkoutViewHolder {
        ImageView iconAction;
        ImageView positionIcon;

        OnFSWorkoutRecyclerViewItemHolder(View itemView) {
            super(itemView);
            iconAction = (ImageView) itemView.findViewById(R.id.icon_action);
            positionIcon = (ImageView) itemView.findViewById(R.id.list_position);
        }

        private static class Creator implements RecyclerViewItemHolderCreator<OnFSWorkoutRecyclerViewItemHolder> {
            @Override
            public OnFSWorkoutRecyclerViewItemHolder create(ViewGroup parent) {
                return new OnFSWorkoutRecyclerViewItemHolder(
                        UIUtils.inflateView(parent, R.layout.list_item_workout_ordering_on_device)
                );
            }
        }
    }
}
