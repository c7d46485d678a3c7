package com.lorvidex.micoach.ui.inworkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.base.MiCoachBaseActivity;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.ui.go.RecordingScreenWorkoutStartHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.service.gps.GpsHelper;
import com.lorvidex.micoach.ui.home.run.HSCoachingErrorState;
import com.lorvidex.micoach.ui.home.settings.SensorSettingsType;
import com.lorvidex.micoach.ui.home.settings.WorkoutOptionsTabActivity;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Short-lived activity between a start request and the recording screen. The workout to start has
 * already been written to the local settings by WorkoutStartHelper. Before recording it checks
 * that a coached workout has a sensor to coach with (unless the caller already did) and that GPS,
 * when the workout uses it, is on in the device settings. It then starts the cardio or the
 * strength and flexibility recording screen and finishes with RESULT_OK; when the user stops the
 * start it finishes with RESULT_CANCELED.
 */
public class PreWorkoutHandlingActivity extends MiCoachBaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(PreWorkoutHandlingActivity.class);

    private static final String EXTRA_FROM_FAVORITE_SCREEN = "fromFavoriteScreen";
    private static final String EXTRA_SKIP_COACHING_CHECK = "PreWorkoutHandlingActivity.SkipCoachingCheck";

    private static final int REQUEST_CODE_COACHING_ERROR = 1;
    private static final int REQUEST_CODE_GPS_WARNING = 2;

    /**
     * Tab of the workout options screen that lists the sensors.
     */
    private static final int WORKOUT_OPTIONS_DEVICES_TAB = 0;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private WorkoutInfoService workoutInfoService;

    @Inject
    private GpsHelper gpsHelper;

    @Inject
    private SensorsDuringWorkoutHelper sensorsDuringWorkoutHelper;

    private BaseWorkout workout;

    public static Intent createIntent(Context context, boolean fromFavoriteWorkoutsScreen, boolean skipCoachingCheck) {
        Intent intent = new Intent(context, PreWorkoutHandlingActivity.class);
        intent.putExtra(EXTRA_FROM_FAVORITE_SCREEN, fromFavoriteWorkoutsScreen);
        intent.putExtra(EXTRA_SKIP_COACHING_CHECK, skipCoachingCheck);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        try {
            ScheduledWorkout scheduledWorkout = workoutInfoService.getRunningWorkoutObject();
            workout = scheduledWorkout.getTemplateWorkout();
        } catch (DataAccessException e) {
            LOGGER.error("Workout to start could not be read", e);
            finish();
            return;
        }

        // A recreated activity is already waiting for one of the dialogs.
        if (savedInstanceState == null) {
            if (!getIntent().getBooleanExtra(EXTRA_SKIP_COACHING_CHECK, false) && isCoachedWithoutSensors()) {
                HSCoachingErrorState state = HSCoachingErrorState.NO_SENSOR_ENABLED;
                startActivityForResult(PopUpYesNoDialogActivity.createIntent(this, state.getPopYesButtonText(),
                        state.getPopUpNoButtonResId(), state.getPopupMsgResId(), PopUpYesNoDialogActivity.NO_RES_ID),
                        REQUEST_CODE_COACHING_ERROR);
            } else {
                checkGpsAndStart();
            }
        }
    }

    /**
     * A coached workout (planned, or with more than one interval) is coached with heart rate or
     * pace, and neither is possible with every sensor off.
     */
    private boolean isCoachedWithoutSensors() {
        boolean coached = false;
        if (workout instanceof BaseIntervalWorkout) {
            BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) workout;
            coached = intervalWorkout.isPlanned() || (intervalWorkout.getIntervalDefinition() != null
                    && intervalWorkout.getIntervalDefinition().getIntervals().size() > 1);
        }
        if (!coached) {
            return false;
        }
        for (SensorSettingsType type : SensorSettingsType.values()) {
            if (sensorsDuringWorkoutHelper.isSensorEnabled(type)) {
                return false;
            }
        }
        return true;
    }

    private void checkGpsAndStart() {
        boolean gpsWorkout = !(workout instanceof BaseSfWorkout) && localSettingsService.isGPSEnabledForWorkout();
        if (gpsWorkout && GpsHelper.hasGpsSupport(this) && !gpsHelper.isGpsEnabledInDeviceSettings()) {
            startActivityForResult(new Intent(this, PreWorkoutGpsWarningDialog.class), REQUEST_CODE_GPS_WARNING);
        } else {
            startRecording();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_COACHING_ERROR:
                if (resultCode == RESULT_OK) {
                    startActivity(WorkoutOptionsTabActivity.createIntent(this, WORKOUT_OPTIONS_DEVICES_TAB));
                }
                finish();
                break;
            case REQUEST_CODE_GPS_WARNING:
                if (resultCode == PreWorkoutGpsWarningDialog.RESULT_GO_WITHOUT_GPS) {
                    localSettingsService.setGPSEnabledForWorkout(false);
                    startRecording();
                } else if (resultCode == RESULT_OK) {
                    // Back from the location settings: the recording screen reads the GPS state
                    // itself.
                    startRecording();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void startRecording() {
        Intent intent = new Intent(this, workout instanceof BaseSfWorkout
                ? InWorkoutSfActivity.class
                : InWorkoutCardioActivity.class);
        intent.putExtra(EXTRA_FROM_FAVORITE_SCREEN, getIntent().getBooleanExtra(EXTRA_FROM_FAVORITE_SCREEN, false));
        RecordingScreenWorkoutStartHelper.startRecording(this, intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
