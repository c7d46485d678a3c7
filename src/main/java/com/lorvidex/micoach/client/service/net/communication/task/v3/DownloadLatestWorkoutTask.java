/*
 * Fetches the single most recent completed workout for one activity, removes local workouts after
 * its date and saves it. The activity id comes from "IntArg2" in the task bundle; when that id is
 * NONE, the activity list is derived from global settings instead. getWorkoutTypeFilterParams is
 * the overridable hook that appendTypeParams places at the end of the path. Requests use GET with
 * user credentials and a retry limit of zero.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.util.WorkoutTypeUtils;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponseEntry;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.google.inject.Inject;

import java.util.Locale;

import org.springframework.http.HttpMethod;

/**
 * Gets latest workout from the server, removes local workouts after its date and saves it.
 */
public class DownloadLatestWorkoutTask extends AbstractCompletedWorkoutTask<WorkoutsResponseEntry> {

    private static final String SERVICE_PATH =
            "Users/{userId}/workouts/latest?fields=general,stats,movements,intervals,dataPoints,trainingComponents&activity=%s";

    /**
     * Zero is passed to setMaxRetry in the constructor.
     */
    private static final int MAX_RETRY_COUNT = 0;

    private static final String SUPPORTED_WORKOUT_TYPES = "free,custom,plan,v3Assessment,paceAssessment,pack,manual";

    @Inject
    private GlobalSettingsService globalSettingsService;

    public DownloadLatestWorkoutTask(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data, WorkoutsResponseEntry.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
        setMaxRetry(MAX_RETRY_COUNT);
    }

    @Override
    protected String getServicePath() {
        String activityTypes;
        // getActivityTypeId falls back to the NONE id when the bundle has no "IntArg2", so an
        // absent argument takes this branch.
        if (getActivityTypeId() == ActivityTypeId.NONE.getId()) {
            activityTypes = WorkoutTypeUtils.getActivityTypesString(globalSettingsService);
        } else {
            // A specific activity id is mapped through fromInt to its enum, and that enum's text
            // value becomes the only activity in the query.
            activityTypes = ActivityTypeId.fromInt(getActivityTypeId()).getTextValue();
        }

        String servicePathWithNoTypeParams = String.format(Locale.ENGLISH, SERVICE_PATH, activityTypes);
        // The type filter is appended after formatting, so the path ends like
        // "&activity=<types>&type=free,custom,plan,v3Assessment,paceAssessment,pack,manual" unless
        // a subclass overrides the hook.
        return appendTypeParams(servicePathWithNoTypeParams);

    }

    private String appendTypeParams(String servicePath) {
        return String.format(Locale.ENGLISH, "%s&type=%s", servicePath, getWorkoutTypeFilterParams());
    }

    /**
     * All supported workout type
     * 
     * @return comma separated workout types which are supported by this request
     */
    protected String getWorkoutTypeFilterParams() {
        return SUPPORTED_WORKOUT_TYPES;
    }

    @Override
    protected void processResponse(WorkoutsResponseEntry response) throws ServerCommunicationException {
        // Removal uses the same activity id as the request and runs before saveWorkout stores the
        // response.
        removeWorkoutsAfterDate(response, getActivityTypeId());
        saveWorkout(response, false, true);
    }

    private int getActivityTypeId() {
        return getData().getInt("IntArg2", ActivityTypeId.NONE.getId());
    }

}
