/*
 * Holds everything the home screen shows after a sync: plans, last workout, user trainings,
 * achievements and activity tracking. It also carries a HomeSyncStates object with each step's
 * state and error. State and error calls are forwarded to that object, so replacing it through
 * resetSyncStates or setHomeSyncStates drops all earlier states, errors and the maintenance error
 * at once. The dirty flag records that shown data changed; it is raised by the sync manager and by
 * setActivityTrackingData.
 */
package com.lorvidex.micoach.ui.home.sync;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDetailsData;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.planchooser.PlansHelper;

public class HomeScreenData {

    private HomeSyncStates homeSyncStates;

    private PlansData plansData;

    private CompletedWorkoutDetailsData lastWorkout;

    private UserTrainingsData userTrainingsData;

    private UserAchievementsData userAchievementsData;

    private ActivityTrackingData activityTrackingData;

    /**
     * Sticky within this class: setActivityTrackingData only ever ORs into it, so only an explicit
     * setDirty(false) clears it.
     */
    private boolean dirty;

    private boolean refreshTokenFailed;

    private int numOfDownloadedSessions;

    public HomeScreenData() {
        resetSyncStates();
    }

    /**
     * Resets the state of all synchronizations, marking them as Idle.
     */
    public void resetSyncStates() {
        // Replacing the object also discards stored errors, the maintenance error and the extra
        // message, not just the states.
        homeSyncStates = new HomeSyncStates();
    }

    public void setSyncState(HomeSyncType type, HomeSyncState state) {
        homeSyncStates.setSyncState(type, state);
    }

    public HomeSyncState getSyncState(HomeSyncType type) {
        return homeSyncStates.getSyncState(type);
    }

    public void setError(HomeSyncType type, HomeSyncErrorType errorType) {
        homeSyncStates.setError(type, errorType);
    }

    public HomeSyncErrorType getError(HomeSyncType type) {
        return homeSyncStates.getError(type);
    }

    public UserTrainingsData getUserTrainingsData() {
        return userTrainingsData;
    }

    public void setUserTrainingsData(UserTrainingsData userTrainingsData) {
        this.userTrainingsData = userTrainingsData;
    }

    public void setPlansData(PlansData plansData) {
        this.plansData = plansData;
    }

    public PlansData getPlansData() {
        return plansData;
    }

    public CompletedWorkoutDetailsData getLastWorkout() {
        return lastWorkout;
    }

    public void setLastWorkout(CompletedWorkoutDetailsData lastWorkout) {
        this.lastWorkout = lastWorkout;
    }

    public UserAchievementsData getUserAchievementsData() {
        return userAchievementsData;
    }

    public void setUserAchievementsData(UserAchievementsData userAchievementsData) {
        this.userAchievementsData = userAchievementsData;
    }

    public ActivityTrackingData getActivityTrackingData() {
        return activityTrackingData;
    }

    public void setActivityTrackingData(ActivityTrackingData activityTrackingData) {
        // Counts as changed when there was no previous data or daily calories or steps differ.
        // Example: old 5000 steps and 300 calories, new 5000 and 300, dirty false keeps dirty
        // false. The argument must not be null once earlier data is set, since its getters are
        // called.
        boolean changed = this.activityTrackingData == null
                || this.activityTrackingData.getDailyCalories() != activityTrackingData.getDailyCalories()
                || this.activityTrackingData.getDailySteps() != activityTrackingData.getDailySteps();
        setDirty(isDirty() || changed);
        this.activityTrackingData = activityTrackingData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Includes the derived plan and weekly-goal flags, which are computed at call time from
        // the payloads.
        sb.append("planActive: " + isPlanActive())
                .append(", weeklyGoalActive: " + isWeeklyGoalActive())
                .append(", activityTrackingData: " + activityTrackingData)
                .append(", userTrainingData: " + userTrainingsData)
                .append(", plansData: " + plansData)
                .append(", lastWorkout: " + lastWorkout)
                .append(", stats: " + userAchievementsData);
        return sb.toString();
    }

    public HomeSyncStates getHomeSyncStates() {
        return homeSyncStates;
    }
    
    public boolean isLoading() {
        return homeSyncStates.isLoading();
    }

    public boolean isHomeScreenDataLoading() {
        return homeSyncStates.isHomeScreenDataLoading();
    }

    public boolean isTrainingDataLoading() {
        return homeSyncStates.isTrainingDataLoading();
    }

    /**
     * True only when achievements are loaded and report an active goal progress.
     */
    public boolean isWeeklyGoalActive() {
        return userAchievementsData != null
                && userAchievementsData.getActiveGoalProgressInfo() != null;
    }

    public boolean isPlanActive() {
        // Active if either the cardio or the sf plan counts as active by PlansHelper; false while
        // plans are not loaded.
        return plansData != null
                && (PlansHelper.isPlanActive(plansData.getCardioPlan()) || PlansHelper
                        .isPlanActive(plansData.getSfPlan()));
    }

    public void setMaintenanceError(OpenApiV3ErrorContainer maintenanceError) {
        homeSyncStates.setMaintenanceError(maintenanceError);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setRefreshTokenFailed(boolean refreshTokenFailed) {
        this.refreshTokenFailed = refreshTokenFailed;
    }

    public boolean isRefreshTokenFailed() {
        return refreshTokenFailed;
    }

    public void setHomeSyncStates(HomeSyncStates homeSyncStates) {
        // Shares the given object rather than copying it, so later changes through either
        // reference are seen by both.
        this.homeSyncStates = homeSyncStates;
    }

    public int getNumOfDownloadedSessions() {
        return numOfDownloadedSessions;
    }

    public void setNumOfDownloadedSessions(int numOfDownloadedSessions) {
        this.numOfDownloadedSessions = numOfDownloadedSessions;
    }

}
