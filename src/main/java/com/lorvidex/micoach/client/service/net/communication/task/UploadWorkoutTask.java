/*
 * Sends one segment of a stored workout to the legacy server as a multipart form (message 3,
 * version 1) and reads a tab separated answer. init reads the segment number, segment count and
 * workout index from the bundle and loads the workout. createRequest then fills the common fields
 * and adds either the summary for segment 0 or a data chunk tagged with the server's workout id
 * for later segments. The segments depend on each other: processResponse stores the id returned
 * for segment 0, later segments send it as wrkid, and the last segment marks the workout
 * synchronized.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.converter.AbstractMiCoachHttpMessageConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.WorkoutChunkConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.workout.WorkoutSyncService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Uploads one segment of a saved workout to the legacy server (multipart form, message 3).
 * Segment 0 carries the summary of the workout; the server answers with the completed workout
 * id, which is stored. Every further segment carries one page of the recorded data, as stored,
 * for that id. After the last segment the workout is marked as synchronized.
 * <p>
 * Bundle: "WORKOUT_INDEX" position in the stored workout list, "SEGMENT", "SEGMENT_COUNT".
 * Answer, tab separated: version (1), error code (0 for none), completed workout id.
 */
public class UploadWorkoutTask extends AbstractHttpServerCommunicationTask<UploadWorkoutTask.UploadWorkoutResponse> {

    /** Events per data segment; must match WorkoutSyncService.calcStepsToUpload. */
    private static final int EVENTS_PER_SEGMENT = Integer.MAX_VALUE;

    /**
     * Sent as vers, and also the version the nested converter expects at the start of the answer.
     */
    private static final int UPLOAD_WORKOUT_MESSAGE_VERSION = 1;

    /**
     * Message number sent as msg.
     */
    private static final String MESSAGE_UPLOAD_WORKOUT = "3";

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private WorkoutDataFactory dataFactory;

    @Inject
    private WorkoutSyncService workoutSyncService;

    @Inject
    private DeviceCommonService deviceCommon;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    @Named("upload_workout_sending")
    private int resIdSending;

    @Inject
    @Named("upload_workout_error")
    private int resIdError;

    /**
     * Workout being uploaded; it is loaded in init and saved again after each answer.
     */
    private CompletedWorkout workout;

    /**
     * Zero-based number of this segment: 0 is the summary, and every higher number is a data page.
     */
    private int segment;

    /**
     * Total number of segments in the upload; the segment equal to segmentCount - 1 is the last
     * one.
     */
    private int segmentCount;

