/*
 * Enumerates statistic kinds, with two switch-based checks that pick out the pace and the speed
 * kinds.
 */
package com.lorvidex.micoach.ui.inworkout.model;

public enum StatsDataType {
    None,
    Duration,
    Distance,
    CurrentPace,
    AvgPace,
    CurrentCalories,
    CurrentHeartRate,
    CurrentSpeed,
    AvgSpeed,
    CurrentStride,
    AvgStride,
    Weight,
    AvgHeartRate,
    GoalTime,
    GoalOther,
    Altitude,
    MaxSpeed,
    BestPace;

    /**
     * True only for CurrentPace, AvgPace and BestPace; every other constant, None included, falls
     * to default and returns false.
     */
    public boolean isPace() {
        boolean ret = false;

        switch (this) {
        case CurrentPace:
        case AvgPace:
        case BestPace:
            ret = true;
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * True only for CurrentSpeed, AvgSpeed and MaxSpeed, so the pace and speed groups never
     * overlap.
     */
    public boolean isSpeed() {
        boolean ret = false;
        
        switch (this) {
        case CurrentSpeed:
        case AvgSpeed:
        case MaxSpeed:
            ret = true;
            break;
        default:
            break;
        }
        return ret;
    }
}
