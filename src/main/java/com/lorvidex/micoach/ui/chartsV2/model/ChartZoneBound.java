/*
 * Describes one chart zone as a zone type with lower and upper limits. The limits are boxed Float
 * values, so either one stays null until its setter is called.
 */
package com.lorvidex.micoach.ui.chartsV2.model;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

public class ChartZoneBound {

    private MiCoachZoneType zoneType;

    private Float lower;
    private Float upper;

    public MiCoachZoneType getZoneType() {
        return zoneType;
    }

    public void setZoneType(MiCoachZoneType zoneType) {
        this.zoneType = zoneType;
    }

    public void setLower(Float lower) {
        this.lower = lower;
    }

    public void setUpper(Float upper) {
        this.upper = upper;
    }

    public Float getLower() {
        return lower;
    }

    public Float getUpper() {
        return upper;
    }
}
