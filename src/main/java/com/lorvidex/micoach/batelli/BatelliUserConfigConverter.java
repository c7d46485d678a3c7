/*
 * Builds a BatelliUserConfiguration from a BatelliUserConfig in one static pass. convertTosyncable
 * creates the target and copies the id, body data and workout flag directly. It then hands both
 * objects to private helpers, each filling one group of fields: preferences, split settings,
 * heart-rate and pace zones, display screens and activity tracking. Most enum fields are mapped by
 * testing for one source value and sending every other value to a fallback. The source is only
 * read, and each call returns a new target.
 */
package com.lorvidex.micoach.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliScreen;
import com.lorvidex.micoach.batelli.controller.BatelliScreenMetric;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.ActivityTargetPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.AutoSplitMode;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.CoachingMethodPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.GenderPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.SplitModePreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.TimeFormatPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.UnitPreference;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefCoachingMethod;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefGender;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefLapMarkerUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefMetrics;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefTimeFormat;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatelliUserConfigConverter {

    /**
     * Shared by all calls; only the activity-tracking conversion writes to it, logging the source
     * values it converted.
     */
    static Logger LOGGER = LoggerFactory.getLogger(BatelliUserConfigConverter.class);

    /**
     * Convert the given user config into a syncable one.
     * 
     * @param batelliUserConfig
     *            input
     * @return syncable config
     */
    public static BatelliUserConfiguration convertTosyncable(BatelliUserConfig batelliUserConfig) {
        BatelliUserConfiguration syncableConfig = new BatelliUserConfiguration();
        // The source's user id becomes the target's unique user id; weight, height and age below
        // are passed through unchanged.
        syncableConfig.setUniqueUserId(batelliUserConfig.getUserId());

        syncableConfig.setWeight(batelliUserConfig.getWeight());
        syncableConfig.setHeight(batelliUserConfig.getHeight());
        syncableConfig.setAge(batelliUserConfig.getAge());

        convertPreferences(batelliUserConfig, syncableConfig);
        convertSplitSettings(batelliUserConfig, syncableConfig);

        copyZones(batelliUserConfig, syncableConfig);
        convertMetricsOrder(batelliUserConfig, syncableConfig);

        convertActivtyTracking(batelliUserConfig, syncableConfig);

        syncableConfig.setAWorkoutEnabled(batelliUserConfig.isAwsEnabled());

        return syncableConfig;
    }

    /**
     * Copies goal, reset time and enabled flag as they are, then maps the tracker method to a
     * target type and logs the source values.
     */
    private static void convertActivtyTracking(BatelliUserConfig batelliUserConfig, BatelliUserConfiguration syncableConfig) {
        syncableConfig.setActivityTrackerGoal(batelliUserConfig.getActivityTrackerGoal());
        syncableConfig.setActivityTrackerResetTime(batelliUserConfig.getActivityTrackerResetTime());
        syncableConfig.setActivityTrackingEnabled(batelliUserConfig.isActivityTrackerEnabled());

        ActivityTargetPreference activityTargetPreference;
        switch (batelliUserConfig.getActivityTrackerMethod()) {
            case CALORIES:
                activityTargetPreference = ActivityTargetPreference.kActivityTargetPreferenceCalories;
                break;
            case DISTANCE:
                activityTargetPreference = ActivityTargetPreference.kActivityTargetPreferenceDistance;
                break;
            // Any method other than CALORIES or DISTANCE lands here, so steps is the default
            // target type.
            default:
                activityTargetPreference = ActivityTargetPreference.kActivityTargetPreferenceSteps;
                break;
        }
        syncableConfig.setActivityTrackerTargetType(activityTargetPreference);
        LOGGER.debug("User config for AT: target type: {}, value: {}, enabled: {}", batelliUserConfig.getActivityTrackerMethod(),
                batelliUserConfig.getActivityTrackerGoal(), batelliUserConfig.isActivityTrackerEnabled());
    }

    /**
     * Each preference is a two-way choice: only the tested source value picks the first option and
     * every other value picks the second. For example, any gender other than MALE becomes female,
     * and any unit other than METRIC becomes imperial.
     */
    private static void convertPreferences(BatelliUserConfig batelliUserConfig, BatelliUserConfiguration syncableConfig) {
        syncableConfig
                .setCoachingMethod(batelliUserConfig.getCoachingMethod() == BatelliPrefCoachingMethod.HEART_RATE ? CoachingMethodPreference.kCoachingMethodPreferenceHeartRate
                        : CoachingMethodPreference.kCoachingMethodPreferencePace);
        syncableConfig
                .setUnit(batelliUserConfig.getUnit() == BatelliPrefUnit.METRIC ? UnitPreference.kUnitPreferenceMetric : UnitPreference.kUnitPreferenceImperial);
        syncableConfig
                .setTimeFormat(batelliUserConfig.getTimeFormat() == BatelliPrefTimeFormat.HOUR24 ? TimeFormatPreference.kTimeFormatPreference24H
                        : TimeFormatPreference.kTimeFormatPreference12H);
        syncableConfig.setGender(batelliUserConfig.getGender() == BatelliPrefGender.MALE ? GenderPreference.kGenderPreferenceMale
                : GenderPreference.kGenderPreferenceFemale);
        // The source's metrics-name-screen flag decides whether double metric names are shown.
        syncableConfig.setShowDoubleMetricNames(batelliUserConfig.isEnableMetricsNameScreen());
    }

    /**
     * Sets the automatic split mode and value, then the manual split mode, all read from
     * BatelliPrefLapMarkerUnit values.
     */
    private static void convertSplitSettings(BatelliUserConfig batelliUserConfig, BatelliUserConfiguration syncableConfig) {

        // With NO_SPLIT only the mode is set; the auto split value keeps whatever the new target
        // started with.
        if (batelliUserConfig.getAutoSplitMode() == BatelliPrefLapMarkerUnit.NO_SPLIT)
            syncableConfig.setAutoSplitMode(AutoSplitMode.kAutoSplitModeNoSplit);
        else {
            // Any mode other than NO_SPLIT and DISTANCE is treated as time based.
            boolean distanceBased;
            if (batelliUserConfig.getAutoSplitMode() == BatelliPrefLapMarkerUnit.DISTANCE)
                distanceBased = true;
            else
                distanceBased = false;

            syncableConfig.setAutoSplitMode(distanceBased ? AutoSplitMode.kAutoSplitModeDistance : AutoSplitMode.kAutoSplitModeTime);
            // The split value is copied unconverted, whichever mode was chosen.
            syncableConfig.setAutoSplitValue(batelliUserConfig.getSplitValue());
        }

        // Only DISTANCE gives distance-based manual splits; TIME, NO_SPLIT or any other value
        // gives time.
        syncableConfig.setSplitMode(batelliUserConfig.getManualSplitMode() == BatelliPrefLapMarkerUnit.DISTANCE ? SplitModePreference.kSplitModePreferenceDistance
                : SplitModePreference.kSplitModePreferenceTime);
    }

    /**
     * Copies the five heart-rate bounds and the five pace bounds one to one, from red top down to
     * blue minimum, without checking their order.
     */
    private static void copyZones(BatelliUserConfig batelliUserConfig, BatelliUserConfiguration syncableConfig) {
        syncableConfig.setHeartRateZoneRedTop(batelliUserConfig.getRedTopBpm());
        syncableConfig.setHeartRateZoneYellowTop(batelliUserConfig.getYellowTopBpm());
        syncableConfig.setHeartRateZoneGreenTop(batelliUserConfig.getGreenTopBpm());
        syncableConfig.setHeartRateZoneBlueTop(batelliUserConfig.getBlueTopBpm());
        syncableConfig.setHeartRateZoneBlueMin(batelliUserConfig.getBlueMinBpm());

        syncableConfig.setPaceZoneRedTop(batelliUserConfig.getRedTopPace());
        syncableConfig.setPaceZoneYellowTop(batelliUserConfig.getYellowTopPace());
        syncableConfig.setPaceZoneGreenTop(batelliUserConfig.getGreenTopPace());
        syncableConfig.setPaceZoneBlueTop(batelliUserConfig.getBlueTopPace());
        syncableConfig.setPaceZoneBlueMin(batelliUserConfig.getBlueMinPace());
    }

    /**
     * Turns the ordered display-metric list into the screen array, keeping list order and dropping
     * entries that yield no screen.
     */
    private static void convertMetricsOrder(BatelliUserConfig batelliUserConfig, BatelliUserConfiguration syncableConfig) {
        List<BatelliPrefMetrics> displayedMetrics = batelliUserConfig.getDisplayMetrics();

        List<BatelliScreen> screenList = new LinkedList<BatelliScreen>();
        for (BatelliPrefMetrics displayMetric : displayedMetrics) {
            BatelliScreen screen = toScreen(displayMetric);
            // Entries whose two metrics are both null produce no screen, so the array can be
            // shorter than the list; for example, three entries with an empty middle one give two
            // screens.
            if (screen != null)
                screenList.add(screen);
        }

        // A zero-length prototype lets toArray allocate an array of exactly the list's size.
        BatelliScreen[] screens = screenList.toArray(new BatelliScreen[0]);
        syncableConfig.setScreens(screens);

    }

    /**
     * Builds one screen from up to two metrics, keeping A before B and skipping nulls; returns
     * null when both are null.
     */
    private static BatelliScreen toScreen(BatelliPrefMetrics displayMetric) {
        BatelliScreen result = null;

        List<BatelliScreenMetric> set = new LinkedList<BatelliScreenMetric>();
        addIfValid(set, displayMetric.getMetricA());
        addIfValid(set, displayMetric.getMetricB());

        // The first remove takes the head, and the list then shifts, so the second remove(0) takes
        // the next element. With A and B present the screen is (A, B); with only B present it is a
        // one-metric screen of B.
        if (set.size() > 1)
            result = new BatelliScreen(set.remove(0), set.remove(0));
        else if (set.size() == 1)
            result = new BatelliScreen(set.remove(0));

        return result;
    }

    /**
     * Adds the metric only when it is not null, so the list ends up with zero, one or two entries.
     */
    private static void addIfValid(List<BatelliScreenMetric> set, BatelliScreenMetric metric) {
        if (metric != null)
            set.add(metric);
    }

}
