/*
 * Turns one comma-separated workout record into a WorkoutEvent. parse hands the string to
 * doParseEvent, which splits it, reads the timestamp from field 0 and a byte event code from field
 * 1, and picks the event kind by finding the code in one of the sorted code tables. Each kind
 * reads its own fixed field positions. The GPS kind is built through the injected
 * ReadingEventFactory, and every event built gets the code and timestamp set on it at the end.
 * Empty numeric fields read as zero, an unknown code gives null, and any other failure reaches the
 * caller as an IOException.
 */
package com.lorvidex.micoach.migration.workout.data.parser;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEventFactory;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutEventParser
{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutEventParser.class);
    
    // Code arrays must stay sorted, they are searched with Arrays.binarySearch
    private static final byte[] LAP_MARKER_CODES = new byte[] {30, 31, 32, 33};
    
    /**
     * Codes 126 and 127 sit at the top of the signed byte range that Byte.valueOf accepts for
     * field 1.
     */
    private static final byte[] GPS_MARKER_CODES = new byte[] {0, 2, 3, 6, 7, 14, 15, 126, 127};
    
    private static final byte[] HRM_MARKER_CODES = new byte[] {13};
    
    private static final byte[] NARRATION_MARKER_CODES = new byte[] {11};
    
    private static final byte[] SONG_MARKER_CODES = new byte[] {12};

    private static final String FIELD_DELIMITER = ",";

    /**
     * Field indexes into the array that split returns. Positions are fixed per event kind, so the
     * writer of these records and these constants must agree.
     */
    private static final int ALL_READING_TIMESTAMP_POS = 0;
    private static final int ALL_READING_EVENT_CODE_POS = 1;

    private static final int GPS_READING_LATITUDE_POS = 2;
    private static final int GPS_READING_LONGITUDE_POS = 3;
    private static final int GPS_READING_ALTITUDE_POS = 4;
    private static final int GPS_READING_ACCURACY_POS = 5;
    private static final int GPS_READING_CALORIES_POS = 6;
    private static final int GPS_READING_INTERVAL_ORDER_POS = 7;
    private static final int GPS_READING_SPEED_POS = 8;
    private static final int GPS_READING_DISTANCE_POS = 9;
    private static final int GPS_READING_PHONE_TIMESTAMP_POS = 10;
    /**
     * Optional heart-rate field of a GPS record. Fields 11 and 12 are not read.
     */
    private static final int GPS_READING_HR_POS = 13;

    private static final int HR_EVENT_CALORIES_POS = 2;
    private static final int HR_EVENT_DISTANCE_POS = 3;
    private static final int HR_EVENT_INTERVAL_ORDER_POS = 4;
    private static final int HR_EVENT_SPEED_POS = 5;
    private static final int HR_EVENT_HR_VALUE_POS = 8;

    private static final int NARRATION_MARKER_TRIGGER_POS = 2;
    private static final int NARRATION_MARKER_TARGET_SPEED_POS = 3;
    private static final int NARRATION_MARKER_DURATION_TYPE_POS = 5;
    private static final int NARRATION_MARKER_DURATION_POST = 4;

    private static final int SONG_EVENT_SONGINFO_POS = 2;

    /**
     * Used only on the GPS path, where it combines the GPS reading, the optional heart-rate
     * reading and the calories, speed and distance values.
     */
    private ReadingEventFactory eventFactory;
    
    /**
     * Initializes parser
     * 
     * @param eventFactory
     *        reading event factory
     */
    @Inject
    public WorkoutEventParser(ReadingEventFactory eventFactory)
    {
        this.eventFactory = eventFactory;
    }
    
    /**
     * Parses workout event from input string
     * 
     * @param next
     *        string to parse
     * @return parsed workout event
     * @throws IOException
     *         if parsing fails
     */
    public WorkoutEvent parse(String next) throws IOException
    {
        // Any Throwable is caught, including a NumberFormatException from a bad number or an
        // ArrayIndexOutOfBoundsException from a record with too few fields. The cause is attached
        // so the real error is still there.
        try
        {
            // A null return is not an error: it means the event code matched none of the code
            // tables.
            WorkoutEvent event = doParseEvent(next);
            return event;
        }
        catch (Throwable throwable)
        {
            LOGGER.warn("Cant parse workout event record.", throwable);
            IOException wrapException = new IOException("Can not parse string: " + next);

            System.out.println(throwable.toString());

            wrapException.initCause(throwable);
            throw wrapException; 
        }
    }
    
    private WorkoutEvent doParseEvent(String next)
    {
        // String.split drops trailing empty strings. For example, "5,3,,," gives a length of 2, so
        // trailing optional fields may be missing from the array.
        String[] splits = next.split(FIELD_DELIMITER);
        
        long timestamp = toLong(splits[ALL_READING_TIMESTAMP_POS]);
        // Byte.valueOf accepts only -128..127, so a code such as "200" throws here and parse wraps
        // it as an IOException.
        byte eventCode = Byte.valueOf(splits[ALL_READING_EVENT_CODE_POS]);
        
        WorkoutEvent event = null;
        
        if (isEvent(eventCode, LAP_MARKER_CODES))
        {
            // The boolean is true only for the lowest lap code, 30. The codes 31, 32 and 33 give
            // false.
            event = new LapMarker(timestamp, eventCode == LAP_MARKER_CODES[0], 0);
        }
        else if (isEvent(eventCode, GPS_MARKER_CODES))
        {
            event = convertToReadingEvent(eventCode, timestamp, splits);
        }
        else if (isEvent(eventCode, HRM_MARKER_CODES))
        {
            event = convertHrmToReadingEvent(eventCode, timestamp, splits);
        }
        else if (isEvent(eventCode, NARRATION_MARKER_CODES))
        {
            // The narration and song constructors take no timestamp. They get the timestamp from
            // the shared block further down.
            event =
                new NarrationEvent(toInt(splits[NARRATION_MARKER_TRIGGER_POS]),
                    toInt(splits[NARRATION_MARKER_TARGET_SPEED_POS]),
                    toInt(splits[NARRATION_MARKER_DURATION_POST]),
                    toInt(splits[NARRATION_MARKER_DURATION_TYPE_POS]));
        }
        else if (isEvent(eventCode, SONG_MARKER_CODES))
        {
            event = new SongStartEvent(splits[SONG_EVENT_SONGINFO_POS]);
        }
        
        // The code and timestamp are stamped on every kind of event here, including the
        // factory-built reading event.
        if (event != null)
        {
            event.setEventCode(eventCode);
            event.setTimestamp(timestamp);
        }
        
        return event;
    }
    
    /**
     * An HRM record is read as: field 2 calories, field 3 distance, field 4 interval order, field
     * 5 speed, and field 8 heart rate. Every value is parsed as an int.
     */
    private WorkoutEvent convertHrmToReadingEvent(byte eventCode, long timestamp, String[] splits)
    {
        ReadingEvent hrReading = new ReadingEvent();
        hrReading.setCalories(toInt(splits[HR_EVENT_CALORIES_POS]));
        hrReading.setDistance(toInt(splits[HR_EVENT_DISTANCE_POS]));
        hrReading.setIntervalOrderNumber(toInt(splits[HR_EVENT_INTERVAL_ORDER_POS]));
        hrReading.setSpeed(toInt(splits[HR_EVENT_SPEED_POS]));
        hrReading.setHrm(toInt(splits[HR_EVENT_HR_VALUE_POS]));
        return hrReading;
    }
    
    private ReadingEvent convertToReadingEvent(byte eventCode, long timestamp, String[] splits)
    {
        HrmReading hrmReading = null;
        GpsReading gpsReading = GpsReading.empty();
        // The length check is needed because split removes a trailing empty HR field. For a
        // 13-field record, splits.length is 13, which is not greater than 13, so hrmReading stays
        // null.
        if (splits.length > GPS_READING_HR_POS && !"".equals(splits[GPS_READING_HR_POS]))
        {
            HeartRateData heartRateData = new HeartRateData(toInt(splits[GPS_READING_HR_POS]));
            heartRateData.setTimestamp(timestamp);
            hrmReading = new HrmReading(heartRateData);
        }
        
        gpsReading.setStatusCode(eventCode);
        gpsReading.setTimestamp(timestamp);
        gpsReading.setLatitude(toDouble(splits[GPS_READING_LATITUDE_POS]));
        gpsReading.setLongitude(toDouble(splits[GPS_READING_LONGITUDE_POS]));
        gpsReading.setAltitude(toFloat(splits[GPS_READING_ALTITUDE_POS]));
        gpsReading.setAccuracy(toFloat(splits[GPS_READING_ACCURACY_POS]));
        gpsReading.setIntervalOrderNumber(toInt(splits[GPS_READING_INTERVAL_ORDER_POS]));
        // The stored phone timestamp is the field value multiplied by 10. For example, "1234"
        // becomes 12340.
        gpsReading.setPhoneTimestamp(toLong(splits[GPS_READING_PHONE_TIMESTAMP_POS]) * 10);
        
        return eventFactory.create(gpsReading,
            hrmReading,
            toInt(splits[GPS_READING_CALORIES_POS]),
            toInt(splits[GPS_READING_SPEED_POS]),
            toInt(splits[GPS_READING_DISTANCE_POS]));
    }
    
    private long toLong(String string)
    {
        long value = 0;
        if (string != null && !"".equals(string))
        {
            value = Long.valueOf(string);
        }
        return value;
    }
    
    private int toInt(String string)
    {
        int value = 0;
        if (string != null && !"".equals(string))
        {
            value = Integer.valueOf(string);
        }
        return value;
    }
    
    private float toFloat(String string)
    {
        Float value = 0f;
        if (string != null && !"".equals(string))
        {
            value = Float.valueOf(string);
        }
        return value;
    }
    
    private double toDouble(String string)
    {
        Double value = 0D;
        if (string != null && !"".equals(string))
        {
            value = Double.valueOf(string);
        }
        return value;
    }
    
    private boolean isEvent(byte eventCode, byte[] eventCodes)
    {
        // binarySearch gives the non-negative index when the code is found, and a negative
        // insertion point when it is not. So index > -1 means the code is present.
        int index = Arrays.binarySearch(eventCodes, eventCode);
        return index > -1;
    }
}
