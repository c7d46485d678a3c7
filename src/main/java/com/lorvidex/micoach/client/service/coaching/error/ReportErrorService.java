package com.lorvidex.micoach.client.service.coaching.error;

import com.lorvidex.micoach.client.store.domain.workout.errors.ReportError;

import java.util.List;

/**
 * Collects per-sensor found and lost counts and crashes during a workout, persists them, and
 * decides whether the error screen is shown.
 */
public interface ReportErrorService {

    /**
     * Has found some value from the sensor or none
     * 
     * @param reportErrorType
     *            The key of to dictionary keys
     */
    void incrementFound(int reportErrorType);

    /**
     * Log a crash report.
     * 
     * @param error
     *            the throwable whose stack trace is logged with the crash report.
     */
    void reportCrash(Throwable error);

    /**
     * Has lost some value from the sensor or none.
     * 
     * @param reportErrorType
     *            The key of to dictionary keys
     */
    void incrementLost(int reportErrorType);

    /**
     * Reloads all saved errors, then restores the state of the one for the given type. The flag is
     * passed through to ReportError.restoreWorkout.
     */
    void restoreWorkout(int reportErrorType, boolean actuallyRestoreWorkingState);

    /**
     * Notify workout end.
     */
    void workoutEnd();

    /**
     * Get the crash report error if a crash was found, otherwise the main sensor report error.
     * 
     * @param workoutDurationInSeconds
     *            The workout duration in seconds
     * @return the report error
     */
    ReportError getMainReportError(long workoutDurationInSeconds);

    /**
     * Get the summary of what we need to offer the user.
     * 
     * @return a list of all the report errors
     */
    List<ReportError> getAllErrorReports();

    /**
     * Save for later report the error collected.
     */
    void saveReportErrors();

    /**
     * Removes the saved report errors and resets the ones held in memory.
     */
    void clearReportErrors();

    /**
     * Check if the report error need to be displayed or not.
     * 
     * @return true if the UI has to be displayed to the user.
     */
    boolean showErrorScreen(long workoutDurationInSeconds);
}
