/*
 * Narrows the latest-workout download to assessment types, and records only the start time of the
 * newest assessment instead of saving the workout. init forces a "doNotFail" flag into the task
 * bundle before the parent initializes. The type filter hook restricts the request.
 * processResponse converts the response's start time to a UTC Date, truncates it to whole seconds
 * and stores it in local settings.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponseEntry;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.Date;

/**
 * This task is a simple extension to <code>DownloadLatestWorkoutTask</code> which filters workouts by its type
 */
public class DownloadLatestAssessmentWorkout extends DownloadLatestWorkoutTask {

    private static final String ASSESSMENT_TYPE_FILTER = "v3Assessment,paceAssessment";

    @Inject
    private LocalSettingsService localSettingsService;

    public DownloadLatestAssessmentWorkout(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data);
    }

    @Override
    protected void init(Bundle data) {
        // A missing bundle is replaced with an empty one, so the flag can always be set.
        if (data == null) {
            data = new Bundle();
        }
        data.putBoolean("doNotFail", true);
        // The flag is written before super.init, so it is already present when the parent reads
        // the bundle.
        super.init(data);
    }

    @Override
    protected String getWorkoutTypeFilterParams() {
        return ASSESSMENT_TYPE_FILTER;
    }

    @Override
    protected void processResponse(WorkoutsResponseEntry response) throws ServerCommunicationException {
        final Date timestampUTC = DateUtils.formatStringToUTCDate(response.getStartDateTime());
        localSettingsService.setLatestAssessmentTimestampUTC(
                DateUtils.truncateTimestampToNearestSecond(timestampUTC.getTime()));
    }

}
