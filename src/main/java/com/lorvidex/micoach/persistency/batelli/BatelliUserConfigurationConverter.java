/*
 * Converts the app-side BatelliUserConfiguration into the sensor-model BatelliUserConfig. The
 * single public entry, convertParcelable, creates an empty target and passes it to private
 * helpers, which each fill one group of fields: profile values, enum preferences, split settings,
 * heart-rate and pace zones, displayed metrics, and activity tracking. The helpers share no state
 * beyond that target. Most enum mappings test one value and send every other value, null included,
 * to a fallback constant.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliScreenMetric;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliUserConfiguration;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliZones;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.CoachingMethodBatelli;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Units;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefActivityTrackerMethod;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefCoachingMethod;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefGender;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefLapMarkerUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefMetrics;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefTimeFormat;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;

import java.util.LinkedList;
import java.util.List;

public final class BatelliUserConfigurationConverter
{

    /**
     * Private so the class, which has only static methods, is never instantiated.
     */
    private BatelliUserConfigurationConverter()
    {
    }

    /**
     * Builds a new BatelliUserConfig from local. The helpers dereference local, its zones,
     * preferences and activity tracking without checks, so all of these must be non-null. User id,
     * weight, height and age are copied as stored, with no unit conversion here.
     */
    public static BatelliUserConfig convertParcelable(BatelliUserConfiguration local)
    {
        BatelliZones zones = local.getZones();
        BatelliPreferences preferences = local.getPreferences();
        BatelliUserConfig retval = new BatelliUserConfig();
        retval.setUserId(local.getUserId());
        retval.setWeight(local.getWeight());
        retval.setHeight(local.getHeight());
        retval.setAge(local.getAge());
        // Each helper calls different setters on retval, so the order of these calls does not
        // change the result.
        convertPreferences(local, preferences, retval);
        convertSplitSettings(local, retval);
        copyZones(zones, retval);
        copyMetrics(preferences, retval);
        convertActivityTracking(local, retval);
        retval.setAwsEnabled(local.isAwsEnabled());
        return retval;
    }

    /**
     * Copies reset time, enabled flag and goal unchanged, then maps the target type: CALORIES and
     * DISTANCE map directly and any other type becomes STEPS. A null target type makes the switch
     * throw NullPointerException.
     */
    private static void convertActivityTracking(BatelliUserConfiguration local, BatelliUserConfig retval)
    {
        ActivityTracking activityTracking = local.getActivityTracking();
        retval.setActivityTrackerResetTime(activityTracking.getActivityTrackerResetTime());
        retval.setActivityTrackerEnabled(activityTracking.isEnableActivityTracking());
        retval.setActivityTrackerGoal(activityTracking.getActivityTrackerGoal());

        BatelliPrefActivityTrackerMethod prefActivityTrackerMethod;
        switch (activityTracking.getActivityTrackerTargetType())
        {
            case CALORIES:
                prefActivityTrackerMethod = BatelliPrefActivityTrackerMethod.CALORIES;
                break;

            case DISTANCE:
                prefActivityTrackerMethod = BatelliPrefActivityTrackerMethod.DISTANCE;
                break;

            default:
                prefActivityTrackerMethod = BatelliPrefActivityTrackerMethod.STEPS;
                break;
        }
        retval.setActivityTrackerMethod(prefActivityTrackerMethod);
    }

    /**
     * Coaching method, units and gender are read from local, while time format and the name-screen
     * flag come from preferences. Only HR gives HEART_RATE, only METRIC gives METRIC, only H24
     * gives HOUR24 and only MALE gives MALE, so a null or other value falls to PACE, IMPERIAL,
     * HOUR12 or FEMALE respectively.
     */
    private static void convertPreferences(BatelliUserConfiguration local, BatelliPreferences preferences,
        BatelliUserConfig retval)
    {

        retval.setCoachingMethod(local.getCoachingMethod() == CoachingMethodBatelli.HR
            ? BatelliPrefCoachingMethod.HEART_RATE
            : BatelliPrefCoachingMethod.PACE);
        retval.setUnit(local.getUnits() == Units.METRIC ? BatelliPrefUnit.METRIC : BatelliPrefUnit.IMPERIAL);
        retval.setTimeFormat(preferences.getTimeFormat() == TimeFormat.H24
            ? BatelliPrefTimeFormat.HOUR24
            : BatelliPrefTimeFormat.HOUR12);
        retval.setGender(local.getGender() == Gender.MALE ? BatelliPrefGender.MALE : BatelliPrefGender.FEMALE);
        retval.setEnableMetricsNameScreen(preferences.isEnableMetricsNameScreen());
    }

    /**
     * A null auto-split mode maps to NO_SPLIT and leaves the split value unset. Otherwise DISTANCE
     * maps to DISTANCE and any other mode to TIME, and the value is copied as stored. The provider
     * stores seconds for time (5 minutes gives 300) and meters for distance.
     */
    private static void convertSplitSettings(BatelliUserConfiguration local, BatelliUserConfig retval)
    {
        if (local.getAutoSplitMode() == null)
        {
            retval.setAutoSplitMode(BatelliPrefLapMarkerUnit.NO_SPLIT);
        }
        else
        {
            final boolean distanceBased = (local.getAutoSplitMode() == LapMarkerUnits.DISTANCE) ? true : false;
            retval.setAutoSplitMode(distanceBased ? BatelliPrefLapMarkerUnit.DISTANCE : BatelliPrefLapMarkerUnit.TIME);
            retval.setSplitValue(local.getAutoSplitValue());
        }

        // The manual mode comes from the preferences rather than from local itself, and anything
        // other than DISTANCE, null included, becomes TIME.
        retval.setManualSplitMode(local.getPreferences().getManualSplitMode() == LapMarkerUnits.DISTANCE
            ? BatelliPrefLapMarkerUnit.DISTANCE
            : BatelliPrefLapMarkerUnit.TIME);
    }

    /**
     * Copies the five heart-rate and five pace boundaries one to one with no range checks, so
     * zones the provider left unfilled pass through as whatever BatelliZones holds.
     */
    private static void copyZones(BatelliZones zones, BatelliUserConfig retval)
    {
        retval.setRedTopBpm(zones.getRedTopBpm());
        retval.setYellowTopBpm(zones.getYellowTopBpm());
        retval.setGreenTopBpm(zones.getGreenTopBpm());
        retval.setBlueTopBpm(zones.getBlueTopBpm());
        retval.setBlueMinBpm(zones.getBlueMinBpm());

        retval.setRedTopPace(zones.getRedTopPace());
        retval.setYellowTopPace(zones.getYellowTopPace());
        retval.setGreenTopPace(zones.getGreenTopPace());
        retval.setBlueTopPace(zones.getBlueTopPace());
        retval.setBlueMinPace(zones.getBlueMinPace());
    }

    /**
     * Produces one BatelliPrefMetrics per displayed metric, keeping the same order. An empty list
     * yields an empty list, and a null list makes the for-each loop throw NullPointerException.
     */
    private static void copyMetrics(BatelliPreferences preferences, BatelliUserConfig retval)
    {
        List<BatelliPrefMetrics> metrics = new LinkedList<BatelliPrefMetrics>();
        for (Metric metric : preferences.getDisplayedMetrics())
        {
            metrics.add(convertMetrics(metric));
        }
        retval.setDisplayMetrics(metrics);
    }

    /**
     * Converts metric A and metric B independently, so either side of the result can be null.
     */
    private static BatelliPrefMetrics convertMetrics(Metric metric)
    {
        BatelliPrefMetrics batelliPrefMetrics = new BatelliPrefMetrics();
        batelliPrefMetrics.setMetricA(convertMetric(metric.getMetricA()));
        batelliPrefMetrics.setMetricB(convertMetric(metric.getMetricB()));
        return batelliPrefMetrics;
    }

    /**
     * Maps each SimpleMetric to the BatelliScreenMetric of the same name, except that HR becomes
     * HEART_RATE. Null input returns null. The switch has no default, so any enum value without a
     * case here also returns null.
     */
    private static BatelliScreenMetric convertMetric(SimpleMetric metric)
    {
        BatelliScreenMetric batelliPrefMetric = null;
        // This check is needed because switching on a null enum reference throws
        // NullPointerException.
        if (metric != null)
        {
            switch (metric)
            {
                case CALORIES:
                    batelliPrefMetric = BatelliScreenMetric.CALORIES;
                    break;

                case CLOCK:
                    batelliPrefMetric = BatelliScreenMetric.CLOCK;
                    break;

                case DISTANCE:
                    batelliPrefMetric = BatelliScreenMetric.DISTANCE;
                    break;

                case EMPTY:
                    batelliPrefMetric = BatelliScreenMetric.EMPTY;
                    break;

                case HR:
                    batelliPrefMetric = BatelliScreenMetric.HEART_RATE;
                    break;

                case SPEED:
                    batelliPrefMetric = BatelliScreenMetric.SPEED;
                    break;

                case PACE:
                    batelliPrefMetric = BatelliScreenMetric.PACE;
                    break;

                case STRIDE_RATE:
                    batelliPrefMetric = BatelliScreenMetric.STRIDE_RATE;
                    break;

                case WORKOUT_TIME:
                    batelliPrefMetric = BatelliScreenMetric.WORKOUT_TIME;
                    break;

                case AVERAGE_PACE:
                    batelliPrefMetric = BatelliScreenMetric.AVERAGE_PACE;
                    break;

                case AVERAGE_SPEED:
                    batelliPrefMetric = BatelliScreenMetric.AVERAGE_SPEED;
                    break;
            }
        }

        return batelliPrefMetric;
    }
}
