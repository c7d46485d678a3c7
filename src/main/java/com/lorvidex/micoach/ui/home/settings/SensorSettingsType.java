package com.lorvidex.micoach.ui.home.settings;

import com.lorvidex.micoach.R;

/**
 * Sensor kinds on the settings screen, each paired with the string resource for its label.
 */
public enum SensorSettingsType {

    GPS(R.string.kGPSStr),
    HEART_RATE(R.string.settings_heart_rate),
    STRIDE_RATE(R.string.settings_stride),
    FIT_SMART(R.string.fitsmart_name);

    private int stringResId;

    private SensorSettingsType(int stringResId) {
        this.stringResId = stringResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
