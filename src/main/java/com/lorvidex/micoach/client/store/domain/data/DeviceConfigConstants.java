package com.lorvidex.micoach.client.store.domain.data;

/**
 * The Class DeviceConfigConstants.
 */
public final class DeviceConfigConstants {
    
    /** Maximum number of point sets to keep. */
    public static final int MAX_POINT_SETS_TO_KEEP = 10;
    
    /** Defines the GPS horizontal accuracy. */
    public static final int GPS_HORIZONTAL_ACCURACY = 12;
    
    /** Defines the GPS want altitude. */
    public static final boolean GPS_WANT_ALTITUDE = true;
    
    /** Defines the GPS points read rate in secs. */
    public static final int GPS_READ_RATE_SECS = 1;
    
    /** Defines the GPS location cost allowed. */
    public static final boolean GPS_COST_ALLOWED = true;
    
    /** Defines the GPS vertical accuracy. */
    public static final int GPS_VERTICAL_ACCURACY = 12;
    
    /** Defines the GPS preferred power consumption. */
    public static final int GPS_PREFERRED_POWER_CONSUMPTION = 3;
    
    /** Defines the data path. */
    public static final String DATA_PATH = "file:///data/data/";
    
    /** Defines if streams should be closed after communication is canceled. */
    public static final boolean CLOSE_STREAMS_ON_COMM_CANCEL = false;
    
    /** Defines if stores should be flushed after updating records. */
    public static final boolean FLUSH_STORES_ON_UPDATE = true;
    
    /** Defines sound file format media type. */
    public static final String SOUND_FILE_FORMAT_MEDIA_TYPE = "audio/mp3";
    
    /** Error constants. Defines the e1. */
    public static final double E1 = 0.25;
    
    /** Error constant e2. */
    public static final double E2 = 0.5;
    
    /** Error constant e3. */
    public static final double E3 = 0.25;
    
    /** Defines the recording with no GPS signal timeout in millisecs. */
    public static final int RECORDING_NO_GPS_TIMEOUT = 30 * 1000;
    
    /** Defines if the input stream available() API is supported. */
    public static final boolean HAS_INPUT_STREAM_AVAILABLE_API = false;

    /**
     * Instantiates a new device config constants.
     */
    private DeviceConfigConstants() {
    }
}
