/*
 * Turns a profile achievement record into display text. The static factory
 * createAchievementFormattedValue reads the record's value, unit and value type. It converts
 * distance, weight and pace to the user's metric or imperial preference, picks a unit label, and
 * returns an instance filled through chained setters. format then lays the number out by value
 * type: a duration for time, a pace string plus unit, no decimals for milestones and calories, and
 * two decimals otherwise. A milestone can be shown as its workout name instead.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;
import android.text.TextUtils;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.ProfileAchievementRecord;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

public class AchievementValueFormatter {

    /**
     * Divides stored distance values to get kilometres, and also divides stored weight values by
     * 1000 before the metric or imperial choice.
     */
    private static final float METERS_PER_KM = 1000;
    /**
     * Type value that marks a milestone achievement; isMilestone compares it case-sensitively.
     */
    private static final String MILESTONE = "milestone";
    private float value;
    private String unit;
    private String valueType;
    private String name;
    private String type;

    /**
     * Compared case-insensitively with the record's unit to tell whether a pace is stored per mile
     * rather than per kilometre.
     */
    private static final String MIN_PER_MILE = "MIN/MI";

    /**
     * Compares valueType case-sensitively with the lowercase AchievementValueType constants, so a
     * value type set directly through setValueType must already be lowercase. When
     * useWorkoutTypeName is true and the type is a milestone, the number is discarded and the name
     * is returned as set.
     */
    public String format(boolean useWorkoutTypeName) {
        String val;
        if (AchievementValueType.Time.equals(valueType)) {
            // The cast to long drops any fractional part before the duration is formatted.
            val = UnitFormatter.formatDuration((long) value);
        } else if (AchievementValueType.Pace.equals(valueType)) {
            val = String.format("%s %s", UnitFormatter.formatPace(value), unit);
        } else if (unit != null) {
            if (isMilestone(type) || AchievementValueType.Calories.equals(valueType)) {
                // Milestone and calorie counts drop decimals, so a value of 250.4 gives "250"
                // followed by the unit.
                val = String.format("%.0f %s", value, unit);
            } else {
                // Two decimals with the default locale's separator, so 3.456 becomes "3.46"
                // followed by the unit.
                val = String.format("%.2f %s", value, unit);
            }
        } else {
            // Without a unit the raw float is printed, so 5 appears as "5.0".
            val = String.valueOf(value);
        }

        if (isMilestone(getType()) && useWorkoutTypeName) {
            val = getName();
        }

        return val;
    }

    public float getValue() {
        return value;
    }

    public AchievementValueFormatter setValue(float value) {
        this.value = value;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public AchievementValueFormatter setUnit(String unit) {
        this.unit = unit;
        return this;
    }


    public AchievementValueFormatter setValueType(String valueType) {
        this.valueType = valueType;
        return this;
    }

    public String getValueType() {
        return valueType;
    }

    public AchievementValueFormatter setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public AchievementValueFormatter setType(String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return type;
    }

    /**
     * Static so callers can test a raw type string; a null type gives false.
     */
    public static boolean isMilestone(String type) {
        return MILESTONE.equals(type);
    }

    /**
     * The record's value type must not be null, because toLowerCase is called on it. Value types
     * that match no branch keep the record's raw value and unit.
     */
    public static AchievementValueFormatter createAchievementFormattedValue(ProfileAchievementRecord profileAchievementRecord,
            LocalSettingsService localSettingsService,
            Context context) {
        float val = profileAchievementRecord.getValue();
        String valueUnit = profileAchievementRecord.getUnit();

        // Lowercased to match the lowercase constants. It is stored in this form, so format's
        // case-sensitive checks also match.
        final String valueType = profileAchievementRecord.getValueType()
                .toLowerCase();

        boolean isDistanceMetric = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        boolean isWeightMetric = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;

        if (AchievementValueType.Distance.equals(valueType)) {
            valueUnit = UnitFormatter.getUnitAsString(5, isDistanceMetric);
            // For example, 5000 stored becomes 5 km. It is shown as 5 for metric users, or as
            // kmToMiles(5) for imperial users.
            float valueInKm = profileAchievementRecord.getValue() / METERS_PER_KM;

            if (isDistanceMetric) {
                val = valueInKm;
            } else {
                val = UtilsMath.kmToMiles(valueInKm);
            }
        } else if (AchievementValueType.Calories.equals(valueType)) {
            // Calories keep the record's value; only the unit label is replaced.
            valueUnit = UnitFormatter.getUnitAsString(6);

        } else if (AchievementValueType.Workout.equals(valueType)) {
            valueUnit = context.getResources()
                    .getString(R.string.planchooser_workouts);

        } else if (AchievementValueType.Weights.equals(valueType)) {
            if (isWeightMetric) {
                // For example, 80000 stored gives 80 for metric users, or kgToLbs(80) for imperial
                // users.
                val = val / METERS_PER_KM;
            } else {
                val = UtilsMath.kgToLbs(val / METERS_PER_KM);
            }
            valueUnit = UnitFormatter.getUnitAsString(7, isWeightMetric);
        } else if (AchievementValueType.Pace.equals(valueType)) {
            // A null, empty or non-MIN/MI unit is treated as per-kilometre. A conversion happens
            // only when the stored unit and the user's preference differ.
            boolean defaultUnitMetric = (TextUtils.isEmpty(valueUnit) || !MIN_PER_MILE.equalsIgnoreCase(valueUnit));

            if (defaultUnitMetric) {
                if (!isDistanceMetric) {
                    val = UtilsMath.paceInKmToPaceInMiles(val);
                }
            } else {
                if (isDistanceMetric) {
                    val = UtilsMath.paceInMilesToPaceInKm(val);
                }
            }

            // The label always follows the user's preference, whatever unit the record stored.
            valueUnit = UnitFormatter.getUnitAsString(3, isDistanceMetric);
        }

        return new AchievementValueFormatter().setValue(val)
                .setUnit(valueUnit)
                .setValueType(valueType)
                .setName(profileAchievementRecord.getWorkoutName())
                .setType(profileAchievementRecord.getType());
    }
}
