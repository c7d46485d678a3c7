package com.lorvidex.micoach.sensor.display;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Display of a heart rate monitor of another maker.
 */
public class GenericHrmDisplay extends HrmDisplay {

    public GenericHrmDisplay(Context context, Sensor sensor) {
        super(context, sensor);
        this.deviceImageResource = R.drawable.ic_sensors_hr;
    }
}
