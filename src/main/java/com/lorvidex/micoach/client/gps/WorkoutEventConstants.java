package com.lorvidex.micoach.client.gps;

/**
 * Constants associated with workout event
 * 
 */
public final class WorkoutEventConstants {

    /**
     * default gps event
     */
    public static final byte GPS_EVENT = 0;

    /**
     * Indicates that user has hit "Pause" button
     */
    public static final byte PAUSE_EVENT = 2;

    /**
     * Indicates that user has hit "Resume" button
     */
    public static final byte RESUMED_EVENT = 3;

    /**
     * Indicates that GPS signal was lost.
     */
    public static final byte GPS_LOST_EVENT = 6;

    /**
     * Indicates that GPS signal was found.
     */
    public static final byte GPS_FOUND_EVENT = 7;

    /**
     * Indicates that speed and cadence connection was lost.
     */
    public static final byte SDM_LOST_EVENT = 17;

    /**
     * Indicates that speed and cadence connection was found.
     */
    public static final byte SDM_FOUND_EVENT = 16;

    /**
     * Indicates that HRM data changed.
     */
    public static final byte HRM_SDM_EVENT = 13;

    /**
     * Indicates that HRM connection was lost.
     */
    public static final byte HRM_LOST_EVENT = 15;

    /**
     * Indicates that HRM connection was found.
     */
    public static final byte HRM_FOUND_EVENT = 14;

    /**
     * Indicates that song has just started.
     */
    public static final byte SONG_START_EVENT = 12;

    /**
     * Indicates that voice narration has just started.
     */
    public static final byte NARRATION_EVENT = 11;

    /**
     * Indicates that smart workout has changed status
     */
    public static final byte SF_PROGRESS_EVENT = 126;

    /**
     * Invalid GPS event
     */
    public static final byte INVALID_GPS_EVENT = 127;

    /**
     * Automatic lap marker
     */
    public static final byte LAP_MARKER_AUTO_STATUS_CODE = 30;

    /**
     * Indicates that user has hit "Lap" button
     */
    public static final byte LAP_MARKER_MANUAL_STATUS_CODE = 31;

    /**
     * Event for automatic lap split usually first marker after 1 mile
     */
    public static final byte LAP_MARKER_AUTO_SPLIT_MILE = 32;

    /**
     * Event for automatic lap split usually first marker after 1 km
     */
    public static final byte LAP_MARKER_AUTO_SPLIT_KM = 33;

    /**
     * Private constructor
     */
    private WorkoutEventConstants() {
        // Private constructor
    }

}
