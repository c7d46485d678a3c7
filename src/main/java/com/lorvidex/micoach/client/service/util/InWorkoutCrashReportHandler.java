package com.lorvidex.micoach.client.service.util;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * This class handles crash reporting during workout.
 */
@Singleton
public class InWorkoutCrashReportHandler implements Thread.UncaughtExceptionHandler {

    // handler of uncaught exception before installing this handler
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private final ReportErrorService reportErrorService;
    private final CoachingContext coachingContext;

    /**
     * Package-private and not volatile. It is set on the first uncaught exception and never
     * cleared.
     */
    boolean crashHappened;

    @Inject
    public InWorkoutCrashReportHandler(ReportErrorService reportErrorService, CoachingContext coachingContext) {
        this.reportErrorService = reportErrorService;
        this.coachingContext = coachingContext;
    }

    /**
     * Installs this handler as the default uncaught exception handler, keeping the previous one.
     */
    public void initialize() {
        // Must run only once. A second call would record this handler itself as the previous one,
        // and the original handler would never be reached.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** {@inheritDoc} */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // we want to process the exception only once
        if (!crashHappened) {
            // Later exceptions, from any thread, stop here and are not passed on to the previous
            // handler.
            crashHappened = true;

            // Only crashes during a recorded workout are reported; all others go straight to the
            // previous handler.
            if (coachingContext != null && coachingContext.isRecordingWorkout()) {
                reportErrorService.reportCrash(ex);
            }

            // if we had different handler before us, we need to pass up exception to him
            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(thread, ex);
            }
        }
    }
}
