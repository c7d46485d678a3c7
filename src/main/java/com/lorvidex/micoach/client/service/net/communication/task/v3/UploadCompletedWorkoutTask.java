/*
 * Posts a completed workout to the server with user credentials and a retry limit of zero, then
 * records the server id taken from the response Location header. getBody opens a database helper
 * for gear lookups and fills in the total weight lifted. It then maps the workout together with
 * the plan, custom-list, coaching-method, time-offset and application-info data into the request
 * entity, closing the helper in every case. processHeaders marks the workout synchronized, stores
 * the parsed id and saves it locally; the response body itself is ignored. setWorkout must be
 * called before the base task requests the body.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.ApplicationInfo;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.UploadedWorkoutDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponseEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.CompletedWorkoutMapper;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.service.WorkoutService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.gear.SQLiteGearDescriptionService;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

public class UploadCompletedWorkoutTask extends AbstractOpenApiV3ServerCommunicationTask<UploadedWorkoutDto> {

    private static final String SERVICE_PATH = "Users/{userId}/workouts";

    private static final Logger LOGGER = LoggerFactory.getLogger(UploadCompletedWorkoutTask.class);

    private static final int UPLOAD_MAX_RETRY = 0;

    @Inject
    private WorkoutDataFactory workoutDataFactory;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private PlanService planService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private CustomWorkoutListService customWorkoutListService;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    /**
     * Resource id injected by name. It is returned for every error by getMessageIdForError.
     */
    @Inject
    @Named("upload_workout_error")
    private int resIdCantUpload;

    private CompletedWorkout workout;
    
    private ApplicationInfo apliApplicationInfo;

    /**
     * Computed once at construction, so a change to the unit preference afterwards does not affect
     * this task's body.
     */
    private final boolean isWeightMetric;

    /**
     * Creates a {@link UploadCompletedWorkoutTask} instance
     * 
     * @param context
     *            the {@link Context} object
     * @param statusHander
     *            A behavioral implementation for status reporting of the server
     *            task
     */
    public UploadCompletedWorkoutTask(Context context, ServerCommStatusHandler statusHander) {
    	// Passes a null parameter bundle, where GetUserProfileTask passes an empty one.
    	super(context, statusHander, null, UploadedWorkoutDto.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.POST);
        setMaxRetry(UPLOAD_MAX_RETRY);

        // Only METRIC counts as metric; any other preference value yields false.
        isWeightMetric = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
    }

    /**
     * (Mandatory!) The workout which should be uploaded. Needs to be set prior
     * to calling {@link #execute()}
     * 
     * @param workout
     *            the workout which should be uploaded
     */
    public void setWorkout(CompletedWorkout workout) {
        this.workout = workout;
    }
    
    public void setApplicationInfo(ApplicationInfo applicationInfo) {
	this.apliApplicationInfo = applicationInfo;
    }
    

    @Override
    protected OpenApiV3Request getBody() {
        // Stays null if a DataAccessException is thrown, in which case getBody returns null.
        WorkoutsResponseEntry body = null;
        MicoachOrmHelper ormHelper = null;
        try {
            // A new helper is created on each call and released in the finally block.
            ormHelper = new MicoachOrmHelper(context);
            SQLiteGearDescriptionService gearDescriptionService = new SQLiteGearDescriptionService(
                    ormHelper);

            // Stores the total on the workout itself before mapping, so the mapper and any later
            // reader see the value; the unit flag decides how the total is computed.
            workout.setTotalWeightLifted(new WorkoutService(workout).computeTotalWeightLiftedInGrams(isWeightMetric));

            body = CompletedWorkoutMapper.createResponseEntity(workout,
            	workoutDataFactory.createDataService(workout), gearDescriptionService, 
            	timeProvider.getOffset(), 
            	planService, 
            	customWorkoutListService, 
            	localSettingsService.getCoachingMethod(),
            	apliApplicationInfo,
                    isWeightMetric);

        } catch (DataAccessException e) {
            e.printStackTrace();
        } finally {
            // The null check covers the case where the helper constructor threw before the
            // assignment.
            if (ormHelper != null) {
                ormHelper.close();
            }
        }

        return body;

    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(UploadedWorkoutDto response) throws ServerCommunicationException {
        // Nothing to process in the response body
    }

    @Override
    protected void processHeaders(HttpHeaders headersToProcess) {
        // Without a Location header the workout's status is not changed and nothing is saved.
        URI location = headersToProcess.getLocation();
        if (location != null) {
            LOGGER.debug("headers: " + location.toString());
            // The status and details flag are set as soon as a Location exists, even if no id can
            // be parsed, but they are saved only in the branch below.
            workout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
            workout.setDetailsDataSaved(true);
            // NB: The workout ID is part of the Location header URI
            String workoutId = BaseWorkoutMapperHelper.parseIdFromLocationUri(location.toString());
            if (workoutId != null) {
                // The parsed id string is converted to an int and written to the shared workout
                // object.
                workout.setCompletedWorkoutId(Integer.valueOf(workoutId));

                try {
                    // A save failure is logged and reported but not rethrown, so it does not
                    // surface from this method.
                    completedWorkoutService.save(workout);
                } catch (DataAccessException e) {
                    String errorMessage = "Could not save workout id.";
                    LOGGER.error(errorMessage, e);
                    ReportUtil.logHandledException(errorMessage, e);
                }
            }
        }
    }

    @Override
    protected int getMessageIdForError(final Throwable e) {
        // Every kind of error maps to the same message resource.
        return resIdCantUpload;
    }

    /**
     * Read by UploadAndDownloadWorkoutTask after the upload. It returns the id set in
     * processHeaders, or the workout's earlier value if none was parsed.
     */
    public int getCompletedWorkoutId() {
        return workout.getCompletedWorkoutId();
    }
}
