package com.lorvidex.micoach.sensor.display;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Display of a heart rate monitor: heart rate, serial number and battery. Subclasses set the device
 * image.
 */
public class HrmDisplay extends SensorDisplay {

    public static final int OPTION_HEART_RATE = R.string.settings_heart_rate;

    public HrmDisplay(Context context, Sensor sensor) {
        super(context, sensor);
    }

    @Override
    public int[] getOptions() {
        return new int[] {OPTION_HEART_RATE, OPTION_SERIAL_NUMBER, OPTION_BATTERY};
    }
}
