package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Date;
import java.util.List;

/**
 * Persistence of activity records downloaded from the tracker. Dates select records by day or
 * range; status and reset flag mark their sync state.
 */
public interface BatelliActivityRecordService
{
    /**
     * Adds a single record. Lists of records are stored through saveActivityRecordPointList.
     */
    void addNewRecord( BatelliActivityRecordDataPoint batelliActivityRecordDataPoint )
        throws DataAccessException;

    /**
     * Method loads only saved records from DB.
     *
     * @throws DataAccessException
     */
    public List<BatelliActivityRecordDataPoint> loadOnlySavedActivityRecords()
        throws DataAccessException;

    /**
     * The download converter calls this with the earliest date it kept, before saving the new
     * list, so the downloaded range is written after this removal.
     */
    public void removeAfterThisRecord( Date timestamp )
        throws DataAccessException;

    /**
     * Method loads daily maximum of activity records for each date between startDate and endDate.
     * 
     * @param startDate
     * @param endDate
     * @throws DataAccessException
     */
    public List<BatelliActivityRecordDataPoint> loadActivityRecordDailyMax( Date startDate, Date endDate )
        throws DataAccessException;

    /**
     * Records whose reset flag is set. The converter sets the flag on the first record after a
     * detected counter drop and on records that start a new day.
     */
    public List<BatelliActivityRecordDataPoint> getResetRecords()
        throws DataAccessException;

    /**
     * Sets or clears the reset flag on one stored record.
     */
    public void updateReset( BatelliActivityRecordDataPoint dataPoint, boolean reset )
        throws DataAccessException;

    /**
     * The converter passes the current time here, not the date of a downloaded record.
     */
    public void removeAllRecordsForGivenDay( Date date )
        throws DataAccessException;

    /**
     * Unlike the other methods, this declares no DataAccessException.
     */
    public void removeAll();

    /**
     * Lookup by a raw long timestamp, unlike the Date parameters used elsewhere.
     */
    public BatelliActivityRecordDataPoint getRecord( long timestamp )
        throws DataAccessException;

    /**
     * Final step of a conversion, after the stale range and reset marks have been handled.
     */
    void saveActivityRecordPointList( List<BatelliActivityRecordDataPoint> batelliActivityRecordDataPointList )
        throws DataAccessException;

    /**
     * Method looks for the last synchronized activity record in database.
     * 
     * @return last record
     */
    public BatelliActivityRecordDataPoint loadLastSynchronizedActivityRecord()
        throws DataAccessException;

    /**
     * Method returns timestamp of first record from the given day.
     * 
     * @param date
     */
    public long getFirstTodaysRecordTimestamp( Date date )
        throws DataAccessException;

    /**
     * Method returns all records included in date range and all items for provided statues.
     * 
     * @param startDate
     * @param endDate
     * @param statuses
     * @throws DataAccessException
     */
    public List<BatelliActivityRecordDataPoint> getRecords( Date startDate, Date endDate, ActivityStatus... statuses )
        throws DataAccessException;

    /**
     * Load latest Batelli Activity Record
     * 
     * @throws DataAccessException is thrown if there is any error during fetching data from database
     */
    public BatelliActivityRecordDataPoint getLastRecord()
        throws DataAccessException;

    /**
     * Counts days in the range whose records reach goal for the given tracker method.
     */
    public int dailyGoalCompletedCount( Date startDate, Date endDate, int goal, ActivityTrackerMethod method )
        throws DataAccessException;

    /**
     * Changes the status of every given record to status.
     */
    void updateRecordsStatus( List<BatelliActivityRecordDataPoint> records, ActivityStatus status )
        throws DataAccessException;

    List<BatelliActivityRecordDataPoint> getRecords( ActivityStatus status )
        throws DataAccessException;

    /**
     * Returns a boolean, unlike removeRecords(ActivityStatus), which returns nothing.
     */
    public boolean removeRecords( List<BatelliActivityRecordDataPoint> records )
        throws DataAccessException;

    public void removeRecords( ActivityStatus status )
        throws DataAccessException;

    /**
     * Gets intra-day records for the given date
     * @param date
     * @return list of <code>BatelliActivityRecordDataPoint</code>
     * @throws DataAccessException is thrown if there is any error during fetching data from database
     */
    public List<BatelliActivityRecordDataPoint> loadActivityIntraDayRecords( Date date )
        throws DataAccessException;

    /**
     * Method checks that there is any not empty record saved in db.
     * 
     * @throws DataAccessException
     */
    public boolean hasNotEmptyRecord()
        throws DataAccessException;

}
