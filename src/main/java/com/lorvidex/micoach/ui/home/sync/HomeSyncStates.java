/*
 * Tracks per sync type a state and an optional error, plus one maintenance error and one extra
 * message for the whole pass. A new instance puts seven types in Idle and has no errors. The query
 * methods combine states into loading, error and done flags for the UI. A type that was never put
 * in the map reads as null, which matches none of the state checks.
 */
package com.lorvidex.micoach.ui.home.sync;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;

import java.util.HashMap;

public class HomeSyncStates {

    private HashMap<HomeSyncType, HomeSyncState> syncStates;

    /**
     * Holds an entry only for types that failed or were cleared with null by setDone; other types
     * read as null.
     */
    private HashMap<HomeSyncType, HomeSyncErrorType> errors;

    private String extraMessage;

    private OpenApiV3ErrorContainer maintenanceError;

    public HomeSyncStates() {
        initSyncStates();
        initErrors();
    }

    private void initErrors() {
        errors = new HashMap<HomeSyncType, HomeSyncErrorType>();
    }

    /**
     * Marks every sync type as Idle.
     */
    private void initSyncStates() {
        syncStates = new HashMap<HomeSyncType, HomeSyncState>();
        syncStates.put(HomeSyncType.FitSmart, HomeSyncState.Idle);
        syncStates.put(HomeSyncType.StatsHistory, HomeSyncState.Idle);
        syncStates.put(HomeSyncType.LatestWorkout, HomeSyncState.Idle);
        syncStates.put(HomeSyncType.ActivityTracking, HomeSyncState.Idle);
        syncStates.put(HomeSyncType.UserTrainings, HomeSyncState.Idle);
        syncStates.put(HomeSyncType.PlansData, HomeSyncState.Idle);
        syncStates.put(HomeSyncType.UserProfileData, HomeSyncState.Idle);
    }

    public void setSyncState(HomeSyncType type, HomeSyncState state) {
        // Overwrites any earlier state; no transition order is enforced, so Done can go back to
        // Loading.
        syncStates.put(type, state);
    }

    public HomeSyncState getSyncState(HomeSyncType type) {
        return syncStates.get(type);
    }

    public void setError(HomeSyncType type, HomeSyncErrorType errorType) {
        errors.put(type, errorType);
    }

    public HomeSyncErrorType getError(HomeSyncType type) {
        return errors.get(type);
    }

    /**
     * True if any tracked type, FitSmart included, is Loading.
     */
    public boolean isLoading() {
        boolean loading = false;
        for (HomeSyncState state : syncStates.values()) {
            if (state == HomeSyncState.Loading) {
                loading = true;
                break;
            }
        }
        return loading;
    }

    /**
     * Same as isLoading but ignores FitSmart, so a device sync alone does not count as home data
     * loading.
     */
    public boolean isHomeScreenDataLoading() {
        boolean loading = false;
        for (HomeSyncType syncType : syncStates.keySet()) {
            if (syncType != HomeSyncType.FitSmart) {
                if (getSyncState(syncType) == HomeSyncState.Loading) {
                    loading = true;
                    break;
                }
            }
        }
        return loading;
    }

    public boolean isTrainingDataLoading() {
        return getSyncState(HomeSyncType.UserTrainings) == HomeSyncState.Loading
                || getSyncState(HomeSyncType.PlansData) == HomeSyncState.Loading;
    }

    public boolean isError() {
        boolean error = false;
        for (HomeSyncState state : syncStates.values()) {
            if (state == HomeSyncState.Error) {
                error = true;
                break;
            }
        }
        return error;
    }

    public boolean isFitsmartError() {
        return getSyncState(HomeSyncType.FitSmart) == HomeSyncState.Error;
    }

    public boolean isFitsmartLoading() {
        return getSyncState(HomeSyncType.FitSmart) == HomeSyncState.Loading;
    }

    /**
     * Covers the six non-FitSmart types; any one in Error is enough.
     */
    public boolean isMicoachError() {
        boolean isError = false;
        if (getSyncState(HomeSyncType.UserTrainings) == HomeSyncState.Error
                || getSyncState(HomeSyncType.UserProfileData) == HomeSyncState.Error
                || getSyncState(HomeSyncType.PlansData) == HomeSyncState.Error
                || getSyncState(HomeSyncType.LatestWorkout) == HomeSyncState.Error
                || getSyncState(HomeSyncType.StatsHistory) == HomeSyncState.Error
                || getSyncState(HomeSyncType.ActivityTracking) == HomeSyncState.Error) {
            isError = true;
        }
        return isError;
    }

    public boolean isFitsmartDone() {
        return getSyncState(HomeSyncType.FitSmart) == HomeSyncState.Done;
    }

    /**
     * All six non-FitSmart types must be Done; a type marked Completed or still Idle makes this
     * false.
     */
    public boolean isMicoachDone() {
        boolean isDone = false;
        if (getSyncState(HomeSyncType.UserTrainings) == HomeSyncState.Done
                && getSyncState(HomeSyncType.UserProfileData) == HomeSyncState.Done
                && getSyncState(HomeSyncType.PlansData) == HomeSyncState.Done
                && getSyncState(HomeSyncType.LatestWorkout) == HomeSyncState.Done
                && getSyncState(HomeSyncType.StatsHistory) == HomeSyncState.Done
                && getSyncState(HomeSyncType.ActivityTracking) == HomeSyncState.Done) {
            isDone = true;
        }
        return isDone;
    }

    /**
     * Both plans and user trainings must be Done; Completed does not count.
     */
    public boolean isPlanLoadingAndWorkoutsLoadingDone() {
        return getSyncState(HomeSyncType.PlansData) == HomeSyncState.Done
                && getSyncState(HomeSyncType.UserTrainings) == HomeSyncState.Done;
    }

    public void setMaintenanceError(OpenApiV3ErrorContainer maintenanceError) {
        this.maintenanceError = maintenanceError;
    }

    public OpenApiV3ErrorContainer getMaintenanceError() {
        return maintenanceError;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

}
