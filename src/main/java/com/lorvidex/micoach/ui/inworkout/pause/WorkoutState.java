/*
 * Source-retained int definition that restricts annotated values to WORKOUT_RUNNING (0) or
 * WORKOUT_PAUSED (1) for lint.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({WorkoutState.WORKOUT_RUNNING, WorkoutState.WORKOUT_PAUSED })
@Retention(RetentionPolicy.SOURCE)
public @interface WorkoutState {
    int WORKOUT_RUNNING = 0;
    int WORKOUT_PAUSED = 1;
}
