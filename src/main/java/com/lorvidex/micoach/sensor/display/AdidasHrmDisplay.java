/*
 * Shows an adidas heart rate monitor with the options of HrmDisplay, changing only the device
 * image, which is set after the parent constructor runs.
 */
package com.lorvidex.micoach.sensor.display;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Display of an adidas / miCoach heart rate monitor.
 */
public class AdidasHrmDisplay extends HrmDisplay {

    public AdidasHrmDisplay(Context context, Sensor sensor) {
        super(context, sensor);
        this.deviceImageResource = R.drawable.device_select_hrm_adidas;
    }
}
