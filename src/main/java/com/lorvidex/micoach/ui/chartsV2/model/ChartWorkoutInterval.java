package com.lorvidex.micoach.ui.chartsV2.model;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

/**
 * One interval of the workout on the chart: its target zone and its start and end, in seconds
 * from the workout start.
 */
public class ChartWorkoutInterval {

    private MiCoachZoneType zoneType;
    private long start;
    private long end;

    public MiCoachZoneType getZoneType() {
        return zoneType;
    }

    public void setZoneType(MiCoachZoneType zoneType) {
        this.zoneType = zoneType;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
