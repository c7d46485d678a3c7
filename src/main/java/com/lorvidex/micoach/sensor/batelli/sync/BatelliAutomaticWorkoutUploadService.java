/*
 * Keeps the list of workout ids chosen for the Batelli in step with the cardio plan and marks the
 * device data for upload when it changes. getUpdatedWorkoutIds builds the new list: up to 10
 * planned workouts that are neither completed nor missed come first, then earlier-selected ids
 * that are still open plan workouts or single workouts, capped at 15. After a sync, the list is
 * recomputed on a background task and written only if its set of ids differs. After a plan update,
 * it is written every time, and an upload is flagged only when a Batelli sensor is registered. The
 * count of automatically chosen planned workouts is cached in a field that every call to
 * getAppropriatePlannedWorkoutIds overwrites.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.SyncCompletionListener;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensor.batelli.fragments.CardioWorkoutProvider;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.util.RoboAsyncTask;

@Singleton
public class BatelliAutomaticWorkoutUploadService implements SyncCompletionListener {

    /**
     * Upper bound on the whole list, planned workouts included; with 10 planned workouts
     * preselected, at most 5 earlier-selected ids can follow.
     */
    public static final int MAX_WORKOUTS_ON_BATELLI = 15;	

    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliAutomaticWorkoutUploadService.class);
    /**
     * Caps only the automatically preselected planned workouts, not the earlier-selected ones
     * added afterwards.
     */
    private static final int MAX_AUTOMATIC_WORKOUT_UPLOAD = 10;

    private Context appContext;
    /**
     * -1 means not computed yet. It stays -1 if the first computation throws DataAccessException,
     * so the next getter call tries again.
     */
    private int automaticallyUploadedWorkoutsCount = -1;
    private BatelliWorkoutsService batelliWorkoutsService;
    private CardioWorkoutProvider cardioWorkoutProvider;

    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    private SensorDatabase sensorDatabase;
    
    @Inject
    public BatelliAutomaticWorkoutUploadService(Context context, BatelliWorkoutsService batelliWorkoutsService,
            CardioWorkoutProvider cardioWorkoutProvider, BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
            SensorDatabase sensorDatabase) {
        // Holding the application context keeps this long-lived singleton from holding a
        // shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.batelliWorkoutsService = batelliWorkoutsService;
        this.cardioWorkoutProvider = cardioWorkoutProvider;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
        this.sensorDatabase = sensorDatabase;
    }

    /**
     * Computed lazily on first use. Any later call to getAppropriatePlannedWorkoutIds, from
     * preselection or list updates, replaces the cached value.
     */
    public int getAutomaticallyUploadedWorkoutsCount() {
        if (automaticallyUploadedWorkoutsCount == -1) {
            calculateAutomaticallyUploadedWorkoutsCount();
        }
        LOGGER.debug("getAutomaticallyUploadedWorkoutsCount() returns: " + Integer.toString(automaticallyUploadedWorkoutsCount));
        return automaticallyUploadedWorkoutsCount;
    }

    private void calculateAutomaticallyUploadedWorkoutsCount() {
        try {
            List<BaseIntervalWorkout> plannedWorkoutList = cardioWorkoutProvider.getPlannedWorkoutsWithoutCache();
            automaticallyUploadedWorkoutsCount = getAppropriatePlannedWorkoutIds(plannedWorkoutList).size();
        } catch (DataAccessException e) {
            LOGGER.debug(e.toString());
        }
    }
    
    public void uploadWorkoutsAfterPairing() {
        Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        // If the count could not be computed it is still -1, which is not 0, so an upload is
        // flagged anyway as long as a Batelli sensor exists.
        if (getAutomaticallyUploadedWorkoutsCount() != 0 && batelli != null) {
            updateBatelli();
        }
    }

    public void updateWorkoutListToBeSynced() {
        try {
            updateWorkoutsBasedPlan();
        } catch (DataAccessException e) {
            LOGGER.debug(e.toString());
        }
    }

    /**
     * Runs the compare-then-write update on a RoboAsyncTask instead of the calling thread.
     */
    public void updateWorkoutListToBeSyncedAsync() {
        new UpdateWorkoutsBasedPlanTask(appContext).execute();
    }

    /**
     * @return list of preselected workout Ids, which will be updated automatically. 
     */
    public List<Long> getAutomaticallyPreselectedWorkoutIds() {
        List<Long> ret = new ArrayList<Long>();
        try {
            // As a side effect this also refreshes the cached automatic-upload count; on failure
            // it returns an empty list.
            ret.addAll(getAppropriatePlannedWorkoutIds(cardioWorkoutProvider.getPlannedWorkoutsWithoutCache()));
        } catch (DataAccessException e) {
            LOGGER.debug(e.toString());
        }
        return ret;
    }

    /**
     * Writes the recomputed list without comparing it to the old one and flags no upload;
     * DataAccessException reaches the caller.
     */
    public void updateWorkouts() throws DataAccessException {
        List<Long> newWorkoutIds = getUpdatedWorkoutIds(batelliWorkoutsService.getWorkoutIds());
        batelliWorkoutsService.setWorkoutIds(newWorkoutIds);
    }

    private void forceUpdateWorkouts() throws DataAccessException {
        // The sensor is looked up before the list is rewritten; the upload is flagged only when a
        // Batelli sensor is registered.
        Sensor batelli = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        updateWorkouts();
        if (batelli != null) {
            updateBatelli();    
        }
    }
    
    private void updateWorkoutsBasedPlan() throws DataAccessException {
        List<Long> workoutIds = batelliWorkoutsService.getWorkoutIds();
        List<Long> newWorkoutIds = getUpdatedWorkoutIds(workoutIds);

        updateBatelliIfNeeded(workoutIds, newWorkoutIds);        
    }

    /**
     * Updates workout list on Batelli
     * @param workoutIds current workout Ids which are used in workout list on Batelli.
     * @param newWorkoutIds new workout Ids (according to Batelli rules)
     */
    private void updateBatelliIfNeeded(List<Long> workoutIds, List<Long> newWorkoutIds) {
        // The comparison ignores order, so a reordered but otherwise identical list writes nothing
        // and flags no upload.
        if (!areListsEqual(workoutIds, newWorkoutIds)) {
            batelliWorkoutsService.setWorkoutIds(newWorkoutIds);
            updateBatelli();
        }
    }
    
    /**
     * @return Returns true if two arrays have the same size and contain the same elements, but maybe 
     * not in the same order and false otherwise.
     */
    private boolean areListsEqual(List<Long> list1, List<Long> list2) {
        boolean ret = false;
        // Example: [3, 7] and [7, 3] count as equal; [3, 7] and [3, 7, 9] differ in size.
        if (list1.size() == list2.size() && list1.containsAll(list2)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Force batelli to update worrkout list
     */
    private void updateBatelli() {
        // Both flags are set on the shared preferences helper every time the list is pushed.
        batelliSharedPreferencesHelper.setDirtyAndUpload();
        batelliSharedPreferencesHelper.setWorkoutListChanged();
    }

    private List<Long> getUpdatedWorkoutIds(List<Long> workoutIds) throws DataAccessException {
        List<Long> ret = new ArrayList<Long>();

        // Planned workouts are read without the provider's cache, so completion and missed states
        // are current.
        List<BaseIntervalWorkout> plannedWorkoutList = cardioWorkoutProvider.getPlannedWorkoutsWithoutCache();
        List<BaseIntervalWorkout> singleWorkoutList = cardioWorkoutProvider.getSingleWorkouts();

        List<Long> allSingleWorkoutIds = getWorkoutIds(singleWorkoutList);
        List<Long> notCompletedPlannedWorkoutIds = getNotCompletedPlannedWorkoutIds(plannedWorkoutList);
        // This call also overwrites the cached automatic-upload count.
        List<Long> appropriatePlannedWorkoutIds = getAppropriatePlannedWorkoutIds(plannedWorkoutList);

        //Order of workout preselection rule
        //1) Preselect planned workouts
        ret.addAll(appropriatePlannedWorkoutIds);

        //2) Preselect last previously selected
        //3) Preselect from a-z
        for (int i = 0; i < workoutIds.size() && ret.size() < MAX_WORKOUTS_ON_BATELLI; i++) {
            Long woId = workoutIds.get(i);

            // 3.1) (Currently planned workouts or previously selected custom or assigned workouts) and (not contained in preselected list)
            if (((notCompletedPlannedWorkoutIds.contains(woId) && !appropriatePlannedWorkoutIds.contains(woId)) 
                    || allSingleWorkoutIds.contains(woId))) {
                ret.add(woId);
            }
        }
        return ret;
    }

    /**
     * Workout ids are widened to long so that contains() on List<Long> matches them; boxed Integer
     * values would never equal the stored Long values.
     */
    private List<Long> getWorkoutIds(List<BaseIntervalWorkout> workouts) {
        List<Long> ret = new ArrayList<Long>();
        for (BaseIntervalWorkout workout : workouts) {
            ret.add((long) workout.getWorkoutId());
        }
        return ret;
    }

    /**
     * @param workouts planned workouts
     * @return list of planned workouts are sorted in the order they are done.
     * List includes only not completed workouts.
     */
    private List<Long> getNotCompletedPlannedWorkoutIds(List<BaseIntervalWorkout> workouts) {
        List<Long> ret = new ArrayList<Long>();
        for (BaseIntervalWorkout workout : workouts) {
            // Keeps the order of the input list; missed workouts are included as long as they are
            // not completed.
            if (!workout.isPlanWorkoutCompleted()) {
                ret.add((long) workout.getWorkoutId());
            }
        }
        return ret;
    }

    /**
     * @return list of appropriate planned workouts are sorted in the order they are done.
     * List includes only not completed workouts max MAX_AUTOMATIC_WORKOUT_UPLOAD.
     */
    private List<Long> getAppropriatePlannedWorkoutIds(List<BaseIntervalWorkout> workouts) {
        List<Long> ret = new ArrayList<Long>();
        // Stops at the first 10 matches; a workout qualifies only if it is neither completed nor
        // missed.
        for (int i = 0; i < workouts.size() && ret.size() < MAX_AUTOMATIC_WORKOUT_UPLOAD; i++) {
            BaseIntervalWorkout workout = workouts.get(i);
            if (!workout.isPlanWorkoutCompleted() && !workout.isPlanWorkoutMissed()) {
                ret.add((long) workout.getWorkoutId());
            }
        }
        // Side effect that keeps the cached count in line with the latest preselection.
        automaticallyUploadedWorkoutsCount = ret.size();
        return ret;
    }
    
    @Override
    public void syncCompleted() {
        // After a sync, the list is rewritten only if it differs, and this runs off the caller's
        // thread.
        updateWorkoutListToBeSyncedAsync();
    }

    @Override
    public void planUpdated() {
        try {
            // A plan change forces the list to be rewritten, whether or not it differs.
            forceUpdateWorkouts();
        } catch (DataAccessException e) {
            LOGGER.debug(e.toString());
        }
    }

    /**
     * Inner class so it can call the outer service's update. call runs on the task's background
     * thread; DataAccessException is logged here, and other exceptions are left to RoboAsyncTask.
     */
    private class UpdateWorkoutsBasedPlanTask extends RoboAsyncTask<Void> {
        protected UpdateWorkoutsBasedPlanTask(Context context) {
            super(context);
        }

        @Override
        public Void call() throws Exception {
            try {
                updateWorkoutsBasedPlan();
            } catch (DataAccessException e) {
                LOGGER.debug(e.toString());
            }
            return null;
        }
    }

}
