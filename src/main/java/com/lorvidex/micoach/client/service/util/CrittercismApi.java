/*
 * Reports breadcrumbs and handled exceptions to Crittercism. The constructor starts the library
 * only when tracking is enabled in local settings. setReporting starts it late if reporting is
 * switched on before that, then sets the opt-out status to the opposite of the flag.
 */
package com.lorvidex.micoach.client.service.util;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.crittercism.app.Crittercism;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * Implementation of ReportListener based on Crittercism library.
 */
@ContextSingleton
public class CrittercismApi implements ReportUtil.ReportListener {

    /**
     * Static, so all instances share it; setReporting reads it, but the constructor calls
     * initialize whatever its value.
     */
    private static boolean wasInitialized = false;

    private final Context context;
    private final LocalSettingsService localSettingsService;

    @Inject
    public CrittercismApi(Context context, LocalSettingsService localSettingsService) {
        this.context = context;
        this.localSettingsService = localSettingsService;
        initialize(this.context, this.localSettingsService);
    }

    private void initialize(Context context, LocalSettingsService localSettingsService) {
        // initialize Crittercism only if tracking is enabled and write that it was initialized
        String appId = context.getString(R.string.crittercism_app_id);
        // With tracking off, nothing starts and the flag stays false, so a later
        // setReporting(true) tries again. It passes through this same check, so if tracking is
        // still off the library stays unstarted while setOptOutStatus still runs.
        if (localSettingsService.isTrackingEnabled()) {
            Crittercism.initialize(context, appId);
            wasInitialized = true;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void logBreadcrumb(String event) {
        Crittercism.leaveBreadcrumb(event);
    }

    /** {@inheritDoc} */
    @Override
    public void logHandledException(Throwable e) {
        Crittercism.logHandledException(e);
    }

    /** {@inheritDoc} */
    @Override
    public void logHandledException(String breadCrumb, Throwable e) {
        // The breadcrumb is left first so it is already recorded when the exception is logged.
        Crittercism.leaveBreadcrumb(breadCrumb);
        Crittercism.logHandledException(e);
    }

    /** {@inheritDoc} */
    @Override
    public void setReporting(boolean on) {
        // force initialize if reporting is turned on
        if (on && !wasInitialized) {
            initialize(context, localSettingsService);
        }
        // set reporting on or off
        Crittercism.setOptOutStatus(!on);
    }
}
