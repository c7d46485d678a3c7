/*
 * Coaching arithmetic for interval workouts, with no state of its own. It computes the seconds
 * left in the current interval from the elapsed workout time and the earlier interval durations.
 * It picks a speed-up, slow-down or maintain narration by comparing the live speed or heart rate
 * with the prefetch bounds. It also builds CoachingBounds for the next interval, in km/h or mph
 * for pace coaching and in bpm for heart-rate coaching.
 */
package com.lorvidex.micoach.client.service.coaching.state;

import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZoneChangeCalculator {

    /**
     * Duration-type codes for which shouldCountDuration answers true.
     */
    private static final Set<Integer> WORKOUT_TYPES_WITH_DURATION = new HashSet<Integer>(Arrays.asList(
            2, 5, 1));

    public boolean shouldCountDuration(IntervalDefinition intervalDefinition) {
        return WORKOUT_TYPES_WITH_DURATION.contains(intervalDefinition.getDurationType());
    }

    public int calculateRemainingTime(TriggerManagerData state, WorkoutStatistics stats,
            IntervalDefinition intervalDefinition) {

        // Sum up the durations of the intervals before the current one.
        int timeOfPrevIntervals = 0;
        List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
        // Requires the interval index to be at most the number of intervals; otherwise list access
        // throws.
        for (int i = 0; i < state.getIntervalIdx(); i++) {
            Interval interval = intervals.get(i);
            timeOfPrevIntervals += interval.getDuration();
        }
        // Time spent in the current interval is the total workout time (truncated to int) minus
        // the earlier durations. For example, intervals of 60 and 120 seconds, index 1, interval
        // duration 120 and total time 100 give 120 - (100 - 60) = 80. The result goes negative
        // once the interval has overrun.
        int remainingSeconds = state.getIntervalDurationSecs()
                - ((int) stats.getTotalWorkoutDurationSecs() - timeOfPrevIntervals);

        return remainingSeconds;
    }

    public SteveIndex calculatePrefetchNarrationId(WorkoutStatistics stats, TriggerManagerData state) {
        SteveIndex retval = SteveIndex.SI_ZONE_FOR_DURATION;

        float targetLow = state.getPrefetchLowerBound();
        float targetHigh = state.getPrefetchUpperBound();
        float current = 0.0f;
        // GPS coaching takes precedence over heart-rate coaching; with neither, current stays 0
        // and the default narration is kept.
        boolean paceBasedCoaching = state.isWorkoutCoachedToGps();
        boolean hrBasedCoaching = state.isWorkoutCoachedToHrm();
        if (paceBasedCoaching) {
            current = stats.getCurrentSpeed(state.isUseMetricUnits());
        } else if (hrBasedCoaching) {
            current = stats.getCurrentHeartRate();
        }

        // Any value that is not positive, whether the reading or a bound, keeps
        // SI_ZONE_FOR_DURATION.
        if (current > 0 && targetLow > 0 && targetHigh > 0) {
            // Both bounds are inclusive; for example, with bounds 8 and 10, a reading of 7.5 asks
            // for speed-up, 10.2 for slow-down, and 8 or 10 for maintain.
            if (current < targetLow) {
                retval = SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR;
            } else if (current > targetHigh) {
                retval = SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR;
            } else {
                retval = SteveIndex.SI_MAINTAIN_PACE_FOR_DUR;
            }
        }
        return retval;
    }

    public CoachingBounds calculateCoachingBounds(UserProfileService profileService, TriggerManagerData state,
            Interval nextInterval) {

        CoachingBounds retval = new CoachingBounds();

        // The zone is looked up for both coaching kinds, and a null zone leaves the boundaries at
        // 0.
        MiCoachZone zone = profileService.getZoneForColorId(nextInterval.getZoneColorId());
        if (!state.isWorkoutCoachedToHrm()) {
            // speed bounds come from the target and either the zone's boundaries or a delta range around it
            boolean useMetricUnits = state.isUseMetricUnits();
            float target;
            if (useMetricUnits) {
                target = UtilsMath.thousandthMetersPerSecToKph(nextInterval.getSpeedTarget());
            } else {
                target = UtilsMath.thousandthMetersPerSecToMph(nextInterval.getSpeedTarget());
            }

            retval.setTarget(target);

            // With zone narration, the boundaries are the zone's slow and fast speeds, converted
            // like the target.
            if (state.isUseZoneNarration()) {
                if (zone != null) {
                    float upperBoundary;
                    if (useMetricUnits) {
                        upperBoundary = UtilsMath.thousandthMetersPerSecToKph(zone.getFastSpeedBoundary());
                    } else {
                        upperBoundary = UtilsMath.thousandthMetersPerSecToMph(zone.getFastSpeedBoundary());
                    }

                    float slowBoundary;
                    if (useMetricUnits) {
                        slowBoundary = UtilsMath.thousandthMetersPerSecToKph(zone.getSlowSpeedBoundary());
                    } else {
                        slowBoundary = UtilsMath.thousandthMetersPerSecToMph(zone.getSlowSpeedBoundary());
                    }

                    retval.setUpperBoundary(upperBoundary);
                    retval.setLowerBoundary(slowBoundary);
                }
            } else {
                float speedTargetDeltaUpper;
                if (useMetricUnits) {
                    speedTargetDeltaUpper = UtilsMath.thousandthMetersPerSecToKph(state.getSpeedTargetDeltaUpper());
                } else {
                    speedTargetDeltaUpper = UtilsMath.thousandthMetersPerSecToMph(state.getSpeedTargetDeltaUpper());
                }

                float speedTargetDeltaLower;
                if (useMetricUnits) {
                    speedTargetDeltaLower = UtilsMath.thousandthMetersPerSecToKph(state.getSpeedTargetDeltaLower());
                } else {
                    speedTargetDeltaLower = UtilsMath.thousandthMetersPerSecToMph(state.getSpeedTargetDeltaLower());
                }

                retval.setNarrationSpeedDeltaUpper(speedTargetDeltaUpper);
                retval.setNarrationSpeedDeltaLower(speedTargetDeltaLower);

                // Without zone narration, the boundaries sit around the target; for example,
                // target 10, upper delta 1 and lower delta 0.5 give 11 and 9.5.
                retval.setUpperBoundary(retval.getTarget() + retval.getNarrationSpeedDeltaUpper());
                retval.setLowerBoundary(retval.getTarget() - retval.getNarrationSpeedDeltaLower());
            }

        } else {
            // heart rate bounds come from the zone
            if (zone != null) {
                // In heart-rate mode, only the bpm boundaries are set, and the target and deltas
                // stay 0.
                retval.setUpperBoundary(zone.getUpperBpmBoundary());
                retval.setLowerBoundary(zone.getLowerBpmBoundary());
            }
        }

        return retval;
    }

    /**
     * Mutable holder for one set of bounds; every field starts at 0 and stays 0 unless
     * calculateCoachingBounds sets it for the chosen mode.
     */
    public static final class CoachingBounds {
        private float lowerBoundary;
        private float upperBoundary;
        private float target;
        private float narrationSpeedDeltaLower;
        private float narrationSpeedDeltaUpper;

        public CoachingBounds() {

        }

        public float getLowerBoundary() {
            return lowerBoundary;
        }

        public void setLowerBoundary(float lowerBoundary) {
            this.lowerBoundary = lowerBoundary;
        }

        public float getUpperBoundary() {
            return upperBoundary;
        }

        public void setUpperBoundary(float upperBoundary) {
            this.upperBoundary = upperBoundary;
        }

        public float getTarget() {
            return target;
        }

        public void setTarget(float target) {
            this.target = target;
        }

        public float getNarrationSpeedDeltaLower() {
            return narrationSpeedDeltaLower;
        }

        public float getNarrationSpeedDeltaUpper() {
            return narrationSpeedDeltaUpper;
        }

        public void setNarrationSpeedDeltaLower(float narrationSpeedDeltaLower) {
            this.narrationSpeedDeltaLower = narrationSpeedDeltaLower;
        }

        public void setNarrationSpeedDeltaUpper(float narrationSpeedDeltaUpper) {
            this.narrationSpeedDeltaUpper = narrationSpeedDeltaUpper;
        }
    }
}
