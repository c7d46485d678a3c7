/*
 * Runs as one OpenApi v2 call. init reads the server workout id and the timestamp from the bundle,
 * and the base class posts the request that createRequest builds. processResponse is skipped when
 * the task was cancelled; otherwise it checks the answer, rebases the event timestamps on
 * workoutTs, and writes the readings and then the markers into the local workout found by that
 * timestamp. Storage failures are rethrown as a coded ServerCommunicationException, and every
 * failure shows the same message.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetCompletedWorkoutResponseV4;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.MobileWsRequest;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutTimestampConverter;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads the recorded data (readings with the route, and markers) of a completed workout from
 * the mobile web service. The event timestamps are made absolute, and the data is stored for the
 * workout when the device has none yet.
 * <p>
 * Bundle: "IntArg1" the completed workout id on the server, "LongArg1" the workout timestamp.
 */
public class DownloadWorkoutDataTask extends AbstractOpenApiV2ServerCommunicationTask<GetCompletedWorkoutResponseV4> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadWorkoutDataTask.class);

    private static final String SERVICE_PATH = "GetCompletedWorkoutV4";

    @Inject
    @Named("downloadWorkoutDataErrorId")
    private int resIdError;

    @Inject
    @Named("downloadWorkoutDataStatusId")
    private int resIdStatus;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private WorkoutDataFactory workoutDataFactory;

    private int completedWorkoutId;

    private long workoutTs;

    public DownloadWorkoutDataTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, GetCompletedWorkoutResponseV4.class);
    }

    @Override
    protected void init(Bundle data) {
        super.init(data);
        // Missing keys give -1, which is not checked: the request then carries id -1 and the local
        // lookup searches for timestamp -1.
        completedWorkoutId = data.getInt("IntArg1", -1);
        workoutTs = data.getLong("LongArg1", -1L);
    }

    @Override
    protected MobileWsRequest createRequest() {
        // The status is posted here because the base runTask calls createRequest only after the
        // URL and activation code checks pass, just before sending.
        statusChanged(resIdStatus);
        return new GetCompletedWorkoutRequest(completedWorkoutId);
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(GetCompletedWorkoutResponseV4 response) throws ServerCommunicationException {
        GetCompletedWorkoutResponseV4.WorkoutSummary summary = response.getWorkoutSummary();
        // If any of the three parts is missing, the task fails with DOWNLOAD_WORKOUT_DATA_ERROR
        // before anything is converted or stored.
        if (summary == null || summary.getWorkoutDataPoints() == null || summary.getWorkoutMarkers() == null) {
            throw new ServerCommunicationException(ServerCommunicationErrorCodes.DOWNLOAD_WORKOUT_DATA_ERROR);
        }
        List<WorkoutEvent> dataPoints = summary.getWorkoutDataPoints().getAll();
        List<WorkoutEvent> markers = summary.getWorkoutMarkers().getAll();
        // This must run before storing, so that the stored events carry times made absolute
        // against workoutTs.
        new WorkoutTimestampConverter().updateTimestamps(workoutTs, dataPoints, markers);

        try {
            CompletedWorkout workout = completedWorkoutService.findWorkoutByTimestamp(workoutTs);
            // With no local workout for the timestamp, or with data already stored for it, the
            // answer is dropped without an error, so downloading twice never duplicates or
            // overwrites events.
            if (workout != null && !workoutDataFactory.isDataExistsForWorkout(workout)) {
                WorkoutDataService dataService = workoutDataFactory.createDataService(workout);
                // Copies the readings so that one addEvents call gets them followed by the
                // markers, leaving the answer's lists unchanged.
                List<WorkoutEvent> events = new ArrayList<WorkoutEvent>(dataPoints);
                events.addAll(markers);
                dataService.addEvents(events);
                dataService.flush();
                LOGGER.debug("Stored {} downloaded events of workout {}", events.size(), completedWorkoutId);
            }
        } catch (DataAccessException e) {
            // The constructors take no cause, so initCause attaches the storage failure;
            // ErrorCodeExtractor then reports the code from this exception.
            ServerCommunicationException ex = new ServerCommunicationException(
                    ServerCommunicationErrorCodes.DOWNLOAD_WORKOUT_DATA_ERROR);
            ex.initCause(e);
            throw ex;
        }
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        // One message is used for every failure, whatever its type or codes.
        return resIdError;
    }

    /**
     * Body of GetCompletedWorkoutV4: the id of the completed workout on the server.
     */
    static class GetCompletedWorkoutRequest extends MobileWsRequest {

        /**
         * The only field of the body; the API key and access token are set by the base class.
         */
        private final int completedWorkoutId;

        GetCompletedWorkoutRequest(int completedWorkoutId) {
            this.completedWorkoutId = completedWorkoutId;
        }
    }
}
