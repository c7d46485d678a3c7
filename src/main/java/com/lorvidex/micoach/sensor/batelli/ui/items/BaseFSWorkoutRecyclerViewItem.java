/*
 * Base for list rows that show one interval workout, holding the workout and the helpers that row
 * subclasses use when binding. It supplies formatted text for the row, either a duration or a
 * locale-aware date, and each is empty when its source is missing. Two helpers set or clear the
 * completed icon on the row's date view.
 */
package com.lorvidex.micoach.sensor.batelli.ui.items;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.sensor.batelli.fragments.BatelliWorkoutsController;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.Date;

public abstract class BaseFSWorkoutRecyclerViewItem extends BaseRecyclerViewItem {

    protected final BaseIntervalWorkout workout;
    protected final BatelliWorkoutsController batelliWorkoutsController;
    protected final BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;
    protected final LanguageCodeProvider languageCodeProvider;
    protected final TimeProvider timeProvider;


    public BaseFSWorkoutRecyclerViewItem(BaseIntervalWorkout workout,
                                         BatelliWorkoutsController batelliWorkoutsController,
                                         BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService,
                                         LanguageCodeProvider languageCodeProvider,
                                         TimeProvider timeProvider) {
        this.workout = workout;
        this.batelliWorkoutsController = batelliWorkoutsController;
        this.batelliAutomaticWorkoutUploadService = batelliAutomaticWorkoutUploadService;
        this.languageCodeProvider = languageCodeProvider;
        this.timeProvider = timeProvider;
    }

    /**
     * Returns empty text when the workout or its interval definition is null, so callers can set
     * the result without checks.
     */
    protected String getWorkoutDuration() {
        String duration = "";
        if (this.workout != null && this.workout.getIntervalDefinition() != null) {
            duration = UnitFormatter.formatDuration(this.workout.getIntervalDefinition().getWorkoutDuration());
        }
        return duration;
    }

    /**
     * A null date gives empty text. Any other date is formatted for the device locale given by the
     * language code provider.
     */
    protected String parseDate(Date date, Context context) {
        return (date != null) ? DateUtils.formatDate(context, date, languageCodeProvider.getDeviceLocale()) : "";
    }

    /**
     * Rows are recycled, so every bind must call this or updateItemCompleted. Otherwise a done
     * icon left by an earlier workout stays on the date.
     */
    protected void resetItemDefault(BaseFSWorkoutViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    protected void updateItemCompleted(BaseFSWorkoutViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_done, 0, 0, 0);
    }
}
