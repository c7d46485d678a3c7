/*
 * Appends timestamped lines to a debug file through DebugWriter, but only when SLF4J debug logging
 * is enabled for this class; otherwise every call does nothing.
 */
package com.lorvidex.micoach.client.service.coaching;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.LoggerFactory;

@Singleton
public class OfflineLogger {
    
    private static final String LOG_FOLDER = "rslogs";
    
    public static final String RS_LOG_FILE_NAME = "rs";
    
    /**
     * Evaluated once at class load, so later log-level changes don't switch file logging on or
     * off.
     */
    private static final boolean OFFLINE_LOGGING = LoggerFactory.getLogger(OfflineLogger.class).isDebugEnabled();
    
    private DebugWriter debugWriter;
    
    private TimeProvider timeProvider;
    
    @Inject
    public OfflineLogger(TimeProvider timeProvider) {
        // With the flag off, debugWriter and timeProvider stay null; writeLogLine checks the same
        // flag before touching them.
        if (OFFLINE_LOGGING) {
            debugWriter = new DebugWriter();
            debugWriter.updateFileName(RS_LOG_FILE_NAME, LOG_FOLDER);
            this.timeProvider = timeProvider;
        }
    }

    public void writeLogLine(String logline) {
        if (OFFLINE_LOGGING) {
            debugWriter.write("timestamp: " + timeProvider.now() + " " + logline);
        }
    }
    
}
