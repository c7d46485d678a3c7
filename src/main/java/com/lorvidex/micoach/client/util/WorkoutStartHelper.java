package com.lorvidex.micoach.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorvidex.micoach.client.inject.TaskManager;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.run.individual.SfDetailsActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutSensorHelper;
import com.lorvidex.micoach.ui.inworkout.InWorkoutSfActivity;
import com.lorvidex.micoach.ui.inworkout.PreWorkoutHandlingActivity;

import roboguice.RoboGuice;

/**
 * Helps starting the recording screen.
 * 
 */
public class WorkoutStartHelper {

    /**
     * Window after a start request during which further start requests are ignored.
     */
    private static final long START_WORKOUT_THRESHOLD_MS = 500L;
    /**
     * Double-start guard shared by startWorkout, startScheduledWorkout and startFreeWorkout. It is
     * set before launching and cleared START_WORKOUT_THRESHOLD_MS later via the main looper.
     * startCoaching does not check it.
     */
    private static boolean isWorkoutPreparing;
    
    private WorkoutStartHelper() {
        super();
    }

    private static void setIntentDataAndStartRecording(Activity activity, BaseWorkout workout, boolean fromFavoriteScreen) {
        Intent intent = new Intent();
        intent.putExtra("workoutId", workout.getWorkoutId());
        // -1 stands for "no scheduled workout" when the ID is null.
        intent.putExtra("scheduledWorkoutId", workout.getScheduledWorkoutId() != null ? workout.getScheduledWorkoutId() : -1);
        intent.putExtra("fromFavoriteScreen", fromFavoriteScreen);
        // S&F workouts record in InWorkoutSfActivity, and every other workout records in
        // InWorkoutCardioActivity.
        intent.setClass(activity, 
                workout instanceof BaseSfWorkout ? InWorkoutSfActivity.class : InWorkoutCardioActivity.class);

        RecordingScreenWorkoutStartHelper.startRecording(activity, intent);
    }

    /**
     * Start a Workout handling activity with the specified data.
     * @param context The activity from which the handling activity is started.
     * @param requestCode The request code for the started activity.
     */
    private static void startPreWorkoutHandlingActivity(Activity context, int requestCode, boolean fromFavoriteWorkoutsScreen, boolean skipCoachingCheck) {
        // The result comes back to the calling activity's onActivityResult under requestCode.
        context.startActivityForResult(PreWorkoutHandlingActivity.createIntent(
                context, fromFavoriteWorkoutsScreen, skipCoachingCheck), requestCode);
    }

    /**
     * Start the S&F workout details activity.
     * @param context The activity from which the details activity is started.
     * @param requestCode The request code for the started activity.
     */
    private static void startSfDetailsScreen(Activity context, int requestCode, boolean fromFavorite) {
    	// Background GPS and stride searching is stopped before the S&F details screen is
    	// requested.
    	setStopSearchingForGpsFlag(context);
        context.startActivityForResult(SfDetailsActivity.createIntent(context, fromFavorite), requestCode);
    }

