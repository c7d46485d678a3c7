package com.lorvidex.micoach.client.store.domain.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One goal change per calendar day, keyed by the yyyyMMdd form of its date. A later change on the
 * same day addresses the same row.
 */
@DatabaseTable(tableName = BatelliDailyGoalChangeEntry.TABLE_NAME)
public class BatelliDailyGoalChangeEntry implements IdentifiableEntity<String> {
    
    /**
     * The name of table "BatelliDailyGoalChangeEntry".
     */
    public static final String TABLE_NAME = "BatelliDailyGoalChangeEntry";
    
    /**
     * The name of "idColumn" column.
     */
    public static final String ID_COLUMN = "idColumn";
    
    /**
     * The name of "dateColumn" column.
     */
    public static final String DATE_COLUMN = "dateColumn";
    
    /**
     * The name of "dailyGoalTypeColumn" column.
     */
    public static final String DAILY_GOAL_TYPE_COLUMN = "dailyGoalTypeColumn";
    
    /**
     * The name of "dailyGoalValueColumn" column.
     */
    public static final String DAILY_GOAL_VALUE = "dailyGoalValueColumn";
    
    /**
     * The name of "activityStatusColumn" column.
     */
    public static final String ACTIVITY_STATUS_COLUMN = "activityStatusColumn";
    
    /**
     * Built only through setDate or setId; null before either is called.
     */
    @DatabaseField(canBeNull = false, columnName = ID_COLUMN, id = true, dataType = DataType.STRING)
    private String id;
    
    /**
     * Kept as a date string; the id holds only the day part of this value.
     */
    @DatabaseField(canBeNull = false, columnName = DATE_COLUMN, dataType = DataType.DATE_STRING)
    private Date date;
    
    /**
     * ENUM_INTEGER stores the ordinal. Reordering ActivityTrackerMethod constants would change the
     * meaning of stored rows.
     */
    @DatabaseField(canBeNull = false, columnName = DAILY_GOAL_TYPE_COLUMN, dataType = DataType.ENUM_INTEGER)
    private ActivityTrackerMethod dailyGoalType;
    
    @DatabaseField(canBeNull = false, columnName = DAILY_GOAL_VALUE, dataType = DataType.INTEGER)
    private int value;
    
    /**
     * The field that indicating activity status.
     */
    @DatabaseField(canBeNull = true, columnName = ACTIVITY_STATUS_COLUMN)
    private ActivityStatus activityStatus = ActivityStatus.SAVED;
    
    /**
     * @return the id
     */
    @Override
    public String getId() {
        return id;
    }
    
    /**
     * @param date
     *            the date the id is built from, in yyyyMMdd format
     */
    public void setId(Date date) {
        // A local formatter is used because SimpleDateFormat is not thread-safe. The day follows
        // the default time zone, and a null date throws.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        
        this.id = dateFormat.format(date);
    }
    
    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }
    
    /**
     * @param date
     *            the date to set
     */
    public BatelliDailyGoalChangeEntry setDate(Date date) {
        this.date = date;
        
        // The id is derived from the same date, so date and id cannot drift through this setter.
        setId(date);
        
        return this;
    }
    
    /**
     * @return the dailyGoalType
     */
    public ActivityTrackerMethod getDailyGoalType() {
        return dailyGoalType;
    }
    
    /**
     * @param dailyGoalType
     *            the dailyGoalType to set
     */
    public BatelliDailyGoalChangeEntry setDailyGoalType(ActivityTrackerMethod dailyGoalType) {
        this.dailyGoalType = dailyGoalType;
        return this;
    }
    
    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }
    
    /**
     * @param value
     *            the value to set
     */
    public BatelliDailyGoalChangeEntry setValue(int value) {
        this.value = value;
        return this;
    }
    
    /**
     * @return the activityStatus
     */
    public ActivityStatus getActivityStatus() {
        return activityStatus;
    }
    
    /**
     * @param activityStatus
     *            the activityStatus to set
     */
    public BatelliDailyGoalChangeEntry setActivityStatus(ActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
        return this;
    }
}
