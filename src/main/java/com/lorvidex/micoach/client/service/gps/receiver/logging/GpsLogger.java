/*
 * Records the GPS readings of one workout as text lines in three debug files, one per reading
 * stage, then hands the files to GpsLogConverterThread when the workout ends. startWorkout must
 * run first: it turns logging on only if SLF4J debug is enabled and a raw file name can be made,
 * opens the writers and starts the raw GPS hook. log then appends lines to the matching writer.
 * endWorkout converts the files, stops the hook and drops the writers. All methods that touch the
 * writer map are synchronized on the instance.
 */
package com.lorvidex.micoach.client.service.gps.receiver.logging;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * For a workout session, captures the GPS reading objects and puts them in a set of files (raw, fused and
 * smoothed), for a delayed, off-line processing. The off-line processing is done by the GpsLogConverterThread class.
 */
public class GpsLogger
{
    private static final String LOG_FOLDER = "gpslogs";
    /**
     * Raw file name.
     */
    public static final String RAW_LOG_FILE_NAME = "raw";
    
    /**
     * Fused file name.
     */
    public static final String FUSED_LOG_FILE_NAME = "fused";
    
    /**
     * Smoothed file name.
     */
    public static final String SMOOTHED_LOG_FILE_NAME = "smoothed";
    
    /**
     * Keyed by the stage constants. The map is empty whenever logging is off or after endWorkout,
     * which makes log a no-op.
     */
    private Map<String, DebugWriter> debugWriters = new HashMap<String, DebugWriter>();
    
    private DebugRawGps debugRawGps;
    
    private boolean enabled;
    
    /**
     * Read once when the class loads, so changing the log level later does not turn GPS logging on
     * or off.
     */
    private static final boolean GPS_LOGGING = LoggerFactory.getLogger(GpsLogger.class).isDebugEnabled();
    
    @Inject
    public GpsLogger(DebugRawGps debugRawGps)
    {
        this.debugRawGps = debugRawGps;
        // DebugRawGps gets a back reference to this logger, so the two are linked from
        // construction on.
        debugRawGps.setGpsLogger(this);
    }
    
    public synchronized void startWorkout()
    {
        // State from a previous workout is reset first, so a run with logging off leaves enabled
        // false and no writers.
        enabled = false;
        debugWriters.clear();
        if (!GPS_LOGGING)
        {
            return;
        }
        // This first writer only checks that a raw file name can be made; if updateFileName
        // returns null, logging stays off for the whole workout. The writers actually used are
        // created afresh below.
        DebugWriter debugWriter = new DebugWriter();
        String debugFileName = debugWriter.updateFileName(RAW_LOG_FILE_NAME, LOG_FOLDER);
        if (debugFileName == null)
        {
            return;
        }
        enabled = true;
        addDebugWriter(RAW_LOG_FILE_NAME);
        addDebugWriter(FUSED_LOG_FILE_NAME);
        addDebugWriter(SMOOTHED_LOG_FILE_NAME);
        debugRawGps.start();
    }
    
    /**
     * The stage name serves both as the map key and as the base file name inside LOG_FOLDER.
     */
    private void addDebugWriter(String rawFileName)
    {
        DebugWriter debugWriter = new DebugWriter();
        debugWriter.updateFileName(rawFileName, LOG_FOLDER);
        debugWriters.put(rawFileName, debugWriter);
    }
    
    public synchronized void endWorkout()
    {
        if (enabled)
        {
            // The list follows HashMap iteration order, so the raw, fused and smoothed names may
            // arrive in any order.
            List<String> fileNames = new ArrayList<String>();
            for (DebugWriter dw : debugWriters.values())
            {
                fileNames.add(dw.getDebugFileName());
            }
            
            GpsLogConverterThread gpsLogConverterThread = new GpsLogConverterThread();
            gpsLogConverterThread.convert(fileNames);
            
            debugRawGps.end();
            
            // enabled stays true after this, but with the map empty, log writes nothing until the
            // next startWorkout.
            debugWriters.clear();
        }
    }
    
    /**
     * @return true if active and the raw log file name exists
     */
    public boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * @param fileType one of RAW_LOG_FILE_NAME/FUSED_LOG_FILE_NAME/SMOOTHED_LOG_FILE_NAME
     * @param gpsReading gpsReading
     */
    public synchronized void log(String fileType, GpsReading gpsReading)
    {
        // Unknown file types and null readings are dropped silently.
        if (isEnabled() && gpsReading != null && debugWriters.containsKey(fileType))
        {
            write(fileType, gpsReading);
        }
    }
    
    private void write(String fileType, GpsReading gpsReading)
    {
        byte statusCode = gpsReading.getStatusCode();
        long timestamp = gpsReading.getTimestamp();
        long phoneTimestamp = gpsReading.getPhoneTimestamp();
        double latitude = gpsReading.getLatitude();
        double longitude = gpsReading.getLongitude();
        float altitude = gpsReading.getAltitude();
        float accuracy = gpsReading.getAccuracy();
        int intervalOrderNumber = gpsReading.getIntervalOrderNumber();
        
        // Each reading becomes one space-separated line of eight fields: status code, timestamp,
        // phone timestamp, latitude, longitude, altitude, accuracy and interval order number, e.g.
        // "0 1000 1002 52.5 13.4 34.0 5.0 2".
        debugWriters.get(fileType).write(
        				(statusCode + " " + timestamp + " " + phoneTimestamp + " " + latitude + " " + longitude + " " + altitude + " " + accuracy + " " + intervalOrderNumber));

    }

}
