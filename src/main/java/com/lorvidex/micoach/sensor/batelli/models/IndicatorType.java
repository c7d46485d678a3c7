package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;

/**
 * The metrics the FIT SMART can show on its screens, as offered in the metric settings: the stored
 * metric, the name, the icon and the unit images (metric and imperial). EMPTY has no name (-1).
 * The options list follows the declaration order.
 */
public enum IndicatorType {

    EMPTY(SimpleMetric.EMPTY, -1, 0, 0, 0),
    WORKOUT_TIME(SimpleMetric.WORKOUT_TIME, R.string.settings_metrics_duration, R.drawable.fs_workout_time, 0, 0),
    HEART_RATE(SimpleMetric.HR, R.string.settings_metrics_heart_rate, R.drawable.fs_heart_rate,
            R.drawable.fs_unit_bpm, R.drawable.fs_unit_bpm),
    CALORIES(SimpleMetric.CALORIES, R.string.settings_metrics_calories, R.drawable.fs_calories,
            R.drawable.fs_unit_kcal, R.drawable.fs_unit_kcal),
    DISTANCE(SimpleMetric.DISTANCE, R.string.settings_metrics_distance, R.drawable.fs_distance,
            R.drawable.fs_unit_km, R.drawable.fs_unit_mi),
    PACE(SimpleMetric.PACE, R.string.settings_metrics_pace, R.drawable.fs_pace, R.drawable.fs_unit_min_km,
            R.drawable.fs_unit_min_mi),
    SPEED(SimpleMetric.SPEED, R.string.settings_metrics_speed, R.drawable.fs_speed, R.drawable.fs_unit_kmh,
            R.drawable.fs_unit_mph),
    STRIDE_RATE(SimpleMetric.STRIDE_RATE, R.string.settings_metrics_stride_rate, R.drawable.fs_stride_rate,
            R.drawable.fs_unit_spm, R.drawable.fs_unit_spm),
    AVERAGE_PACE(SimpleMetric.AVERAGE_PACE, R.string.settings_metrics_average_pace, R.drawable.fs_average_pace,
            R.drawable.fs_unit_min_km, R.drawable.fs_unit_min_mi),
    AVERAGE_SPEED(SimpleMetric.AVERAGE_SPEED, R.string.settings_metrics_average_speed, R.drawable.fs_average_speed,
            R.drawable.fs_unit_kmh, R.drawable.fs_unit_mph),
    CLOCK(SimpleMetric.CLOCK, R.string.settings_metrics_clock, R.drawable.fs_clock, 0, 0);

    private final SimpleMetric simpleMetric;
    private final int textId;
    private final int imageId;
    private final int unitsMetricId;
    private final int unitsImperialId;

    private IndicatorType(SimpleMetric simpleMetric, int textId, int imageId, int unitsMetricId,
            int unitsImperialId) {
        this.simpleMetric = simpleMetric;
        this.textId = textId;
        this.imageId = imageId;
        this.unitsMetricId = unitsMetricId;
        this.unitsImperialId = unitsImperialId;
    }

    /**
     * @return the indicator of a stored metric; EMPTY for <code>null</code> or an unknown metric
     */
    public static IndicatorType fromValue(SimpleMetric metric) {
        for (IndicatorType type : values()) {
            if (type.simpleMetric == metric) {
                return type;
            }
        }
        return EMPTY;
    }

    public SimpleMetric getSimpleMetric() {
        return simpleMetric;
    }

    /** @return string resource of the name, -1 for EMPTY */
    public int getTextId() {
        return textId;
    }

    public int getImageId() {
        return imageId;
    }

    /** @return drawable of the unit in metric units, 0 when the metric has none */
    public int getUnitsMetricId() {
        return unitsMetricId;
    }

    /** @return drawable of the unit in imperial units, 0 when the metric has none */
    public int getUnitsImperialId() {
        return unitsImperialId;
    }
}
