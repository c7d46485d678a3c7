package com.lorvidex.micoach.client.ui.track.view;

import android.content.Intent;

/**
 * Receives header events from WorkoutHeaderEditHelper; lockOrientation(true) comes when name
 * editing starts and lockOrientation(false) when it ends.
 */
public interface WorkoutHeaderListener {

    /**
     * Lock the screen orientation. 
     * @param lock Whether the screen orientation should be locked. 
     */
    void lockOrientation(boolean lock);

    /**
     * Handle workout name change.
     * 
     * @param dialogData
     *            the data from the edit dialog wrapped in an intent
     */
    void onWorkoutNameChanged(Intent dialogData);
    
    /**
     * Handle workout info click.
     */
    void onInfoClicked();
    
}
