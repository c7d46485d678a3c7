/*
 * Integer constants for the sync states passed to FitSmartServiceListener.onSyncStateChanged. The
 * IntDef lets lint flag any other int used where a @FitSmartState value is expected.
 */
package com.lorvidex.sensors.api;

import android.support.annotation.IntDef;

@IntDef(
{FitSmartState.IDLE, FitSmartState.PAIRING, FitSmartState.SYNCING, FitSmartState.WRITE_USER_CONFIGURATION, FitSmartState.WRITE_CALIBRATION_FACTOR, FitSmartState.DOWNLOADING_SESSIONS, FitSmartState.DELETING_SESSIONS, FitSmartState.DOWNLOADING_AT_RECORDS, FitSmartState.DELETING_AT_RECORDS, FitSmartState.GET_DEVICE_INFO, FitSmartState.UPLOADING_WORKOUTS, FitSmartState.SYNC_FINISHED, FitSmartState.DUAL_MODE_STARTED, FitSmartState.DUAL_MODE_READY, FitSmartState.DUAL_MODE_ENDED, FitSmartState.WORKOUT_STARTED, FitSmartState.WORKOUT_STOPPED, FitSmartState.WORKOUT_RESUMED, FitSmartState.WORKOUT_PAUSED, FitSmartState.DUAL_MODE_COMMAND_OK})
public @interface FitSmartState
{
    // Values run from 0 to 19 with no gaps. The operations in this package set PAIRING, SYNCING,
    // WRITE_CALIBRATION_FACTOR and UPLOADING_WORKOUTS.
    int IDLE = 0;
    int PAIRING = 1;
    int SYNCING = 2;
    int WRITE_USER_CONFIGURATION = 3;
    int WRITE_CALIBRATION_FACTOR = 4;
    int DOWNLOADING_SESSIONS = 5;
    int DELETING_SESSIONS = 6;
    int DOWNLOADING_AT_RECORDS = 7;
    int DELETING_AT_RECORDS = 8;
    int GET_DEVICE_INFO = 9;
    int UPLOADING_WORKOUTS = 10;
    int SYNC_FINISHED = 11;
    int DUAL_MODE_STARTED = 12;
    int DUAL_MODE_READY = 13;
    int DUAL_MODE_ENDED = 14;
    int WORKOUT_STARTED = 15;
    int WORKOUT_STOPPED = 16;
    int WORKOUT_RESUMED = 17;
    int WORKOUT_PAUSED = 18;
    int DUAL_MODE_COMMAND_OK = 19;
}
