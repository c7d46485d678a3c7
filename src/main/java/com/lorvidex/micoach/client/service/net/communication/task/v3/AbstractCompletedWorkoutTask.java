package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponseEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.BaseWorkoutMapperHelper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.CompletedWorkoutDetailsMapper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.CompletedWorkoutMapper;
import com.lorvidex.micoach.client.service.workout.WorkoutComparator;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract completed workout task
 * 
 * @param <T>
 *            response type
 */
public abstract class AbstractCompletedWorkoutTask<T extends OpenApiV3Response> extends
        AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<T> {

    /**
     * We keep last 100 workouts.
     */
    private static final int PRESERVE_NUM_WORKOUTS = 100;

    /**
     * The logger is shared by every subclass, so their messages all appear under this one logger
     * name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadCompletedWorkoutsTask.class);

    private static final String ERROR_SAVING_WORKOUTS = "Error saving workouts";

    private final Gender gender;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private SfEquipmentEntryService equipmentEntryService;

    @Inject
    private MicoachOrmHelper ormHelper;

    @Inject
    private WorkoutComparator workoutComparator;

    @Inject
    private WorkoutDataFactory workoutDataFactory;

    /**
     * Constructor
     * 
     * @param context
     *            context
     * @param statusHandler
     *            status handler
     * @param bundle
     *            data bundle
     * @param typeClass
     *            typeClass
     */
    public AbstractCompletedWorkoutTask(Context context, ServerCommStatusHandler statusHandler, Bundle bundle,
            Class<T> typeClass) {
        super(context, statusHandler, bundle, typeClass);
        // Dereferences the inherited profile service inside the constructor. The gender is
        // captured once and used for every DTO this task maps.
        gender = profileService.getUserProfile().getGender();
    }

    @Override
    protected OpenApiV3Request getBody() {
        // Requests from this task carry no body.
        return null;
    }

    /**
     * Converts workouts from DTO objects to persistent objects and saves them
     * 
     * @param dto
     *            DTO object
     * @throws ServerCommunicationException
     *             exception
     */
    protected CompletedWorkout saveWorkout(WorkoutsResponseEntry dto) throws ServerCommunicationException {
        // Plain save: existing event data is kept if present, and the latest timestamp is copied
        // from the stored copy.
        return saveWorkout(dto, false, false);
    }

    /**
     * Converts workouts from DTO objects to persistent objects and saves them
     * 
     * @param dto
     *            DTO object
     * @param removeOldData
     *            remove old data or not
     * @throws ServerCommunicationException
     *             exception
     */
    protected CompletedWorkout saveWorkout(WorkoutsResponseEntry dto, boolean removeOldData)
            throws ServerCommunicationException {
        return saveWorkout(dto, removeOldData, false);
    }

    /**
     * Converts workouts from DTO objects to persistent objects and saves them
     * 
     * @param dto
     *            DTO object
     * @param removeOldData
     *            remove old data or not
     * @param saveLatestTs
     *            save latest timestamp or not
     * @throws ServerCommunicationException
     *             exception
     */
    protected CompletedWorkout saveWorkout(WorkoutsResponseEntry dto, boolean removeOldData, boolean saveLatestTs)
            throws ServerCommunicationException {

        try {
            CompletedWorkout workout = CompletedWorkoutMapper.createDao(dto, gender);

            List<FitnessZone> zones = CompletedWorkoutDetailsMapper.createZones(workout, dto);
            workout.setFitnessZones(zones);
            workout.setIsValid(true);
            workout.setWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_NET);
            // The flag follows the caller's arguments only, not whether events are actually
            // written further down.
            workout.setDetailsDataSaved(removeOldData || saveLatestTs);

            // Marking this workout as latest first resets the latest timestamp of every workout
            // with the same activity type, then stamps this one with the current time.
            if (saveLatestTs) {
                completedWorkoutService.resetAllWorkoutLatestTsToDefault(workout.getActivityTypeId());
                workout.setWorkoutLatestTs(System.currentTimeMillis());
            } else {
                // Otherwise the local copy is looked up by server id, then by timestamp. When one
                // is found, its latest and workout timestamps replace the server values, keeping
                // the local timestamp as the key.
                CompletedWorkout workoutFromDB = completedWorkoutService.findUploadedWorkoutByCompletedWorkoutId(workout
                        .getCompletedWorkoutId());
                
                if (workoutFromDB == null)
                    workoutFromDB = completedWorkoutService.findWorkoutByTimestamp(workout.getWorkoutTs());
                    
                if (workoutFromDB != null) {
                    workout.setWorkoutLatestTs(workoutFromDB.getWorkoutLatestTs());
                    workout.setWorkoutTs(workoutFromDB.getWorkoutTs());
                }
            }

            // Saved before the data service and equipment are created, because both are built from
            // this workout and its id.
            completedWorkoutService.save(workout);

            WorkoutDataService workoutDataService = workoutDataFactory.createDataService(workout);
            // Events are rewritten when forced or when none exist. The reset runs before adding,
            // so old and new events never mix.
            if (removeOldData || !workoutDataService.hasData()) {
                List<WorkoutEvent> events = CompletedWorkoutDetailsMapper.createDao(workout, dto);
                workoutDataService.resetDatabase();
                workoutDataService.addEvents(events);
            } else {
                LOGGER.debug("workout already has data. No need to erase - set new data.");
            }
            // persist equipments
            BaseWorkoutMapperHelper.createAndPersistsEquipments(workout.getId(), dto.getMovements(),
                    equipmentEntryService);
            
            return workout;
        } catch (DataAccessException e) {
            LOGGER.error(ERROR_SAVING_WORKOUTS);
            ServerCommunicationException exception = new ServerCommunicationException();
            exception.initCause(e);
            throw exception;
        }
    }

    /**
     * Remove workouts after date
     * @param response
     * @param activityTypeId
     */
    protected void removeWorkoutsAfterDate(WorkoutsResponseEntry response, int activityTypeId) {
        // The DTO is mapped only to get its workout timestamp.
        CompletedWorkout workout = CompletedWorkoutMapper.createDao(response, gender);
        try {
            // A failure is only logged; the caller is not told.
            completedWorkoutService.removeWorkoutsAfterDate(workout.getWorkoutTs(), activityTypeId);
        } catch (DataAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    /** Updates workouts from DTO objects.
     * 
     * @param response
     *            DTO object
     * @param deleteOldWorkouts
     *            flag whether to delete all old workouts
     * @throws ServerCommunicationException
     *             exception
     */
    protected void updateCompletedWorkouts(WorkoutsResponse response, boolean deleteOldWorkouts)
            throws ServerCommunicationException {
        
        // Invalidated data is cleared and old workouts are pruned before saving, so the workouts
        // saved by this call are not removed by it.
        deleteInvalidatedWorkoutData(response);
        if (deleteOldWorkouts) {
        	deleteOldWorkouts();
        }

        List<WorkoutsResponseEntry> responseList = response.getResults();
        // The first failing save ends the loop; entries saved before it stay saved.
        for (WorkoutsResponseEntry dto : responseList) {
            saveWorkout(dto);
        }
    }
    
    /**
     * If we get workouts from the server and we have a workout with same timestamp then one of this workouts is 
     * invalidated. We should delete data that belongs to invalidated workout.
     * @param response
     */
    private void deleteInvalidatedWorkoutData(WorkoutsResponse response) {
        List<WorkoutsResponseEntry> responseList = response.getResults();
        for (WorkoutsResponseEntry dto : responseList) {
            try {
                CompletedWorkout workoutFromNet = CompletedWorkoutMapper.createDao(dto, gender);
                CompletedWorkout workoutLocal = completedWorkoutService
                        .findWorkoutByTimestamp(workoutFromNet.getWorkoutTs());
                
                // Only the local workout's event data is reset, and only when the comparator ranks
                // the net workout above it. The local record itself is kept.
                if (workoutLocal != null && workoutComparator.compare(workoutFromNet, workoutLocal) > 0) {
                    LOGGER.debug("Remove invalid data: " + workoutFromNet.getWorkoutTs() + ", "
                            + workoutFromNet.getWorkoutName());
                    WorkoutDataService workoutDataService
                            = workoutDataFactory.createDataService(workoutLocal);
                    workoutDataService.resetDatabase();
                }
            } catch (DataAccessException e) {
                String errorMessage = "Error comparing workouts.";
                LOGGER.error(errorMessage, e);
                ReportUtil.logHandledException(errorMessage, e);
            }
        }
    }

    /**
     * Deletes all workouts that are older then last 100 workouts.
     */
    private void deleteOldWorkouts() {
        // Data is kept only for the preserved timestamps, then uploaded completed workouts are
        // removed. If listing fails, the set stays empty and nothing is removed.
        Set<Long> preservedWorkoutTsSet = new HashSet<Long>();
        addPreserveWorkouts(preservedWorkoutTsSet);
        if (preservedWorkoutTsSet.isEmpty()) {
            return;
        }
        workoutDataFactory.cleanUpData(preservedWorkoutTsSet);
        completedWorkoutService.removeAllCompletedUploadedWorkouts();
    }

    /**
     * Adds timestamps of up to the first 100 stored workouts to the Set 
     * @param preservedWorkoutTsSet set where workout timestamps are added
     */
    private void addPreserveWorkouts(Set<Long> preservedWorkoutTsSet) {
        // Takes the first 100 in listEntities order. Equal timestamps collapse in the set, so it
        // can hold fewer than 100.
        List<CompletedWorkout> workoutList = null;
        try {
            workoutList = completedWorkoutService.listEntities();
        } catch (DataAccessException e) {
            LOGGER.debug("Cannot read entities.");
        }
        
        if (workoutList != null) {
            int preserveWorkouts = 0;
            for (CompletedWorkout sw : workoutList) {
                // Pre-increment: the 101st entry triggers the break, so at most 100 are added.
                if (++preserveWorkouts > PRESERVE_NUM_WORKOUTS) {
                    break;
                }
                preservedWorkoutTsSet.add(sw.getWorkoutTs());
            }
        }
    }
}
