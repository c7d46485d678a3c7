/*
 * Tracks sensor and crash problems during a workout and decides afterwards whether to show an
 * error screen. A static SparseArray holds one ReportError per key (1000 GPS, 1001 HRM, 1002
 * stride, 1003 crash); callers bump found and lost counts during the workout, and workoutEnd
 * closes each entry with the total pause time and saves it through WorkoutSettingsService. Later
 * decisions read the saved copies: a crash with any found count wins, otherwise GPS once its
 * offline time passes a tenth of the workout, otherwise the longest-offline error.
 */
package com.lorvidex.micoach.client.service.coaching.error;

import android.util.SparseArray;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.workout.errors.CrashReportError;
import com.lorvidex.micoach.client.store.domain.workout.errors.GPSReportError;
import com.lorvidex.micoach.client.store.domain.workout.errors.HRMReportError;
import com.lorvidex.micoach.client.store.domain.workout.errors.ReportError;
import com.lorvidex.micoach.client.store.domain.workout.errors.StrideReportError;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.WorkoutSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

@Singleton
public class DefaultReportErrorService implements ReportErrorService {

    /**
     * Five minutes; showErrorScreen weighs sensor errors only for workouts longer than this, while
     * a crash shows regardless.
     */
    private static final long MIN_WORKOUT_DURATION_IN_SEC = 5 * 60;

    private static final long MILLISECOND_TO_SEC = 1000;

    private static final float TEN_PERCENT_OF_WORKOUT_DURATION = 0.1f;    

    /**
     * Static, so all instances share it; each constructor call overwrites the four keys with fresh
     * entries.
     */
    private static final SparseArray<ReportError> ERROR_SET = new SparseArray<ReportError>();

    /**
     * Set by Guice field injection after the constructor runs, so it is only used later, in
     * workoutEnd.
     */
    @Inject
    private CoachingContext coachingContext;

    private final WorkoutSettingsService workoutSettings;

    private LocalSettingsService localSettingsService;

    /**
     * Create a new instance of DefaultReportErrorService.
     * 
     * @param workoutSettingsService
     *            The workout settings service
     * @param localSettingsService
     *            The local settings service
     */
    @Inject
    public DefaultReportErrorService(WorkoutSettingsService workoutSettingsService,
            LocalSettingsService localSettingsService) {
        this.workoutSettings = workoutSettingsService;
        this.localSettingsService = localSettingsService;
        fillErrorSet();
    }

    private void fillErrorSet() {
        ERROR_SET.put(1000, new GPSReportError());
        ERROR_SET.put(1002, new StrideReportError());
        ERROR_SET.put(1001, new HRMReportError());
        ERROR_SET.put(1003, new CrashReportError());
    }

    /**
     * The key must be one of the four registered ones; SparseArray.get returns null for any other
     * key, and the call then throws NullPointerException.
     */
    @Override
    public void incrementFound(int key) {
        ERROR_SET.get(key).incrementFoundCount();
    }

    @Override
    public void incrementLost(int key) {
        ERROR_SET.get(key).incrementLostCount();
    }

    @Override
    public void restoreWorkout(int key, boolean actuallyRestoreWorkingState) {
        // All four entries are first reloaded from saved settings, with a new instance for any
        // never saved, so the entry restored is the persisted one.
        restoreReportErrors();
        ReportError reportError = ERROR_SET.get(key);
        reportError.restoreWorkout(actuallyRestoreWorkingState);
    }

    @Override
    public void workoutEnd() {
        // The same total pause time is passed to every entry before it is saved; SparseArray
        // iterates in ascending key order.
        long pauseTime = coachingContext.getCurrentWorkoutManager().getTotalPauseTime();
        for (int i = 0; i < ERROR_SET.size(); i++) {
            ReportError reportError = ERROR_SET.valueAt(i);
            reportError.endWorkout(pauseTime);
            workoutSettings.saveReportError(reportError);
        }
    }

    private void restoreReportErrors() {
        ERROR_SET.clear();
        ReportError error;
        error = getSavedReportError(1000);
        ERROR_SET.put(1000, error != null ? error : new GPSReportError());
        error = getSavedReportError(1002);
        ERROR_SET.put(1002, error != null ? error : new StrideReportError());
        error = getSavedReportError(1001);
        ERROR_SET.put(1001, error != null ? error : new HRMReportError());
        error = getSavedReportError(1003);
        ERROR_SET.put(1003, error != null ? error : new CrashReportError());
        
    }
    
