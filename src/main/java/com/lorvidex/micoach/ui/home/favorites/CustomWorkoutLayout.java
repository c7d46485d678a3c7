/*
 * A vertical layout that shows one favorite custom workout row and an "all workouts" button.
 * setData cancels any running AsyncPrepareDataTask and starts a new one, with the injected
 * settings service and this view as its listener. When a workout arrives, the view stores it,
 * binds it to the row with the current item click listener, and forwards it to an optional
 * external listener. update reruns the last data, and destroy cancels the task. The item click
 * listener is read only when a workout is delivered, so it should be set before setData.
 */
package com.lorvidex.micoach.ui.home.favorites;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.home.pullup.WorkoutItemLayoutNew;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class CustomWorkoutLayout extends LinearLayout implements OnFavoriteWorkoutLoadedListener {

    @Inject
    private LocalSettingsService localSettingsService;

    private WorkoutItemLayoutNew workoutItem;
    private View allWorkoutBtn;
    private OnClickListener onWorkoutItemClickListener;
    private UserTrainingsData userTrainingsData;
    /**
     * The running task, or null when none was started or after destroyAsync.
     */
    private AsyncPrepareDataTask prepareDataTask;
    private OnFavoriteWorkoutLoadedListener onFavoriteWorkoutLoadedListener;
    /**
     * Last delivered workout; a later load that finds nothing leaves the previous one in place,
     * because the task never calls back with null.
     */
    private BaseWorkout workout;

    public CustomWorkoutLayout(Context context) {
        this(context, null);
    }

    public CustomWorkoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWorkoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Injection must come before setData, which passes localSettingsService to the task.
        RoboGuice.getInjector(context).injectMembers(this);
        View layout = inflate(context, R.layout.plan_workout_layout, this);
        // The shared layout's date text is hidden here.
        UIHelper.setViewVisibility(layout.findViewById(R.id.training_date_text), false);
        workoutItem = (WorkoutItemLayoutNew) layout.findViewById(R.id.training_workout_item);
        allWorkoutBtn = layout.findViewById(R.id.training_more_button);
        RippleHelper.applyRippleSimple(UIHelper.getColor(context, R.color.white_ripple_color), workoutItem);
    }

    private void destroyAsync() {
        if (prepareDataTask != null) {
            // Only unfinished tasks are cancelled; the task's onCancelled then releases its
            // listener, so a late result cannot reach this view.
            if (prepareDataTask.getStatus() != AsyncTask.Status.FINISHED) {
                prepareDataTask.cancel(true);
            }
            prepareDataTask = null;
        }
    }

    public void setOnWorkoutItemClickListener(OnClickListener onWorkoutItemClickListener) {
        this.onWorkoutItemClickListener = onWorkoutItemClickListener;
    }

    public void setAllWorkoutsButtonClickListener(OnClickListener clickListener) {
        allWorkoutBtn.setOnClickListener(clickListener);
    }

    /**
     * Each call replaces the previous task, so only the result for the most recent data is shown.
     */
    public void setData(@NonNull UserTrainingsData userTrainingsData) {
        destroyAsync();
        this.userTrainingsData = userTrainingsData;
        prepareDataTask = new AsyncPrepareDataTask(userTrainingsData, localSettingsService, this);
        prepareDataTask.execute();
    }

    public void setOnFavoriteWorkoutLoadedListener(OnFavoriteWorkoutLoadedListener onFavoriteWorkoutLoadedListener) {
        this.onFavoriteWorkoutLoadedListener = onFavoriteWorkoutLoadedListener;
    }

    @Override
    public void onFavoriteWorkoutLoaded(BaseWorkout baseWorkout) {
        workout = baseWorkout;
        // The click listener is captured at delivery time; changing it later has no effect until
        // the next load.
        workoutItem.initWorkout(baseWorkout, onWorkoutItemClickListener);
        notifyExternalListener(baseWorkout);
    }

    private void notifyExternalListener(BaseWorkout baseWorkout) {
        if (onFavoriteWorkoutLoadedListener != null) {
            onFavoriteWorkoutLoadedListener.onFavoriteWorkoutLoaded(baseWorkout);
        }
    }

    /**
     * Does nothing before the first setData call.
     */
    public void update() {
        if (userTrainingsData != null) {
            setData(userTrainingsData);
        }
    }

    /**
     * The external listener and the last workout are kept; only the task and the item click
     * listener are dropped.
     */
    public void destroy() {
        destroyAsync();
        this.onWorkoutItemClickListener = null;
    }

    public BaseWorkout getWorkout() {
        return workout;
    }
}
