package com.lorvidex.micoach.client.store.domain.batelli;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class BatelliActivitySummaryRecordDataPoint.
 */
@DatabaseTable(tableName = BatelliActivitySummaryRecordDataPoint.TABLE_NAME)
public class BatelliActivitySummaryRecordDataPoint implements IdentifiableEntity<String> {
    
    /** The Constant TABLE_NAME. */
    public static final String TABLE_NAME = "BatelliActivitySummaryRecordDataPoint";
    
    /**
     * The primary key is a string day key, not a number.
     */
    public static final String ID_COLUMN = "id";
    
    /** The Constant TIMESTAMP_COLUMN. */
    public static final String TIMESTAMP_COLUMN = "timestamp";
    
    /** The Constant TOTAL_DISTANCE_COLUMN. */
    public static final String TOTAL_DISTANCE_COLUMN = "totalDistance";
    
    /** The Constant TOTAL_CALORIES_COLUMN. */
    public static final String TOTAL_CALORIES_COLUMN = "totalCalories";
    
    /** The Constant AVERAGE_HEART_RATE. */
    public static final String AVERAGE_HEART_RATE = "averageHeartRate";
    
    /** The Constant TOTAL_STEPS_COLUMN. */
    public static final String TOTAL_STEPS_COLUMN = "totalSteps";
    
    /**
     * The day key is in yyyyMMdd form and derived from the timestamp. Each calendar day gets one
     * summary row, so saving a second summary for the same day addresses the same row.
     */
    @DatabaseField(canBeNull = false, columnName = ID_COLUMN, id = true, dataType = DataType.STRING)
    private String id;
    
    /**
     * Distance of data point during activity.
     */
    @DatabaseField(canBeNull = false, columnName = TOTAL_DISTANCE_COLUMN, dataType = DataType.LONG)
    private long distance;
    
    /**
     * Stored as LONG, unlike the INTEGER calories of a single data point.
     */
    @DatabaseField(canBeNull = false, columnName = TOTAL_CALORIES_COLUMN, dataType = DataType.LONG)
    private long calories;
    
    /**
     * Timestamp of data point during activity.
     */
    @DatabaseField(canBeNull = false, columnName = TIMESTAMP_COLUMN, dataType = DataType.DATE_STRING)
    private Date timestamp;
    
    /**
     * Average HR of data point during activity.
     */
    @DatabaseField(canBeNull = false, columnName = AVERAGE_HEART_RATE, dataType = DataType.INTEGER)
    private int heartRate;
    
    /**
     * Total steps for the day.
     */
    @DatabaseField(canBeNull = false, columnName = TOTAL_STEPS_COLUMN, dataType = DataType.LONG)
    private long steps;
    
    /**
     * Null until setTimestamp or setId has been called.
     */
    @Override
    public String getId() {
        return this.id;
    }
    
    /**
     * Builds the id from the given date in yyyyMMdd format.
     */
    public void setId(Date date) {
        // A local formatter is used because SimpleDateFormat is not thread-safe. Day boundaries
        // follow the device default time zone, so one instant can yield different ids in different
        // zones.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        
        // A null date throws here.
        this.id = dateFormat.format(date);
    }
    
    /**
     * @return the timestamp
     */
    public Date getTimestamp() {
        return this.timestamp;
    }
    
    /**
     * @param timestamp
     *            the timestamp to set
     */
    public BatelliActivitySummaryRecordDataPoint setTimestamp(Date timestamp) {
        // Storing the timestamp also rebuilds the id, so setting the timestamp is enough to key
        // the row. Like the other setters, this returns this for chaining.
        this.timestamp = timestamp;
        
        setId(timestamp);
        
        return this;
    }
    
    /**
     * @return the steps
     */
    public long getSteps() {
        return this.steps;
    }
    
    /**
     * @param steps
     *            the steps to set
     */
    public BatelliActivitySummaryRecordDataPoint setSteps(long steps) {
        this.steps = steps;
        return this;
    }
    
    public long getDistance() {
        return this.distance;
    }
    
    /**
     * @param distance
     *            the distance to set
     */
    public BatelliActivitySummaryRecordDataPoint setDistance(long distance) {
        this.distance = distance;
        return this;
    }
    
    /**
     * @return the calories
     */
    public long getCalories() {
        return this.calories;
    }
    
    /**
     * @param calories
     *            the calories to set
     */
    public BatelliActivitySummaryRecordDataPoint setCalories(long calories) {
        this.calories = calories;
        return this;
    }
    
    /**
     * @return the heartRate
     */
    public int getHeartRate() {
        return this.heartRate;
    }
    
    /**
     * @param heartRate
     *            the heartRate to set
     */
    public BatelliActivitySummaryRecordDataPoint setHeartRate(int heartRate) {
        this.heartRate = heartRate;
        return this;
    }
}
