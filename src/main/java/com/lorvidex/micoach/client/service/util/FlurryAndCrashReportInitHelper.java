/*
 * Starts crash handling and Flurry analytics at application start. initialize installs the
 * in-workout crash handler first, then starts Flurry with a listener that logs an "Application
 * Started" event when a session starts. FlurryUtil.init does nothing while tracking is disabled,
 * so in that case the listener is never registered.
 */
package com.lorvidex.micoach.client.service.util;

import android.content.Context;

import com.lorvidex.micoach.OurApplication;
import com.flurry.android.FlurryAgentListener;

import javax.inject.Inject;

import roboguice.RoboGuice;

/**
 * This class helps to Initialize all Analytics and Crash Reports APIs.
 */

public class FlurryAndCrashReportInitHelper {

    private FlurryUtil flurryUtil;
    private InWorkoutCrashReportHandler inWorkoutCrashReportApi;
    private Context appContext;

    @Inject
    public FlurryAndCrashReportInitHelper(FlurryUtil flurryUtil,
            InWorkoutCrashReportHandler inWorkoutCrashReportApi, Context context) {
        this.flurryUtil = flurryUtil;
        this.inWorkoutCrashReportApi = inWorkoutCrashReportApi;
        // Only the application context is kept, and it is what FlurryUtil.init receives.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Initialize InWorkoutCrashReportHandler and FlurryUtil.
     */
    public void initialize() {
        inWorkoutCrashReportApi.initialize();
        flurryUtil.init(appContext, new FlurrySessionStartListener());
    }

    /**
     * Being static, the listener holds no reference to this helper; it fetches FlurryUtil from the
     * application's RoboGuice injector each time a session starts.
     */
    private static class FlurrySessionStartListener implements FlurryAgentListener {

        @Override
        public void onSessionStarted() {
            FlurryUtil flurryUtil = RoboGuice.getInjector(OurApplication.getInstance()).getInstance(FlurryUtil.class);
            if (flurryUtil != null) {
                flurryUtil.logEvent("Application Started");
            }
        }
    }
}
