/*
 * Carries what the focus view shows: the boundaries of the four zones, the focused zone and its
 * zone entry, the last-7-days per-zone totals and a days-ago text. Most setters return this so
 * calls can be chained. setFocusedZoneData looks the focused zone up in the zone list, so it needs
 * setZones and setFocusedZone to have been called first.
 */
package com.lorvidex.micoach.client.data.focus;

import android.support.annotation.Nullable;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

import java.util.List;

public class FocusData {

    private String lastAssessmentDaysAgo;

    private List<FocusZoneData> zones;

    private MiCoachZoneType focusedZone;

    private FocusZoneData focusedZoneData;

    private PerZoneStatistics last7DaysStats;

    /**
     * This is the object whose totals DefaultRunningFocusProviderService.updateCachedData adds to
     * or takes from.
     */
    public PerZoneStatistics getLast7DaysStats() {
        return last7DaysStats;
    }

    public FocusData setLast7DaysStats(PerZoneStatistics last7DaysStats) {
        this.last7DaysStats = last7DaysStats;
        return this;
    }

    public String getLastAssessmentDaysAgo() {
        return lastAssessmentDaysAgo;
    }

    public void setLastAssessmentDaysAgo(String lastAssessmentDaysAgo) {
        this.lastAssessmentDaysAgo = lastAssessmentDaysAgo;
    }

    public List<FocusZoneData> getZones() {
        return zones;
    }

    public FocusData setZones(List<FocusZoneData> zones) {
        this.zones = zones;
        return this;
    }

    @Nullable public MiCoachZoneType getFocusedZone() {
        return focusedZone;
    }

    public FocusData setFocusedZone(MiCoachZoneType focusedZone) {
        this.focusedZone = focusedZone;
        return this;
    }

    /**
     * When focusedZone is null, or no entry in zones has that type, focusedZoneData keeps its
     * previous value. When focusedZone is set, zones must already be set for the loop to run.
     */
    public FocusData setFocusedZoneData() {
        if (focusedZone != null) {
            for (FocusZoneData focusZoneData : zones) {
                if (focusedZone == focusZoneData.getZoneType()) {
                    this.focusedZoneData = focusZoneData;
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Stays null until setFocusedZoneData finds an entry matching the focused zone.
     */
    public FocusZoneData getFocusedZoneData() {
        return focusedZoneData;
    }
}
