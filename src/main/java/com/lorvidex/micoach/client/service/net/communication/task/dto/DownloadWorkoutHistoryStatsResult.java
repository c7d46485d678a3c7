/*
 * Wraps an array of workout history stats entries as an OpenApiV3Response; entries stays null
 * until set, and the setter keeps the given array itself rather than a copy.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

public class DownloadWorkoutHistoryStatsResult implements OpenApiV3Response
{

	private DownloadWorkoutHistoryStatsResultEntry[] entries;

    public DownloadWorkoutHistoryStatsResultEntry[] getEntries()
    {
        return entries;
    }

    public void setEntries( DownloadWorkoutHistoryStatsResultEntry[] rows )
    {
        this.entries = rows;
    }

    



}
