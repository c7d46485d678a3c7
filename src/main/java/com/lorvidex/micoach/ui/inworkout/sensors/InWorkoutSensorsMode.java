/*
 * Each constant bundles four resource ids, which the sensor state views turn into text and a
 * header image. In constructor order they are the big title, title, description and image. An id
 * of 0 means none, and the views show an empty string for such texts.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

public enum InWorkoutSensorsMode {

    FIT_SMART_CONNECTING(R.string.inworkout_press_center_button_fit_smart_big_title,
            R.string.inworkout_press_center_button_fit_smart,
            R.string.inworkout_press_center_button_fit_smart_first_paragraph,
            R.drawable.fs_center_button),
    FIT_SMART_CHANGE_MODE(R.string.inworkout_press_center_button_fit_smart_big_title,
            R.string.inworkout_change_fit_smart_mode_title,
            R.string.inworkout_change_fit_smart_mode_description,
            R.drawable.fs_clock),
    FIT_SMART_SEARCHING_FOR_HR(R.string.inworkout_press_center_button_fit_smart_big_title,
            R.string.inworkout_searching_for_heart_rate,
            R.string.inworkout_searching_for_heart_rate_first_paragraph,
            R.drawable.fs_heart_rate),
    /**
     * The title id is 0 here, which makes InWorkoutFitsmartStatesView hide its title view.
     */
    FIT_SMART_ALL_SET(R.string.inworkout_all_set_title,
            0,
            R.string.inworkout_all_set_description,
            R.drawable.fs_center_button),
    /**
     * The image id is 0 on the assessment modes; InWorkoutAssessmentStatesView reads no image id.
     */
    ASSESSMENT_WARNING(R.string.assessment_workout,
            R.string.inworkout_assessment_waiting_for_sensors_title,
            R.string.inworkout_assessment_waiting_for_sensors_description,
            0),
    ASSESSMENT_ALL_SET(R.string.assessment_workout,
            R.string.inworkout_all_set_title,
            R.string.inworkout_assessment_all_set_description,
            0),
    /**
     * All ids are 0. InWorkoutSensorsStatesView sends these two modes to its default case, which
     * shows child 0 and logs no timed event.
     */
    SEARCHING_FOR_SENSORS(0, 0, 0, 0),
    FIT_SMART_HR_NOT_DETECTED(0, 0, 0, 0);

    private final int bigTitleResId;
    private final int titleResId;
    private final int descriptionResId;
    private final int imageResId;

    /**
     * The argument order must match the getters. Swapping the title and description ids would
     * still compile, since all are ints, and would show the texts in the wrong views.
     */
    InWorkoutSensorsMode(@StringRes int bigTitleResId,
            @StringRes int titleResId,
            @StringRes int descriptionResId,
            @DrawableRes int imageResId) {
        this.bigTitleResId = bigTitleResId;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.imageResId = imageResId;
    }

    public int getBigTitleResId() {
        return bigTitleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }
    
    public int getImageResId() {
        return imageResId;
    }
}
