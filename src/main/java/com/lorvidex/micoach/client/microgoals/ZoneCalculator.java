/*
 * Computes per-zone time totals for planned cardio workouts and for recorded workout readings, and
 * scores how much of a plan's zone time was done. calculateWorkoutStatistics sums interval
 * durations by zone color id through add, and calculateGoalStatistics folds those totals over the
 * plan's planned workouts. calculateStatisticsFromPoints buckets the time between counted events
 * by the zone each reading falls in. getPercentDone weights each colored zone by its share of the
 * planned total. The heart-rate zone list is cached in a field on first use, so an instance keeps
 * the zones of the first profile it is given.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ZoneCalculator
{
    /**
     * Filled lazily by getMiCoachZones from the first profile passed in; later calls with another
     * profile reuse this copy.
     */
    private List<MiCoachZone> miCoachZones;

    /**
     * Done time is capped at planned time, taken as a fraction of planned time, then weighted by
     * planned time's share of the total; e.g. planned 600, done 900, total 1200 gives 1.0 * 0.5 =
     * 0.5, and a zone with nothing planned contributes 0.
     */
    public float calcZoneRatio(int plannedTimeInZone, int doneTimeInZone, int totalDuration)
    {
        float ratio = 0f;
        if (plannedTimeInZone > 0)
        {
            float zoneRatio = (doneTimeInZone > plannedTimeInZone ? plannedTimeInZone : doneTimeInZone) * 1.0f
                / plannedTimeInZone;
            float zoneDuration = (plannedTimeInZone) * 1.0f / totalDuration;
            ratio = zoneRatio * zoneDuration;
        }
        return ratio;
    }

    public int getPercentDone(PerZoneStatistics plannedStat, PerZoneStatistics doneStat)
    {
        // The total includes planned no-data time, which has no ratio of its own, so it lowers the
        // reachable score: blue 300 plus no-data 100, all blue done, gives 300/400 = 75.
        int totalDuration = getTotalDuration(plannedStat);
        float zoneBlueRatio = calcZoneRatio(plannedStat.getTimeInZoneBlue(), doneStat.getTimeInZoneBlue(),
            totalDuration);
        float zoneGreenRatio = calcZoneRatio(plannedStat.getTimeInZoneGreen(), doneStat.getTimeInZoneGreen(),
            totalDuration);
        float zoneRedRatio = calcZoneRatio(plannedStat.getTimeInZoneRed(), doneStat.getTimeInZoneRed(), totalDuration);
        float zoneYellowRatio = calcZoneRatio(plannedStat.getTimeInZoneYellow(), doneStat.getTimeInZoneYellow(),
            totalDuration);
        // Each weighted ratio is at most planned/total and the planned zones sum to at most the
        // total, so the sum stays at or below 1; the min caps float rounding just above it, and
        // the cast truncates toward zero.
        return Math.min(100, (int) ((zoneBlueRatio + zoneGreenRatio + zoneRedRatio + zoneYellowRatio) * 100));
    }

    public int getTotalDuration(PerZoneStatistics stats)
    {
        return stats.getTimeInZoneBlue() + stats.getTimeInZoneGreen() + stats.getTimeInZoneNoData()
            + stats.getTimeInZoneRed() + stats.getTimeInZoneYellow();
    }

    public PerZoneStatistics calculateGoalStatistics(CardioPlan plan)
    {
        PerZoneStatistics stats = new PerZoneStatistics();
        Collection<BaseIntervalWorkout> workouts = plan.getPlannedWorkouts();

        // Each workout's intervals are totalled on their own and added into stats, giving
        // plan-wide sums.
        for (BaseIntervalWorkout workout : workouts)
        {
            PerZoneStatistics workoutStat = calculateWorkoutStatistics(workout);
            sum(stats, workoutStat);
        }

        return stats;
    }

    public PerZoneStatistics calculateWorkoutStatistics(BaseIntervalWorkout workout)
    {
        PerZoneStatistics stat = new PerZoneStatistics();

        // A null workout or one without an interval definition contributes all-zero statistics.
        if (workout != null && workout.getIntervalDefinition() != null)
        {
            Collection<Interval> intervals = workout.getIntervalDefinition().getIntervals();
            for (Interval interval : intervals)
            {
                int zoneColor = interval.getZoneColorId();
                add(stat, zoneColor, interval.getDuration());
            }
        }

        return stat;
    }

    // Zone colors: 1 blue, 2 green, 3 yellow, 4 red, anything else no data
    private void add(PerZoneStatistics stat, int zoneColor, int duration)
    {
        switch (zoneColor)
        {
            case 1:
            {
                stat.setTimeInZoneBlue(stat.getTimeInZoneBlue() + duration);
                break;
            }
            case 2:
            {
                stat.setTimeInZoneGreen(stat.getTimeInZoneGreen() + duration);
                break;
            }
            case 3:
            {
                stat.setTimeInZoneYellow(stat.getTimeInZoneYellow() + duration);
                break;
            }
            case 4:
            {
                stat.setTimeInZoneRed(stat.getTimeInZoneRed() + duration);
                break;
            }
            default:
            {
                stat.setTimeInZoneNoData(stat.getTimeInZoneNoData() + duration);
                break;
            }
        }
    }

    /**
     * Both static helpers mutate dest in place by delegating to PerZoneStatistics.
     */
    public static void sum(PerZoneStatistics dest, PerZoneStatistics src)
    {
        dest.add(src);
    }

    public static void subtract(PerZoneStatistics dest, PerZoneStatistics src)
    {
        dest.subtract(src);
    }

    public PerZoneStatistics calculateStatisticsFromPoints(UserProfile profile, CoachingMethod coachingMethod,
        List<WorkoutEvent> points)
    {
        WorkoutEvent prevEvent = null;
        long timeInRed = 0, timeInGreen = 0, timeInBlue = 0, timeInYellow = 0, timeIneOtherZone = 0;
        final ArrayList<MiCoachZone> zones = new ArrayList<MiCoachZone>();

        zones.addAll(profile.getMiCoachZones());

        // Ascending order by fast speed boundary lets the speed loop below take the first zone
        // whose upper bound covers the speed.
        Collections.sort(zones, new Comparator<MiCoachZone>()
        {
            public int compare(MiCoachZone lhs, MiCoachZone rhs)
            {
                int s1 = lhs.getFastSpeedBoundary(), s2 = rhs.getFastSpeedBoundary();
                return s1 - s2;
            }
        });

        // Index of the fastest zone; with no zones it is -1, the speed loop never runs and the
        // color stays 0.
        int lastZone = zones.size() - 1;
        PerZoneStatistics stats = new PerZoneStatistics();

        for (WorkoutEvent workoutEvent : points)
        {
            byte ec = workoutEvent.getEventCode();
            // only events with code 0 or 13 are counted
            if (ec == 0 || ec == 13)
            {
                if (workoutEvent.hasReading())
                {
                    ReadingEvent re = (ReadingEvent) workoutEvent;
                    int color;

                    // Any method other than HR classifies the reading by speed.
                    if (coachingMethod != CoachingMethod.HR)
                    {
                        int speed = re.getSpeed();
                        color = 0;
                        for (int i = 0; i < zones.size(); i++)
                        {
                            MiCoachZone zone = zones.get(i);
                            // With fast bounds 100, 200, 300 and a slowest-zone slow bound of 50,
                            // speed 150 takes the second zone's color, 40 stays 0, and 350 becomes
                            // 5.
                            if (speed <= zone.getFastSpeedBoundary())
                            {
                                // Only the slowest zone checks its lower bound, so a speed between
                                // two zones counts in the faster one.
                                if (i == 0)
                                {
                                    if (speed < zone.getSlowSpeedBoundary())
                                    {
                                        break;
                                    }
                                }

                                color = zone.getColorId();
                                break;
                            }
                            else
                            {
                                if (lastZone == i)
                                {
                                    // faster than the fastest zone
                                    color = 5;
                                }
                            }
                        }
                    }

                    else
                    {
                        /*
                         * HR, use color from reading HR
                         */
                        color = ZoneUtils.getZoneColorForHeartRate(getMiCoachZones(profile), re.getHrm());
                    }

                    long delta;
                    if (prevEvent != null)
                    {
                        // prevEvent may be a counted event without a reading, so the delta only
                        // spans back to that event.
                        delta = re.getTimestamp() - prevEvent.getTimestamp();
                    }
                    else
                    {
                        // The first counted reading is credited 100 units, which the final scaling
                        // turns into 1.
                        delta = 100L; // default delta for the first counted reading
                    }

                    // Colors outside 1 to 4, including the 0 and 5 from the speed path, are added
                    // to the no-data total.
                    switch (color)
                    {
                        case 4:
                            timeInRed += delta;
                            break;
                        case 3:
                            timeInYellow += delta;
                            break;
                        case 2:
                            timeInGreen += delta;
                            break;
                        case 1:
                            timeInBlue += delta;
                            break;
                        default:
                            timeIneOtherZone += delta;
                            break;

                    }
                }
                // Updated for every counted event, with or without a reading, so time before a
                // reading-less event is credited to no zone.
                prevEvent = workoutEvent;
            }

        }

        /*
         * Scale the accumulated times down by 100 and assign to PZS
         */
        stats.setTimeInZoneRed(Math.round(timeInRed / 100.0F));
        // Each zone is scaled and rounded on its own, e.g. 250 becomes 2.5 and rounds to 3, so the
        // zone totals may not add up to the rounded overall time.
        stats.setTimeInZoneYellow(Math.round(timeInYellow / 100.0F));
        stats.setTimeInZoneGreen(Math.round(timeInGreen / 100.0F));
        stats.setTimeInZoneBlue(Math.round(timeInBlue / 100.0F));
        stats.setTimeInZoneNoData(Math.round(timeIneOtherZone / 100.0F));

        return stats;
    }

    private List<MiCoachZone> getMiCoachZones(UserProfile profile)
    {
        if (miCoachZones == null)
        {
            // Copies the profile's zones once; the unsorted order is passed to ZoneUtils for
            // heart-rate lookup.
            miCoachZones = new ArrayList<MiCoachZone>(profile.getMiCoachZones());
        }
        return miCoachZones;
    }
}
