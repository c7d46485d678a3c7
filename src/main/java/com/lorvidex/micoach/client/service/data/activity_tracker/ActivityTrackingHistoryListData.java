/*
 * Plain holder for a list of per-day activity tracking data. The list is stored and returned as
 * given, and is null until set.
 */
package com.lorvidex.micoach.client.service.data.activity_tracker;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;

import java.util.List;

public class ActivityTrackingHistoryListData
{
    private List<ActivityTrackingDayData> historyList;

    public void setHistoryList( List<ActivityTrackingDayData> historyList )
    {
        this.historyList = historyList;
    }

    public List<ActivityTrackingDayData> getHistoryList()
    {
        return historyList;
    }
}
