/*
 * Holder for the statistics screen, filled by StatsDataProvider.getDataFromService. The summary
 * and per-day fields are set only when the selected activity type has at least one lifetime
 * workout; otherwise they stay null and activityTypeId stays 0. The two workout counts are set
 * whenever the lifetime lookups succeed.
 */
package com.lorvidex.micoach.client.data.stats;

import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;

public class MeStatsData {

    /**
     * Totals over the last 7 days for the selected activity type.
     */
    private WorkoutHistoryStatsData lastSevenStatsData;

    /**
     * Totals over the last 30 days for the selected activity type.
     */
    private WorkoutHistoryStatsData lastThirtyStatsData;

    /**
     * Lifetime totals for the selected activity type.
     */
    private WorkoutHistoryStatsData lifeTimeStatsData;

    /**
     * Seven per-day entries built by MeStatsDaysMapper, index 0 being the day of the load time.
     */
    private MeStatsDaysData lastSevenStatsDataByDays;

    /**
     * Thirty per-day entries, built the same way as the seven-day list.
     */
    private MeStatsDaysData lastThirtyStatsDataByDays;

    private CompletedWorkoutDetailsData latestWorkoutData;

    /**
     * Numeric id of the selected activity type, copied from ActivityTypeId.getId().
     */
    private int activityTypeId;

    /**
     * Lifetime workout count over all activity types, read with ActivityTypeId.NONE.
     */
    private long numWorkouts;

    /**
     * Lifetime workout count for the selected activity type only; 0 means the detailed fields were
     * left unset.
     */
    private long numWorkoutsForActivityType;

    /**
     * @return the lastSevenStatsData
     */
    public WorkoutHistoryStatsData getLastSevenStatsData() {
        return lastSevenStatsData;
    }

    /**
     * @param lastSevenStatsData
     *            the lastSevenStatsData to set
     */
    public void setLastSevenStatsData(WorkoutHistoryStatsData lastSevenStatsData) {
        this.lastSevenStatsData = lastSevenStatsData;
    }

    /**
     * @return the lastThirtyStatsData
     */
    public WorkoutHistoryStatsData getLastThirtyStatsData() {
        return lastThirtyStatsData;
    }

    /**
     * @param lastThirtyStatsData
     *            the lastThirtyStatsData to set
     */
    public void setLastThirtyStatsData(WorkoutHistoryStatsData lastThirtyStatsData) {
        this.lastThirtyStatsData = lastThirtyStatsData;
    }

    /**
     * @return the lifetimeStatsData
     */
    public WorkoutHistoryStatsData getLifeTimeStatsData() {
        return lifeTimeStatsData;
    }

    /**
     * @param lifetimeStatsData
     *            the lifetimeStatsData to set
     */
    public void setLifeTimeStatsData(WorkoutHistoryStatsData lifetimeStatsData) {
        this.lifeTimeStatsData = lifetimeStatsData;
    }

    /**
     * @return the lastSevenStatsDataByDays
     */
    public MeStatsDaysData getLastSevenStatsDataByDays() {
        return lastSevenStatsDataByDays;
    }

    /**
     * @param lastSevenStatsDataByDays
     *            the lastSevenStatsDataByDays to set
     */
    public void setLastSevenStatsDataByDays(MeStatsDaysData lastSevenStatsDataByDays) {
        this.lastSevenStatsDataByDays = lastSevenStatsDataByDays;
    }

    /**
     * @return the lastThirtyStatsDataByDays
     */
    public MeStatsDaysData getLastThirtyStatsDataByDays() {
        return lastThirtyStatsDataByDays;
    }

    /**
     * @param lastThirtyStatsDataByDays
     *            the lastThirtyStatsDataByDays to set
     */
    public void setLastThirtyStatsDataByDays(MeStatsDaysData lastThirtyStatsDataByDays) {
        this.lastThirtyStatsDataByDays = lastThirtyStatsDataByDays;
    }

    /**
     * @return the latestWorkoutData
     */
    public CompletedWorkoutDetailsData getLatestWorkoutData() {
        return latestWorkoutData;
    }

    /**
     * @param latestWorkoutData
     *            the latestWorkoutData to set
     */
    public void setLatestWorkoutData(CompletedWorkoutDetailsData latestWorkoutData) {
        this.latestWorkoutData = latestWorkoutData;
    }

    /**
     * @return the activityTypeId
     */
    public int getActivityTypeId() {
        return activityTypeId;
    }

    /**
     * @param activityTypeId
     *            the activityTypeId to set
     */
    public void setActivityTypeId(int activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    /**
     * The setter is named setNumOfWorkouts although the getter is getNumWorkouts.
     */
    public void setNumOfWorkouts(long numWorkouts) {
        this.numWorkouts = numWorkouts;
    }

    public long getNumWorkouts() {
        return numWorkouts;
    }

    public long getNumWorkoutsForActivityType() {
        return numWorkoutsForActivityType;
    }

    public void setNumWorkoutsForActivityType(long numWorkoutsForActivityType) {
        this.numWorkoutsForActivityType = numWorkoutsForActivityType;
    }
}