    /**
     * Get the crash report error if a crash was found, otherwise the main sensor report error.
     * 
     * @param workoutDurationInSeconds
     * 	The workout duration in seconds
     * @return the report error
     */
    @Override
    public ReportError getMainReportError(long workoutDurationInSeconds) {
        ReportError GPS = getSavedReportError(1000);
        ReportError STRIDE = getSavedReportError(1002);
        ReportError HRM = getSavedReportError(1001);
        ReportError CRASH = getSavedReportError(1003);

        // A saved crash entry with a found count above 0 takes priority over every sensor error,
        // however long that sensor was offline.
        return CRASH != null && CRASH.getFoundCount() > 0 ? CRASH : mainReportError(workoutDurationInSeconds, GPS, STRIDE, HRM);
    }

    /**
     * Get the summary of what we need to offer the user.
     * 
     * @return a list of all the report errors
     */
    @Override
    public List<ReportError> getAllErrorReports() {
        // Always four entries in GPS, stride, HRM, crash order, taken directly from saved settings
        // with no fallback instances, unlike restoreReportErrors.
        List<ReportError> reports = new ArrayList<ReportError>();

        reports.add(getSavedReportError(1000));
        reports.add(getSavedReportError(1002));
        reports.add(getSavedReportError(1001));
        reports.add(getSavedReportError(1003));

        return reports;
    }

    private ReportError getSavedReportError(int key) {
        return workoutSettings.getReportError(key);
    }

    /**
     * Save for later report the error collected.
     */
    @Override
    public void saveReportErrors() {
        for (int i = 0; i < ERROR_SET.size(); i++) {
            ReportError reportError = ERROR_SET.valueAt(i);
            workoutSettings.saveReportError(reportError);
        }
    }

    @Override
    public void clearReportErrors() {
        for (int i = 0; i < ERROR_SET.size(); i++) {
            workoutSettings.clearReportErrors();
        }
        // After the saved errors are cleared, fillErrorSet overwrites all four keys with new
        // instances, dropping the in-memory counts.
        fillErrorSet();
    }

    @Override
    public void reportCrash(Throwable ex) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        
        ReportError error = ERROR_SET.get(1003);
        
        error.setReportErrorDetails(stacktrace);
        error.incrementFoundCount();
        
        // The crash entry is saved at once instead of waiting for saveReportErrors or workoutEnd.
        workoutSettings.saveReportError(error);
    }

    @Override
    public boolean showErrorScreen(long workoutDurationInSeconds) {
        // The main error is looked up before the tracking check, but with tracking disabled the
        // result is false either way.
        final ReportError reportErrorType = getMainReportError(workoutDurationInSeconds);
        boolean foundCrash = reportErrorType != null && reportErrorType.getReportErrorType() == 1003;
        if (!localSettingsService.isTrackingEnabled()) {
            return false;
        }
        
        // Example: for a 600 s workout whose main error was offline 70,000 ms, 70 > 60 so the
        // screen is shown; at exactly 300 s only a crash can show it.
        if ((foundCrash || (workoutDurationInSeconds > MIN_WORKOUT_DURATION_IN_SEC && isThresholdReached(reportErrorType, workoutDurationInSeconds)))) {
            return true;
        }
        else {
            return false;
        }
    }

    private ReportError mainReportError(long workoutDuration, ReportError... reportErrors) {
        ReportError ret = null;

        // GPS wins once it passes the threshold, even if another sensor was offline longer.
        final ReportError gpsErrorType = getGPSReportType(reportErrors);
        if (isThresholdReached(gpsErrorType, workoutDuration)) {
            ret = gpsErrorType;
        } else {
            long maxTime = 0;
            for (ReportError reportError : reportErrors) {
                // choose the error report with the longest total offline time (among GPS, Stride and HRM)
                if (reportError != null) {
                    final long totalOfflineTime = reportError.getTotalOfflineTime();
                    // Because the comparison is <=, ties go to the later argument, so with all
                    // totals at 0 the HRM entry is chosen; ret stays null only when every argument
                    // is null.
                    if (maxTime <= totalOfflineTime) {
                        ret = reportError;
                        maxTime = totalOfflineTime;
                    }
                }
            }
        }

        return ret;
    }

    private boolean isThresholdReached(ReportError reportError, long workoutDurationInSeconds) {
        // Offline milliseconds are integer-divided before comparing: a 1800 s workout has a 180 s
        // threshold, so 180,999 ms (180 s) doesn't reach it but 181,000 ms does.
        return reportError != null
                && ((reportError.getTotalOfflineTime()) / MILLISECOND_TO_SEC) > (workoutDurationInSeconds * TEN_PERCENT_OF_WORKOUT_DURATION);
    }

    private ReportError getGPSReportType(final ReportError... reportErrors) {
        ReportError ret = null;
        for (ReportError reportError : reportErrors) {
            // Matches on the error's own type value rather than argument position, taking the
            // first match.
            if (reportError != null && 1000 == reportError.getReportErrorType()) {
                ret = reportError;
                break;
            }
        }
        return ret;
    }
}
