/*
 * Fetches one page of the user's completed workouts from the v3 workouts endpoint and passes them
 * to the completed-workout storage of the parent class. getServicePath builds the query from the
 * activity types derived from global settings plus the current page and page size. processResponse
 * then records whether another page exists and stores the results, flagging whether this is the
 * first page.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponse;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.google.inject.Inject;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Download completed workouts task
 */
public class DownloadCompletedWorkoutsTask extends AbstractCompletedWorkoutTask<WorkoutsResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadCompletedWorkoutsTask.class);
    /**
     * The three format slots take, in order, the activity types string, the page number and the
     * items per page; the {userId} placeholder is not touched by String.format.
     */
    private static final String SERVICE_PATH =
            "Users/{userId}/workouts?activity=%s&fields=general,stats,details,trainingComponents,publicPageUrl,intervals,movements"
                    + "&page=%d&itemsPerPage=%d&type=free,custom,plan,v3Assessment,paceAssessment,pack,manual";

    @Inject
    private GlobalSettingsService globalSettingsService;

    public DownloadCompletedWorkoutsTask(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data, WorkoutsResponse.class);
    }

    @Override
    protected String getServicePath() {
        String activityTypes = WorkoutTypeUtils.getActivityTypesString(globalSettingsService);
        // Locale.ENGLISH keeps the numbers as plain ASCII digits on any device locale, so page 2
        // with 20 items always yields "&page=2&itemsPerPage=20".
        return String.format(Locale.ENGLISH, SERVICE_PATH, activityTypes, getPage(), getItemsPerPage());
    }

    @Override
    protected void processResponse(WorkoutsResponse response) throws ServerCommunicationException {
        //if we couldn't read nextPage property we can't load more
        setCanLoadMore(!TextUtils.isEmpty(response.getNextPage()));
        LOGGER.debug("setting loadMore: {}", canLoadMore());
        // The second argument is true only for page 1, so the first page of a listing is stored
        // differently from the pages that follow it.
        updateCompletedWorkouts(response, getPage() == 1);
    }

}
