package com.lorvidex.micoach.ui.inworkout.model;

import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.hrm.HrmPointsData;

import java.util.List;

/**
 * Data container which holds (aggregates) all models containing any data required in view.
 * Model in view should be aggregated here.
 */
public class InWorkoutDataContainer {

    /**
     * Every model here stays null until its setter is called.
     */
    private InWorkoutStatsData statsData;

    private InWorkoutCoachingData coachingData;

    private InWorkoutGoalData goalData;

    /**
     * Heart rate zones and workout zones are kept as separate lists. Setters store the caller's
     * list itself, so later changes to that list show through here.
     */
    private List<FitnessZone> hrFitnessZones;

    private List<FitnessZone> workoutFitnessZones;

    private HrmPointsData hrmPointsData;

    /**
     * Defaults to false, so zone change information is off until enabled.
     */
    private boolean showZoneUpdates;

    // model for certain event sent via data source.
    private InWorkoutCoachingData zoneChangeData;

    public InWorkoutStatsData getStatsData() {
        return statsData;
    }

    public void setStatsData(InWorkoutStatsData statsData) {
        this.statsData = statsData;
    }

    public InWorkoutCoachingData getCoachingData() {
        return coachingData;
    }

    public void setCoachingData(InWorkoutCoachingData coachingData) {
        this.coachingData = coachingData;
    }

    public InWorkoutGoalData getGoalData() {
        return goalData;
    }

    public void setGoalData(InWorkoutGoalData goalData) {
        this.goalData = goalData;
    }

    public List<FitnessZone> getHrFitnessZones() {
        return hrFitnessZones;
    }

    public void setHrFitnessZones(List<FitnessZone> fitnessZones) {
        this.hrFitnessZones = fitnessZones;
    }

    public List<FitnessZone> getWorkoutFitnessZones() {
        return workoutFitnessZones;
    }

    /**
     * Sets list of fitness zones for given workout.
     * 
     * @param workoutFitnessZones
     *            the fitness zones.
     */
    public void setWorkoutFitnessZones(List<FitnessZone> workoutFitnessZones) {
        this.workoutFitnessZones = workoutFitnessZones;
    }

    /**
     * Checks if data source should show zones change information.
     * 
     * @return true if zones change information should be updated in data source, false otherwise.
     * 
     */
    public boolean isShowZoneUpdates() {
        return showZoneUpdates;
    }

    /**
     * Sets information about showing zone change information on/off.
     * 
     * @param showZoneUpdates
     *            the flag.
     */
    public void setShowZoneUpdates(boolean showZoneUpdates) {
        this.showZoneUpdates = showZoneUpdates;
    }

    public HrmPointsData getHrmPointsData() {
        return hrmPointsData;
    }

    /**
     * Sets current heart rate monitor points data.
     * 
     * @param hrmPointsData
     *            the points data.
     */
    public void setHrmPointsData(HrmPointsData hrmPointsData) {
        this.hrmPointsData = hrmPointsData;
    }

    /**
     * This is kept apart from coachingData, so a zone change event does not overwrite the regular
     * coaching model. It is null until set.
     */
    public InWorkoutCoachingData getZoneChangeData() {
        return zoneChangeData;
    }

    public void setZoneChangeData(InWorkoutCoachingData zoneChangeData) {
        this.zoneChangeData = zoneChangeData;
    }
}
