/*
 * Home-screen coaching error states, each holding string resources for a home-screen message, a
 * popup message and the popup's yes and no button texts, plus a request code. All are fixed at
 * construction and read through getters. NONE uses R.string.empty_string for every text and 0 as
 * its request code. NO_SENSOR_ASSESSMENT and GPS_DEVICE_SETTINGS_ISSUE set only the home-screen
 * message and leave the three popup texts as empty_string.
 */
package com.lorvidex.micoach.ui.home.run;

import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

public enum HSCoachingErrorState {
    NONE(R.string.empty_string, R.string.empty_string, R.string.empty_string, R.string.empty_string, 0),
    WRONG_ACTIVITY_TYPE(R.string.hs_coaching_error_wrong_activity_type,
            R.string.hs_coaching_error_wrong_activity_type_pop_up, R.string.history_list_activity,
            R.string.cancel_uppercase,
            0x000022b9),
    NO_SENSOR_ENABLED(R.string.hs_coaching_error_no_sensors, R.string.hs_coaching_error_no_sensors_pop_up,
            R.string.device_settings_title, R.string.cancel_uppercase, 0x000022b8),
    NO_SENSOR_ASSESSMENT(R.string.assessment_could_not_be_started_with_hrm, R.string.empty_string, R.string.empty_string,
            R.string.empty_string, 0x000022bd),
    PACE_COACHING_SENSOR_ISSUE(R.string.hs_coaching_error_pace_coaching_sensor_error,
            R.string.hs_coaching_error_pace_coaching_sensor_error_pop_up, R.string.device_settings_title,
            R.string.cancel_uppercase, 0x000022ba),
    HR_COACHING_SENSOR_ISSUE(R.string.hs_coaching_error_hr_coaching_sensor_error,
            R.string.hs_coaching_error_hr_coaching_sensor_error_pop_up, R.string.device_settings_title,
            R.string.cancel_uppercase, 0x000022bb),
    GPS_DEVICE_SETTINGS_ISSUE(R.string.enable_gps_in_settings_text, R.string.empty_string, R.string.empty_string,
            R.string.empty_string, 0x000022bc);

    @StringRes
    private int hsErrorMsgResId;

    @StringRes
    private int popupMsgResId;

    /**
     * Text for the popup's yes button; empty_string for constants that set no popup text.
     */
    @StringRes
    private int popYesButtonText;

    @StringRes
    private int popUpNoButtonResId;

    /**
     * A plain int, not a string resource. Every constant other than NONE has a distinct value, and
     * NONE has 0.
     */
    private int requestCode;

    private HSCoachingErrorState(int hsErrorMsgResId, int popupMsgResId, int popYesButtonText, int popUpNoButtonResId,
            int requestCode) {
        this.hsErrorMsgResId = hsErrorMsgResId;
        this.popupMsgResId = popupMsgResId;
        this.popYesButtonText = popYesButtonText;
        this.popUpNoButtonResId = popUpNoButtonResId;
        this.requestCode = requestCode;
    }

    /**
     * @return the hsErrorMsgResId
     */
    @StringRes
    public int getHsErrorMsgResId() {
        return hsErrorMsgResId;
    }

    /**
     * @return the popupMsgResId
     */
    @StringRes
    public int getPopupMsgResId() {
        return popupMsgResId;
    }

    /**
     * @return the popYesButtonText
     */
    @StringRes
    public int getPopYesButtonText() {
        return popYesButtonText;
    }

    /**
     * @return the popUpNoButtonResId
     */
    @StringRes
    public int getPopUpNoButtonResId() {
        return popUpNoButtonResId;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
