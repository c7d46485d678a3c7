/*
 * Turns an incoming deep-link URI into a stored action string and later acts on it.
 * parseIntentExtrasForDeepLinks saves the action in user-independent preferences, and
 * handleDeepLinkAction reads it back. It then either starts an activity itself or returns a
 * fragment tag for the caller to show, and clears the action. Because the action sits in
 * preferences between the two calls, parsing must happen before handling. A URI without one of the
 * two known schemes clears any pending action.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.client.ui.planchooser.TrainIntroFragment;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.UserIndependentPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.ui.home.me.stats.MeStatsActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutSfActivity;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeepLinkUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeepLinkUtils.class);

    private static final String DEEPLINK_SHEME = "micoachtr";
    private static final String DEEPLINK_PLAY_SHEME = "android-app";
    private static final String DEEPLINK_STATISTICS = "statistics";
    private static final String DEEPLINK_GOALS = "goals";
    private static final String DEEPLINK_PLANS = "plans";
    private static final String DEEPLINK_HISTORY = "history";
    private static final String DEEPLINK_DEVICES = "devices";
    private static final String DEEPLINK_BLOG = "blog";
    private static final String DEEPLINK_HOMESCREEN = "home";
    private static final String DEEPLINK_START_WORKOUT = "startwo";

    @Inject
    private DisableHrmHelper hrmHelper;

    @Inject
    private UserIndependentPreferencesHelper userIndependentPreferences;

    @Inject
    private Activity context;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private CustomWorkoutListService workoutListService;

    public void parseIntentExtrasForDeepLinks(Intent intent) {
        Uri uriData = intent.getData();
        if (uriData != null && DEEPLINK_SHEME.equals(uriData.getScheme())) {
            // Host and path are joined, so host "startwo" with path "/12" is stored as
            // "startwo/12", and host "goals" with an empty path is stored as "goals".
            userIndependentPreferences.setDeepLinkAction(uriData.getHost() + uriData.getPath());
        } else if (uriData != null && DEEPLINK_PLAY_SHEME.equals(uriData.getScheme())) {
            userIndependentPreferences
                    .setDeepLinkAction(uriData.getPath().replace("/" + DEEPLINK_SHEME + "/", ""));
        } else {
            userIndependentPreferences.setDeepLinkAction(null);
        }
    }

    /**
     * Opens the screen depending on deep link
     */
    public String handleDeepLinkAction() {
        String deepLinkAction = userIndependentPreferences.getDeepLinkAction();
        String tagToOpen = null;
        // Start-workout actions match by prefix because they may carry a workout id, while
        // statistics must match exactly. Both start an activity directly and leave the returned
        // tag null.
        if (!deepLinkAction.isEmpty()) {
            if (deepLinkAction.startsWith(DEEPLINK_START_WORKOUT)) {
                redirectToRecordingScreen(deepLinkAction);
            } else if (deepLinkAction.equals(DEEPLINK_STATISTICS)) {
                redirectToMeStatsScreen();
            } else {
                tagToOpen = getTagByDeepLinkAction(deepLinkAction);
            }
            // Clearing the stored action makes each deep link run only once.
            userIndependentPreferences.setDeepLinkAction(null);
        }
        return tagToOpen;
    }

    private void redirectToMeStatsScreen() {
        Intent statsIntent = new Intent(context, MeStatsActivity.class);
        context.startActivity(statsIntent);
    }

    private void redirectToRecordingScreen(String deepLinkAction) {
        // "startwo" splits into one part and records with class 5 and workout id 0 on the cardio
        // screen. "startwo/12" looks up workout 12. Anything else keeps class 6, which the check
        // below treats as nothing to start.
        String[] parameters = deepLinkAction.split("/");
        int workoutId = 0;
        int workoutClassId = 6;
        Class<?> activityClass = InWorkoutCardioActivity.class;
        if (parameters.length == 1 && DEEPLINK_START_WORKOUT.equals(parameters[0])) {
            workoutClassId = 5;
        } else if (parameters.length > 1) {
            BaseWorkout baseWorkout = null;
            try {
                baseWorkout = workoutListService.findWorkoutById(Integer.parseInt(parameters[1]));
            } catch (DataAccessException | NumberFormatException e) {
                // A non-numeric id or a failed lookup is only logged. baseWorkout stays null and
                // the class stays 6, so no recording starts.
                LOGGER.error(e.getMessage(), e);
            }
            if (baseWorkout != null) {
                workoutId = baseWorkout.getWorkoutId();
                workoutClassId = getWorkoutClass(baseWorkout);
                // Workouts of the BaseSfWorkout type record on the SF in-workout screen, and all
                // others use the cardio screen.
                if (baseWorkout instanceof BaseSfWorkout) {
                    activityClass = InWorkoutSfActivity.class;
                }
            }
        }
        if (workoutClassId != 6) {
            // The workout id and class are written to local settings before the recording screen
            // is started.
            WorkoutClassSettingsHelper
                    .writeSettings(localSettingsService, 0L, workoutId, workoutClassId);
            Intent recActivity = new Intent(context, activityClass);

            RecordingScreenWorkoutStartHelper.startRecording(context, recActivity);
        }
    }

    /**
     * Maps the two flags to a class: planned SF gives 4, planned other gives 3, unplanned SF gives
     * 2 and unplanned other gives 1.
     */
    private int getWorkoutClass(BaseWorkout baseWorkout) {
        int workoutClassId;
        if (baseWorkout.isPlanned()) {
            if (baseWorkout instanceof BaseSfWorkout) {
                workoutClassId = 4;
            } else {
                workoutClassId = 3;
            }
        } else {
            if (baseWorkout instanceof BaseSfWorkout) {
                workoutClassId = 2;
            } else {
                workoutClassId = 1;
            }
        }
        return workoutClassId;
    }

    private String getTagByDeepLinkAction(String action) {
        String tag = null;
        // The blog and history actions open the same feed. The devices action depends on BLE
        // support, and any action without a case returns null.
        switch (action) {
            case DEEPLINK_DEVICES:
                if (hrmHelper.isBleAvailable()) {
                    tag = "PairedDeviceFragment";
                } else {
                    tag = "NoBtleFragment";
                }
                break;
            case DEEPLINK_BLOG:
            case DEEPLINK_HISTORY:
                tag = "FeedFragment";
                break;
            case DEEPLINK_GOALS:
                tag = "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.TAG";
                break;
            case DEEPLINK_PLANS:
                tag = TrainIntroFragment.TAG;
                break;
        }
        return tag;
    }
}
