/*
 * Callbacks through which PreWorkoutView hands work to its host: opening a screen for a result,
 * GPS and sensor updates, and changes to the name, the activity type and voice info.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.content.Intent;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;

public interface PreWorkoutViewListener {

    public void openScreen(Intent intent, int requestCode);

    public void handleGpsState();

    public void checkForSensorImagesChange();

    public void initSensors(boolean alwaysDisplayConnectivity);

    public void onWorkoutNameChanged(String newName);

    public void onActivityTypeChanged(ActivityType activityType);

    public void onVoiceInfoClicked();
}
