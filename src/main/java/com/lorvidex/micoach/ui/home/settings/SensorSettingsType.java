package com.lorvidex.micoach.ui.home.settings;

import com.lorvidex.micoach.R;

/**
 * Pairs each sensor kind with its label string resource and its drawable resource. The GPS,
 * heart-rate, stride and FitSmart drawables are the same ones the sensor row creators use for
 * their icons.
 */
public enum SensorSettingsType {

    GPS(R.string.kGPSStr, R.drawable.ic_sensors_gps),
    HEART_RATE(R.string.settings_heart_rate, R.drawable.ic_sensors_hr),
    STRIDE_RATE(R.string.settings_stride, R.drawable.ic_sensors_stride),
    FIT_SMART(R.string.fitsmart_name, R.drawable.ic_sensors_fitsmart);

    private int stringResId;

    private int drawableResId;

    private SensorSettingsType(int stringResId, int drawableResId) {
        this.stringResId = stringResId;
        this.drawableResId = drawableResId;
    }

    public int getStringResId() {
        return stringResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
