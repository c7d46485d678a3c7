/*
 * Views that render an InWorkoutSensorsDataHolder and accept a close click listener.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.view.View;

public interface InWorkoutSensorState {

    void setState(InWorkoutSensorsDataHolder sensorsData);

    void setCloseCallback(View.OnClickListener closeCallback);

}
