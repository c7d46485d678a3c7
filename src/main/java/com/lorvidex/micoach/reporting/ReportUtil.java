/*
 * Static facade that forwards handled exceptions, breadcrumbs and the reporting on/off switch to
 * one optional ReportListener held in a static field shared by every caller. While that field is
 * null, each call does nothing.
 */
package com.lorvidex.micoach.reporting;

import com.google.inject.Inject;

public final class ReportUtil {
    
    /**
     * Optional injection leaves this null when no binding exists, which is why each method checks
     * it first.
     */
    @Inject(optional = true)
    private static ReportListener reporter;

    public interface ReportListener {
        
        void logHandledException(Throwable throwable);

        void logHandledException(String comment, Throwable throwable);

        void setReporting(boolean state);

        void logBreadcrumb(String breadcrumb);

    }

    
    private ReportUtil() {
    }

    
    public static void logHandledException(Throwable throwable) {
        if (reporter != null) {
            reporter.logHandledException(throwable);
        }
    }

    
    public static void logHandledException(String comment, Throwable throwable) {
        if (reporter != null) {
            // The comment goes in as a breadcrumb just before the exception; the listener's
            // two-argument overload is not used.
            reporter.logBreadcrumb(comment);
            reporter.logHandledException(throwable);
        }
    }

    
    public static void setReporting(boolean state) {
        if (reporter != null) {
            reporter.setReporting(state);
        }
    }

    
    public static void logBreadcrumb(String breadcrumb) {
        if (reporter != null) {
            reporter.logBreadcrumb(breadcrumb);
        }
    }

}
