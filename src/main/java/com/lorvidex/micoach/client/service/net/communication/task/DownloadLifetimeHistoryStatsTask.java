/*
 * Replaces the stored lifetime totals for the current activity type filter with the totals the
 * server returns. The request itself comes from GetUsedActivityTypes with no body. processResponse
 * clears the stored NONE-grouping rows for the filter, converts the response into one stats row,
 * and adds it only if the clear succeeded. Storage errors are logged and reported but not thrown,
 * so the task still finishes. When typeFilter is null, the parent's processResponse also runs on
 * the same response.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.GetUsedActivityTypes;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Download the achievements stats from the server.
 */
public class DownloadLifetimeHistoryStatsTask extends GetUsedActivityTypes {
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadLifetimeHistoryStatsTask.class);

    /**
     * Holds the stored stats rows that processResponse clears and refills.
     */
    @Inject
    private WorkoutHistoryStatsService achievementsService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private TimeProvider timeProvider;

    /**
     * Constructor.
     * 
     * @param context
     *            The context
     * @param statusHandler
     *            The handler
     * @param data
     *            The data
     */
    public DownloadLifetimeHistoryStatsTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data);
    }

    /**
     * No request body is sent.
     */
    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    /**
     * Process the data.
     * 
     * @param response
     *            The response
     * @throws ServerCommunicationException
     *             if the response cannot be processed
     */
    @Override
    protected void processResponse(DownloadLifetimeStatsResult response) throws ServerCommunicationException {
        // clear achievements
        boolean cleared = false;
        try {
            // The stored NONE-grouping rows for this filter are cleared before the new row is
            // added. A failure is only logged and reported, and the add below is skipped.
            achievementsService.clear(Grouping.NONE, typeFilter);
            cleared = true;
        } catch (DataAccessException e) {
            String errorMessage = "Unable to clear achievements";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }

        // add achievements
        try {
            List<WorkoutHistoryStatsData> list = convertResponse(response);

            // Adding only after a successful clear keeps old and new NONE-grouping rows for the
            // same filter from being stored together.
            if (cleared) {
                achievementsService.add(list);
            }
        } catch (DataAccessException e) {
            String errorMessage = "Unable to add achievements";
            LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
        }

        //fetch stats if we queried with all activity types id.
        if (this.typeFilter == null) {
            // Only runs for an unfiltered query; a filtered result is stored but not passed on to
            // the parent.
            super.processResponse(response);
        }
    }

    /**
     * Always returns exactly one row: grouping NONE, the current typeFilter (possibly null) as
     * activity type, and interval start 0.
     */
    private List<WorkoutHistoryStatsData> convertResponse(DownloadLifetimeStatsResult response) {
        List<WorkoutHistoryStatsData> retval = new ArrayList<>();
        DownloadLifetimeStatsEntry entry = response.getData();
        WorkoutHistoryStatsData data = new WorkoutHistoryStatsData();
        data.setGrouping(Grouping.NONE);
        data.setActivityTypeId(typeFilter);
        data.setIntervalStart(0L);
        data.setCalories(entry.getTotalCalories());
        data.setDistance((long) entry.getTotalDistance());
        // The (long) casts on the distances drop any fractional part.
        data.setNumWorkouts(entry.getTotalWorkouts());
        // The count of workouts with pace is set from the total workout count.
        data.setNumOfWorkoutsWithPace(entry.getTotalWorkouts());
        data.setTimeCardio(entry.getTotalTimeWithPace());
        data.setDistanceCardio((long) entry.getTotalDistanceWithPace());
        data.setTime(entry.getTotalTime());
        data.setWeight(entry.getTotalWeightLifted());
        // Pace is derived from the cardio distance and cardio time just set, not from the overall
        // totals.
        float pace = UtilsMath.getPaceFromDistanceAndTime(data.getDistanceCardio(), data.getTimeCardio());
        data.setPace(pace);
        // Per-zone figures are left empty, since the response carries none.
        data.setPerZoneStatistics(new PerZoneStatistics());

        retval.add(data);
        return retval;
    }

}
