/*
 * Builds the result of one stored fitness test workout and posts it to the OpenApi v3 fitness
 * tests path. init finds the workout by the timestamp in the bundle and throws an
 * IllegalStateException when it cannot be read or does not exist, so getBody can rely on a
 * non-null workout. getBody turns the workout's statistics and fitness zones into a
 * FitnessTestOpenApiV3Request. processResponse clears the zones-dirty flag in the local settings
 * only after the server has accepted the upload.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.FitnessTestOpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.IntensityZone;
import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.Results;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3VoidResponse;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * Uploads the result of the active fitness test (the zones it found) to the OpenApi v3 server,
 * POST Users/{userId}/fitness/tests. Afterwards the zones are no longer dirty.
 * <p>
 * Bundle: "extra_workout_ts" the timestamp of the fitness test workout.
 */
public class UploadFitTestResultTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3VoidResponse> {

    /**
     * Relative path of the v3 service, with a {userId} placeholder in it.
     */
    private static final String SERVICE_PATH = "Users/{userId}/fitness/tests";

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Fitness test workout found in init; everything getBody sends is read from it.
     */
    private CompletedWorkout workout;

    public UploadFitTestResultTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, OpenApiV3VoidResponse.class);
        // The request is made with user credentials, and POST adds a new test result.
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.POST);
    }

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        // A missing key yields -1, which is looked up like any other timestamp; if no workout has
        // it, the null check below throws.
        long workoutTs = bundle.getLong("extra_workout_ts", -1L);
        try {
            workout = workoutService.findWorkoutByTimestamp(workoutTs);
        } catch (DataAccessException e) {
            // A read failure becomes an unchecked exception that keeps the original as its cause,
            // so init never ends without a workout.
            throw new IllegalStateException("Can not read the fitness test workout.", e);
        }
        if (workout == null) {
            throw new IllegalStateException("No fitness test workout at " + workoutTs);
        }
    }

    @Override
    protected OpenApiV3Request getBody() {
        WorkoutStatistics statistics = workout.getStatistics();
        FitnessTestOpenApiV3Request request = new FitnessTestOpenApiV3Request();
        request.setName(workout.getWorkoutName());
        request.setUserComment(workout.getUserNote());
        // The stored workout timestamp is used as milliseconds since the epoch.
        request.setFitnessDateTime(new Date(workout.getWorkoutTs()));
        // The uploaded test is always flagged as the active one.
        request.setIsActive(Boolean.TRUE);
        // Results take distance, duration in seconds, average heart rate, maximum heart rate and
        // whole-number calories, in this order. The average heart rate comes from the workout and
        // the other values from its statistics.
        request.setResults(new Results(statistics.getTotalDistance(), statistics.getTotalWorkoutDurationSecs(),
                workout.getAvgHeartRate(), statistics.getMaxHeartRate(), statistics.getTotalCaloriesInt()));
        List<IntensityZone> zones = new ArrayList<IntensityZone>();
        // A workout without zones still sends an empty zone list, not a null one.
        if (workout.getFitnessZones() != null) {
            for (FitnessZone zone : workout.getFitnessZones()) {
                // Each zone's color id and coaching method are mapped to their text values, and
                // the lower and upper boundaries are sent as stored.
                zones.add(new IntensityZone(MiCoachZoneType.fromValue(zone.getColorId()).getTextValue(),
                        CoachingMethod.fromValue(zone.getCoachingMethod()).getTextValue(), zone.getLowerBoundary(),
                        zone.getUpperBoundary()));
            }
        }
        request.setIntensityZones(zones);
        return request;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV3VoidResponse response) throws ServerCommunicationException {
        // Runs only after a successful answer, so the zones stay dirty when the upload fails.
        localSettingsService.setZonesDirty(false);
    }
}
