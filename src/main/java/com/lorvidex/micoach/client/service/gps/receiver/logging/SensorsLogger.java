/*
 * Writes per-workout debug logs for four streams (raw, fused and smoothed GPS plus speed cell),
 * each to its own DebugWriter keyed by the stream name. The constructor registers this object with
 * the coaching context and DebugRawGps so that both can call log. startWorkout enables logging
 * only when this class's slf4j logger has debug enabled, then creates the writers and starts raw
 * GPS capture. endWorkout hands the three GPS files to a background GPX conversion, stops raw
 * capture and drops the writers.
 */
package com.lorvidex.micoach.client.service.gps.receiver.logging;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.sensors.btle.dto.SensorsLoggerData;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Logs raw, fused and smoothed GPS data and speed cell data to files.
 * 
 * It uses the DebugRawGps to grab raw readings direct from the Location provider.
 */
public class SensorsLogger {
    public static final String RAW_LOG_FILE_NAME = "raw_gps";

    public static final String FUSED_LOG_FILE_NAME = "fused_gps";

    public static final String SMOOTHED_LOG_FILE_NAME = "smoothed_gps";

    public static final String SPEED_CELL_LOG_FILE_NAME = "speed_cell";

    private static final char SPACE = ' ';

    private static final String LOG_FOLDER = "sensorlogs";

    /**
     * Read once when the class is initialised, so changing the log level afterwards does not turn
     * logging on or off.
     */
    private static final boolean GPS_LOGGING = LoggerFactory.getLogger(SensorsLogger.class).isDebugEnabled();

    private boolean enabled;

    private Map<String, DebugWriter> debugWriters = new HashMap<String, DebugWriter>();

    private DebugRawGps debugRawGps;

    @Inject
    public SensorsLogger(DebugRawGps debugRawGps, CoachingContext coachingContext) {
        this.debugRawGps = debugRawGps;
        coachingContext.setSensorsLogger(this);
        debugRawGps.setSensorsLogger(this);
    }

    public synchronized void startWorkout() {
        // State is reset first, so a second startWorkout without endWorkout discards the earlier
        // writers. enabled stays false when debug logging is off or the probe fails, which turns
        // both log and endWorkout into no-ops.
        enabled = false;

        debugWriters.clear();

        if (GPS_LOGGING) {
            // A throwaway writer probes whether a file name can be obtained for the raw key, and
            // only a non-null result enables the four streams.
            if (new DebugWriter().updateFileName(RAW_LOG_FILE_NAME, LOG_FOLDER) != null) {
                enabled = true;

                addDebugWriter(RAW_LOG_FILE_NAME);
                addDebugWriter(FUSED_LOG_FILE_NAME);
                addDebugWriter(SMOOTHED_LOG_FILE_NAME);
                addDebugWriter(SPEED_CELL_LOG_FILE_NAME);

                debugRawGps.start();
            }
        }
    }

    private void addDebugWriter(String key) {
        DebugWriter debugWriter = new DebugWriter();
        // The result of updateFileName is not checked here; only the probe in startWorkout gates
        // enabling.
        debugWriter.updateFileName(key, LOG_FOLDER);
        debugWriters.put(key, debugWriter);
    }

    public synchronized void endWorkout() {
        if (enabled) {
            List<String> fileNames = new ArrayList<String>();

            // collect file names for export to gpx
            for (DebugWriter dw : debugWriters.values()) {
                String filePath = dw.getDebugFileName();
                // The speed cell file fails this test, so only the three GPS logs are converted to
                // GPX.
                if (isGpsLogFile(filePath)) {
                    fileNames.add(dw.getDebugFileName());
                }
            }
            new GpsLogConverterThread().convert(fileNames);
            debugRawGps.end();
            // enabled is not cleared here, but once the writers are gone, later log calls find no
            // key and write nothing.
            debugWriters.clear();
        }

    }

    private boolean isGpsLogFile(String filePath) {
        // Matching is by substring anywhere in the path, not by exact file name.
        return filePath.contains(RAW_LOG_FILE_NAME) || filePath.contains(SMOOTHED_LOG_FILE_NAME)
                || filePath.contains(FUSED_LOG_FILE_NAME);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Data is silently dropped when logging is disabled, when the data is null, or when the key
     * has no writer, for example an unknown key or any call after endWorkout.
     */
    public synchronized void log(String key, SensorsLoggerData sensorsLoggerData) {
        if (isEnabled()) {
            if (sensorsLoggerData != null) {
                if (debugWriters.containsKey(key)) {
                    write(key, sensorsLoggerData);
                }
            }
        }
    }

    private void write(String key, SensorsLoggerData sensorsLoggerData) {
        // Each record is requested with a space as its separator, which matches the separator
        // GpsDataFileParser splits on when the GPS logs are converted.
        debugWriters.get(key).write(sensorsLoggerData.getSensorData(SPACE));
    }

}