    // Planned workouts are saved through a PlannedWorkoutWrapper; other workouts save
    // the scheduled workout ID (or -1 if there is none), the workout ID and the workout class.
    public static void saveScheduledWorkout(LocalSettingsService localSettingsService,
            ScheduledWorkout scheduledWorkout) {
        // With no template workout nothing is written, so settings from an earlier workout stay in
        // place, and startScheduledWorkout still opens the pre-workout screen.
        BaseWorkout workout = scheduledWorkout.getTemplateWorkout();
        if (workout != null) {
            if (workout.isPlanned()) {
                PlannedWorkoutWrapper pww = new PlannedWorkoutWrapper(scheduledWorkout);
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, pww);
            } else {
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, 
                    scheduledWorkout.getScheduledWorkoutId() != null ? scheduledWorkout.getScheduledWorkoutId() : -1, 
                    workout.getWorkoutId(), workout.getWorkoutClass());
            }
        }
    }

    public static void saveWorkout(LocalSettingsService localSettingsService, BaseWorkout workout) {
        // -1L marks a workout that is not scheduled.
        WorkoutClassSettingsHelper.writeSettings(localSettingsService,  -1L, workout.getWorkoutId(), workout.getWorkoutClass());
    }

    /**
     * Starts a non-scheduled workout (a "coaching" workout)
     * 
     * @param context The calling activity's context
     * @param localSettingsService The local settings service instance
     * @param workout the workout to start
     * @param requestCode request code used for the pre-recording screen
     * @param showSfDetailsScreen 
     *            true: an S&F workout starts on the S&F details screen
     *            false: the pre-workout handling screen is started
     */
    public static void startWorkout(Activity context, LocalSettingsService localSettingsService, BaseWorkout workout, int requestCode, boolean showSfDetailsScreen) {
        startWorkout(context, localSettingsService, workout, requestCode, showSfDetailsScreen, false, false);
    }
    /**
     * Starts a non-scheduled workout (a "coaching" workout)
     * 
     * @param context The calling activity's context
     * @param localSettingsService The local settings service instance
     * @param workout the workout to start
     * @param requestCode request code used for the pre-recording screen
     * @param showSfDetailsScreen 
     *            true: an S&F workout starts on the S&F details screen
     *            false: the pre-workout handling screen is started
     * @param fromFavoriteWorkoutsScreen identifies if the workout was started from the favorite workouts screen
     */
    public static void startWorkout(Activity context, LocalSettingsService localSettingsService, BaseWorkout workout, int requestCode, boolean showSfDetailsScreen, boolean fromFavoriteWorkoutsScreen, boolean skipCoachingCheck) {
        // Syncing is cancelled and the sensor flags are set on every call, before the guard, so
        // this also happens for a repeated call the guard ignores.
        cancelBatelliSyncingIfNeeded(context);
        setSensorsStopFlag(context);
        // startActivityForResult returns before the new screen appears, so without this check a
        // quick second tap would request the screen twice.
        if (!isWorkoutPreparing) {
            isWorkoutPreparing = true;
    
            // Settings are written first so they are in place before the next screen is requested.
            saveWorkout(localSettingsService, workout);
            if (showSfDetailsScreen && workout instanceof BaseSfWorkout) {
                startSfDetailsScreen(context, requestCode, fromFavoriteWorkoutsScreen);
            } else {
                startPreWorkoutHandlingActivity(context, requestCode, fromFavoriteWorkoutsScreen, skipCoachingCheck);
            }
            // The flag clears 500 ms after the request, independent of when the started screen
            // appears or closes.
            resetWorkoutPreparingFlag();
        }
    }

    /**
     * Starts a planned workout (from schedule)
     * 
     * @param context The calling activity's context
     * @param localSettingsService The local settings service instance
     * @param scheduledWorkout scheduled workout to start
     * @param requestCode request code used for the pre-recording screen
     * @param showSfDetailsScreen same meaning as for startWorkout() above
     */
    public static void startScheduledWorkout(Activity context, LocalSettingsService localSettingsService,
            ScheduledWorkout scheduledWorkout, int requestCode, boolean showSfDetailsScreen) {
        startScheduledWorkout(context, localSettingsService, scheduledWorkout, requestCode, showSfDetailsScreen, false, false);
    }
    /**
     * Starts a planned workout (from schedule)
     * 
     * @param context The calling activity's context
     * @param localSettingsService The local settings service instance
     * @param scheduledWorkout scheduled workout to start
     * @param requestCode request code used for the pre-recording screen
     * @param showSfDetailsScreen same meaning as for startWorkout() above
     */
    public static void startScheduledWorkout(Activity context, LocalSettingsService localSettingsService,
            ScheduledWorkout scheduledWorkout, int requestCode, boolean showSfDetailsScreen, 
            boolean fromFavoritesScreen, boolean skipCoachingCheck) {
        cancelBatelliSyncingIfNeeded(context);
        setSensorsStopFlag(context);
        if (!isWorkoutPreparing) {
            isWorkoutPreparing = true;
    
            saveScheduledWorkout(localSettingsService, scheduledWorkout);
            // The S&F details screen receives fromFavoritesScreen as given.
            if (showSfDetailsScreen && scheduledWorkout.getTemplateWorkout() instanceof BaseSfWorkout) {
                startSfDetailsScreen(context, requestCode, fromFavoritesScreen);
            } else {
                startPreWorkoutHandlingActivity(context, requestCode, fromFavoritesScreen, skipCoachingCheck);
            }
            resetWorkoutPreparingFlag();
        }
    }

    private static void resetWorkoutPreparingFlag() {
        // Posted to the main looper, so the reset runs on the main thread no sooner than
        // START_WORKOUT_THRESHOLD_MS later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isWorkoutPreparing = false;
            }
        }, START_WORKOUT_THRESHOLD_MS);
    }
    
    /**
     * Starts a free workout without a workout or plan.
     */
    public static void startFreeWorkout(Activity currentContext, LocalSettingsService localSettingsService, int requestCode) {
        cancelBatelliSyncingIfNeeded(currentContext);
        setSensorsStopFlag(currentContext);
        if (!isWorkoutPreparing) {
        isWorkoutPreparing = true;
        // Free workout: scheduled ID 0 (not the -1 used by saveWorkout), workout-or-plan ID 0 and
        // workout class 5.
        WorkoutClassSettingsHelper.writeSettings(localSettingsService, 0, 0, 5);
        startPreWorkoutHandlingActivity(currentContext, requestCode, false, false);

            resetWorkoutPreparingFlag();
        }
    }

    /**
     * Start the recording screen with the template workout of the provided scheduled workout.
     * @param scheduledWorkout The scheduled workout to be started.
     * @param fromFavoriteScreen Flag telling whether the recording screen is launched from favorite screen. 
     */
    public static void startCoaching(Activity context, LocalSettingsService localSettingsService,
            ScheduledWorkout scheduledWorkout, boolean fromFavoriteScreen) {
        // Unlike the start methods, this neither checks the preparing guard nor sets the sensor
        // flags, and goes straight to the recording screen.
        cancelBatelliSyncingIfNeeded(context);
        saveScheduledWorkout(localSettingsService, scheduledWorkout);
        setIntentDataAndStartRecording(context, scheduledWorkout.getTemplateWorkout(), fromFavoriteScreen);
    }

    /**
     * Cancels unconditionally: all activity tracking tasks first, then Batelli syncing.
     */
    private static void cancelBatelliSyncingIfNeeded(Activity context) {
    	InWorkoutSensorHelper inWorkoutSensorHelper = getInWorkoutSensorHelper(context);
    	TaskManager taskManager = getTaskManager(context);
    	taskManager.cancelAllActivityTrackingTasks();
    	inWorkoutSensorHelper.cancelBatelliSyncing();
	}

	/**
	 * Keeps the sensors from being stopped and enables narration of sensor state changes.
	 */
	private static void setSensorsStopFlag(Context context) {
		SensorsDataUtility sensorsDataUtility = getSensorStopUtility(context);
		sensorsDataUtility.setStopSensorsAllowed(false);
		sensorsDataUtility.setPlaySensorStateNarrations(true);
	}


	/**
     * Stop background searching for GPS/stride.
     */
    private static void setStopSearchingForGpsFlag(Context context) {
        getSensorStopUtility(context).setStopSearchingForGpsAndStride(true);
    }

    private static SensorsDataUtility getSensorStopUtility(Context context) {
       // Resolved through the application context, so the instance comes from the application's
       // injector whichever activity calls.
       return RoboGuice.getInjector(context.getApplicationContext()).getInstance(SensorsDataUtility.class);
    }
    
    private static InWorkoutSensorHelper getInWorkoutSensorHelper(Context context) {
    	return RoboGuice.getInjector(context.getApplicationContext()).getInstance(InWorkoutSensorHelper.class);
    }
    
    private static TaskManager getTaskManager(Context context) {
    	return RoboGuice.getInjector(context.getApplicationContext()).getInstance(TaskManager.class);
    }
}
