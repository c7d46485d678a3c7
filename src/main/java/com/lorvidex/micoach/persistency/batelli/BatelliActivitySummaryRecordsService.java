package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivitySummaryRecordDataPoint;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Date;
import java.util.List;

/**
 * Service for reading and writing BatelliActivitySummaryRecordDataPoint
 *
 */
public interface BatelliActivitySummaryRecordsService
{

    /**
     * List the user activity summary records
     * @return list of {@link BatelliActivitySummaryRecordDataPoint}
     * @throws DataAccessException if an error occurs
     */
    List<BatelliActivitySummaryRecordDataPoint> getRecords()
        throws DataAccessException;

    /**
     * save list of the user last activity summary record
     * @param activitySummaryRecords the activity summary to save
     * @throws DataAccessException if an error occurs
     */
    void saveRecords( List<BatelliActivitySummaryRecordDataPoint> activitySummaryRecords )
        throws DataAccessException;

    /**
     * Removes every stored summary record.
     */
    public void clearRecords()
        throws DataAccessException;

    /**
     * The download converter calls this with the current time when it detects a counter reset.
     */
    public void removeAllRecordsForGivenDay( Date date )
        throws DataAccessException;

    /**
     * Range variant of getRecords(). The no-argument form returns all records.
     */
    public List<BatelliActivitySummaryRecordDataPoint> getRecords( Date startDate, Date endDate )
        throws DataAccessException;

    /**
     * Method checks that there is any not empty record saved in db.
     * 
     * @throws DataAccessException
     */
    public boolean hasNotEmptyRecord()
        throws DataAccessException;

}
