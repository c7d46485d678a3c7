package com.lorvidex.micoach.ui.inworkout;

import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;

/**
 * Helpers for the cardio in-workout screen.
 */
final class CardioActivityHelper {

    private static final StatsDataType[] NONE = new StatsDataType[0];

    private CardioActivityHelper() {
    }

    /**
     * The stats types a metric id (as stored by MetricOrderService) can show, in the order they
     * are tried. Ids that show pace or speed list both, since only the one being displayed has
     * data. An unknown id gives no types.
     */
    static StatsDataType[] metricToStatsDataType(int metricId) {
        switch (metricId) {
            case 0:
                return new StatsDataType[] { StatsDataType.Duration };
            case 1:
                return new StatsDataType[] { StatsDataType.Distance };
            case 2:
                return new StatsDataType[] { StatsDataType.CurrentPace, StatsDataType.CurrentSpeed };
            case 3:
                return new StatsDataType[] { StatsDataType.CurrentCalories };
            case 4:
                return new StatsDataType[] { StatsDataType.CurrentStride };
            case 5:
                return new StatsDataType[] { StatsDataType.CurrentHeartRate };
            case 6:
                return new StatsDataType[] { StatsDataType.AvgPace, StatsDataType.AvgSpeed };
            case 7:
                return new StatsDataType[] { StatsDataType.AvgHeartRate };
            case 8:
                return new StatsDataType[] { StatsDataType.AvgStride };
            case 9:
                return new StatsDataType[] { StatsDataType.BestPace, StatsDataType.MaxSpeed };
            default:
                return NONE;
        }
    }
}
