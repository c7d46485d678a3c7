package com.lorvidex.micoach.client.store.domain.batelli;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;

/**
 * One activity sample per row, keyed by its timestamp in seconds. Saving another sample with the
 * same timestamp addresses the same row.
 */
@DatabaseTable(tableName = BatelliActivityRecordDataPoint.TABLE_NAME)
public class BatelliActivityRecordDataPoint implements IdentifiableEntity<Long> {
    
    /** The Constant TABLE_NAME. */
    public static final String TABLE_NAME = "BatelliActivityRecordDataPoint";
    
    /** The Constant COLUMN_DISTANCE. */
    public static final String COLUMN_DISTANCE = "distance";
    
    /** The Constant COLUMN_CALORIES. */
    public static final String COLUMN_CALORIES = "calories";
    
    /** The Constant COLUMN_SPEED. */
    public static final String COLUMN_SPEED = "speed";
    
    /** The Constant COLUMN_STEPS. */
    public static final String COLUMN_STEPS = "steps";
    
    /** The Constant COLUMN_HR. */
    public static final String COLUMN_HR = "heartRate";
    
    /** The Constant COLUMN_TIMESTAMP. */
    public static final String COLUMN_TIMESTAMP = "timestamp";
    
    /** The Constant COLUMN_DATE. */
    public static final String COLUMN_DATE = "date";
    
    /** The Constant COLUMN_RESET. */
    public static final String COLUMN_RESET = "reset";
    
    /** data quality column name. */
    public static final String COLUMN_HR_QUALITY = "heartRateQuality";
    
    /** The Constant COLUMN_ACTIVITY_STATUS. */
    public static final String COLUMN_ACTIVITY_STATUS = "activityStatus";
    
    /**
     * Distance of data point during activity.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_DISTANCE, dataType = DataType.LONG)
    private long distance;
    
    @DatabaseField(canBeNull = false, columnName = COLUMN_CALORIES, dataType = DataType.INTEGER)
    private int calories;
    
    /**
     * Average speed of data point during activity.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_SPEED, dataType = DataType.FLOAT)
    private float speed;
    
    /**
     * count of steps during the activity.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_STEPS, dataType = DataType.LONG)
    private long steps;
    
    /**
     * Average HR of data point during activity.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_HR, dataType = DataType.INTEGER)
    private int heartRate;
    
    /**
     * Required integer column; there is no default besides the int default of 0.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, columnName = COLUMN_HR_QUALITY)
    private int heartRateQuality;
    
    /**
     * Date of data point during activity, stored as a date string.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_DATE, dataType = DataType.DATE_STRING)
    private Date date;
    
    /**
     * Timestamp of data point during activity, in seconds.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TIMESTAMP, id = true, dataType = DataType.LONG)
    private long timestamp;
    
    /**
     * Nullable column. New points start as SAVED until a caller sets another status.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_ACTIVITY_STATUS)
    private ActivityStatus activityStatus = ActivityStatus.SAVED;
    
    /**
     * Reset flag of the activity data.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_RESET)
    private boolean reset = false;
    
    /**
     * The timestamp doubles as the row id, so the id is in seconds, not milliseconds.
     */
    @Override
    public Long getId() {
        return this.timestamp;
    }
    
    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }
    
    /**
     * @param timestamp
     *            the timestamp to set
     */
    public void setTimestamp(long timestamp) {
        // Setting the timestamp also overwrites date, keeping the two in step.
        this.timestamp = timestamp;
        
        // The resulting instant does not depend on the default time zone. It equals the timestamp
        // scaled to milliseconds.
        Calendar c = Calendar.getInstance();
        // This is long arithmetic, so it cannot overflow int. For example, 1,500 s becomes
        // 1,500,000 ms.
        c.setTimeInMillis(timestamp * 1000);
        
        this.date = c.getTime();
    }
    
    /**
     * @return the distance
     */
    public long getDistance() {
        return this.distance;
    }
    
    /**
     * @param distance
     *            the distance to set
     */
    public void setDistance(long distance) {
        this.distance = distance;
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
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
    
    /**
     * @return the speed
     */
    public float getSpeed() {
        return this.speed;
    }
    
    /**
     * @param speed
     *            the speed to set
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    
    /**
     * @return the calories
     */
    public int getCalories() {
        return this.calories;
    }
    
    /**
     * @param calories
     *            the calories to set
     */
    public void setCalories(int calories) {
        this.calories = calories;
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
    public void setSteps(long steps) {
        this.steps = steps;
    }
    
    /**
     * @return the heartRateQuality
     */
    public int getHeartRateQuality() {
        return this.heartRateQuality;
    }
    
    /**
     * @param heartRateQuality
     *            the heartRateQuality to set
     */
    public void setHeartRateQuality(int heartRateQuality) {
        this.heartRateQuality = heartRateQuality;
    }
    
    /**
     * @return the date
     */
    public Date getDate() {
        return this.date;
    }
    
    /**
     * @param date
     *            the date to set
     */
    public void setDate(Date date) {
        // Only date changes here. The timestamp, which is also the row id, stays as it was, so the
        // two can differ after this call.
        this.date = date;
    }
    
    /**
     * @return the activityStatus
     */
    public ActivityStatus getActivityStatus() {
        return this.activityStatus;
    }
    
    /**
     * @param activityStatus
     *            the activityStatus to set
     */
    public void setActivityStatus(ActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
    }
    
    /**
     * @param reset
     *            the reset to set
     */
    public void setReset(boolean reset) {
        // The column is not nullable; a new point starts with false.
        this.reset = reset;
    }
    
    /**
     * @return the reset
     */
    public boolean isReset() {
        return this.reset;
    }
    
}
