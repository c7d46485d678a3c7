/*
 * Declares storage for daily goal changes: a tracker method and goal value saved over time.
 * Entries are read by date range, as the latest up to a date, or as the current goal.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Date;
import java.util.List;

public interface BatelliDailyGoalChangeService
{

    List<BatelliDailyGoalChangeEntry> getDailyGoals( Date date, Date date2 )
        throws DataAccessException;

    /**
     * The converter calls this with a cutoff 24 hours ahead, before initDailyGoalChange, so
     * entries past that cutoff are removed first.
     */
    void removeAfterDate( Date date2 )
        throws DataAccessException;

    boolean saveDailyGoalChange( ActivityTrackerMethod method, int value )
        throws DataAccessException;

    BatelliDailyGoalChangeEntry getLastDailyGoalUpToGivenDate( Date lastResetDate )
        throws DataAccessException;

    void update( List<BatelliDailyGoalChangeEntry> goals )
        throws DataAccessException;

    List<BatelliDailyGoalChangeEntry> loadOnlySavedDailyGoals()
        throws DataAccessException;

    public void initDailyGoalChange( Date date )
        throws DataAccessException;

    public BatelliDailyGoalChangeEntry getDailyGoal()
        throws DataAccessException;
}