    public UploadWorkoutTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, UploadWorkoutResponse.class);
        // The legacy server URL comes from the device common service.
        setServerURL(deviceCommon.getServerUrl());
    }

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        // With both keys missing, the task sends segment 0 of 1, so the summary is also the last
        // segment and marks the workout synchronized.
        segment = bundle.getInt("SEGMENT", 0);
        segmentCount = bundle.getInt("SEGMENT_COUNT", 1);
        try {
            workout = completedWorkoutService.findWorkoutByIndex(bundle.getInt("WORKOUT_INDEX", -1));
        } catch (DataAccessException e) {
            // A read failure is rethrown unchecked, with the original as its cause.
            throw new IllegalStateException("Can not read the workout to upload.", e);
        }
    }

    @Override
    protected List<HttpMessageConverter<?>> createConverters() {
        List<HttpMessageConverter<?>> converters = super.createConverters();
        // Index 0 puts this converter ahead of the inherited ones, so the RestTemplate picks it
        // first when it reads an UploadWorkoutResponse.
        converters.add(0, new UploadWorkoutResponseConverter());
        return converters;
    }

    @Override
    protected void populateHeaders(HttpHeaders requestHeaders) {
        super.populateHeaders(requestHeaders);
        // This is set after the base headers, so the multipart type replaces any content type they
        // set.
        requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
    }

    @Override
    protected Map<String, Object> createRequest() throws ServerCommunicationException {
        // Reports the sending status before the request is built.
        statusChanged(resIdSending);
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        request.put("vers", String.valueOf(UPLOAD_WORKOUT_MESSAGE_VERSION));
        request.put("msg", MESSAGE_UPLOAD_WORKOUT);
        request.put("tgt", "");
        request.put("actcode", localSettingsService.getActivationCode());
        request.put("lang", languageCodeProvider.getLanguageCode());
        request.put("devid", NetConfig.getClientDeviceId());
        request.put("segment", String.valueOf(segment));
        request.put("segcount", String.valueOf(segmentCount));
        // The timestamp is sent in whole seconds; for example, 1500 ms becomes 1, because integer
        // division drops the remainder.
        request.put("wrkts", String.valueOf(workout.getWorkoutTs() / 1000));
        // Segment 0 carries the summary fields; every other segment carries a data chunk for the
        // server id stored after segment 0.
        if (segment == 0) {
            addSummary(request);
        } else {
            // Uses the id that processResponse stored for segment 0, so segment 0 must have
            // finished first.
            request.put("wrkid", String.valueOf(workout.getCompletedWorkoutId()));
            try {
                // The chunk starts (segment - 1) * EVENTS_PER_SEGMENT events into the recorded
                // data and covers EVENTS_PER_SEGMENT events; segment 1 starts at event 0.
                request.put("data", new WorkoutChunkConverter.WorkoutChunk(dataFactory.loadDataService(workout),
                        (segment - 1) * EVENTS_PER_SEGMENT, EVENTS_PER_SEGMENT));
            } catch (DataAccessException e) {
                // A failure to load the recorded data is reported as an upload error, with the
                // original exception as its cause.
                ServerCommunicationException ex = new ServerCommunicationException(
                        ServerCommunicationErrorCodes.UPLOAD_WORKOUT_ERROR);
                ex.initCause(e);
                throw ex;
            }
        }
        return request;
    }

    /**
     * Adds the summary fields sent only with segment 0; every number goes out as a decimal string.
     */
    private void addSummary(Map<String, Object> request) {
        WorkoutStatistics statistics = workout.getStatistics();
        request.put("wrktype", String.valueOf(workout.getWorkoutType().getIntValue()));
        request.put("acttype", String.valueOf(workout.getActivityTypeId()));
        request.put("name", workout.getWorkoutName());
        request.put("duration", String.valueOf(statistics.getTotalWorkoutDurationSecs()));
        request.put("distance", String.valueOf(statistics.getTotalDistance()));
        request.put("calories", String.valueOf(statistics.getTotalCaloriesInt()));
        request.put("minhr", String.valueOf(statistics.getMinHeartRate()));
        request.put("maxhr", String.valueOf(statistics.getMaxHeartRate()));
        request.put("avghr", String.valueOf(workout.getAvgHeartRate()));
        request.put("minsr", String.valueOf(statistics.getMinStrideRate()));
        request.put("maxsr", String.valueOf(statistics.getMaxStrideRate()));
        request.put("avgsr", String.valueOf(workout.getAvgStrideRate()));
        // Boolean flags are sent as "1" or "0".
        request.put("assessment", workout.isAssessmentWorkout() ? "1" : "0");
        request.put("gps", workout.isWorkoutUsedGps() ? "1" : "0");
        request.put("hrm", workout.isWorkoutUsedHrm() ? "1" : "0");
        request.put("ss", workout.isWorkoutUsedSs() ? "1" : "0");
        request.put("rating", String.valueOf(workout.getUserRating()));
        request.put("note", workout.getUserNote());
        request.put("shoe", String.valueOf(workout.getShoeId()));
        request.put("wonum", String.valueOf(workout.getWorkoutOrderNumber()));
        request.put("device", String.valueOf(workout.getDeviceId()));
        request.put("runscore", String.valueOf(workout.getRunScore()));
        // Intervals and strength sets are built by WorkoutSyncService only when the workout has
        // them; otherwise an empty string is sent.
        request.put("intervals", workout.getIntervalWorkout() == null ? "" : workoutSyncService
                .createIntervalsParameter(workout));
        request.put("sfsets", workout.getSfTrainingComponents() == null ? "" : workoutSyncService
                .makeCompletedMovementSetsStr(workout));
    }

    @Override
    protected void processResponse(UploadWorkoutResponse response) throws IOException {
        try {
            // Only the summary answer carries the id that later segments need.
            if (segment == 0) {
                workout.setCompletedWorkoutId(response.getCompletedWorkoutId());
            }
            // With segmentCount 3, segments 0, 1 and 2 are sent, and only segment 2 sets the
            // status; with a single segment, segment 0 is both first and last.
            if (segment == segmentCount - 1) {
                workout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
            }
            // The workout is saved after every segment, so the next segment's task, which loads
            // the workout again in init, finds the stored id.
            completedWorkoutService.save(workout);
        } catch (DataAccessException e) {
            // A save failure becomes an upload error, with the original exception as its cause.
            ServerCommunicationException ex = new ServerCommunicationException(
                    ServerCommunicationErrorCodes.UPLOAD_WORKOUT_ERROR);
            ex.initCause(e);
            throw ex;
        }
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        // Every failure reports the same upload error message.
        return resIdError;
    }

    /**
     * Answer to an uploaded segment.
     */
    public static class UploadWorkoutResponse implements ServerCommunicationTaskResult {

        /**
         * Server id of the completed workout, taken from the third field of the answer.
         */
        private final int completedWorkoutId;

        UploadWorkoutResponse(int completedWorkoutId) {
            this.completedWorkoutId = completedWorkoutId;
        }

        /**
         * @return the id of the workout on the server
         */
        public int getCompletedWorkoutId() {
            return completedWorkoutId;
        }
    }

    /**
     * Reads the tab separated answer to an uploaded segment.
     */
    static class UploadWorkoutResponseConverter extends AbstractMiCoachHttpMessageConverter<UploadWorkoutResponse> {

        @Override
        public boolean canRead(Class<?> clazz, MediaType mediaType) {
            return UploadWorkoutResponse.class.equals(clazz);
        }

        @Override
        public UploadWorkoutResponse read(Class<? extends UploadWorkoutResponse> clazz, HttpInputMessage message)
                throws IOException, HttpMessageNotReadableException {
            StreamTabTokenizer tokenizer = createTabTokenizer(message);
            // The first field must be message version 1.
            readValidateVersion(tokenizer, UPLOAD_WORKOUT_MESSAGE_VERSION);
            int errorCode = tokenizer.readInt();
            // A positive code is the server's own error, and UPLOAD_WORKOUT_ERROR is put into the
            // exception's error code stack as well.
            if (errorCode > 0) {
                ServerCommunicationException ex = new ServerCommunicationException(errorCode);
                ex.putErrorCodeInToStack(ServerCommunicationErrorCodes.UPLOAD_WORKOUT_ERROR);
                throw ex;
            }
            // Otherwise the third field is read as a validated integer and becomes the workout id.
            return new UploadWorkoutResponse(tokenizer.readValidateInt(0, null));
        }
    }
}
