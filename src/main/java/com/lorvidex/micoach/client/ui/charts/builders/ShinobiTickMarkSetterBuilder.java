/*
 * Static factories that pick the TickMarkSetter for each chart axis. The time axis uses a setter
 * built from the workout duration. Speed, pace and heart rate all use MiCoachZoneTickMarkSetter
 * and differ only in the bounds array they pass in. The full-range setter is built from resources.
 * Each call returns a new setter instance.
 */
package com.lorvidex.micoach.client.ui.charts.builders;

import android.content.res.Resources;

import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.TickMarkSetter;
import com.lorvidex.micoach.ui.charts.tickmarksetter.FullRangeTickMarkSetter;
import com.lorvidex.micoach.ui.charts.tickmarksetter.MiCoachZoneTickMarkSetter;
import com.lorvidex.micoach.ui.charts.tickmarksetter.TimeTickMarkSetter;

public class ShinobiTickMarkSetterBuilder {
    
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ShinobiTickMarkSetterBuilder() {};

    /**
     * workoutDuration is passed to the setter unchanged.
     */
    public static TickMarkSetter getTimeAxisTickMarkSetter(int workoutDuration) {
        return new TimeTickMarkSetter(workoutDuration);
    }

    public static TickMarkSetter getSpeedAxisTickMarkSetter(MiCoachZoneBound[] speedBounds) {
        return new MiCoachZoneTickMarkSetter(speedBounds);
    }

    public static TickMarkSetter getPaceAxisTickMarkSetter(MiCoachZoneBound[] paceBounds) {
        return new MiCoachZoneTickMarkSetter(paceBounds);
    }

    public static TickMarkSetter getHeartRateAxisTickMarkSetter(MiCoachZoneBound[] heartRateBounds) {
        return new MiCoachZoneTickMarkSetter(heartRateBounds);
    }

    /**
     * Takes resources rather than bounds or a duration, unlike the other factories here.
     */
    public static TickMarkSetter getFullRangeTickMarkSetter(final Resources resources) {
        return new FullRangeTickMarkSetter(resources);
    }
}
