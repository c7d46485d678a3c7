/*
 * Serves completed workouts from the legacy workout history supplied by OldWorkoutHistoryService,
 * where each workout lives in a WorkoutStore found by its timestamp and reads unwrap each store
 * into its CompletedWorkout entity. Saving finds or creates the store for the workout's timestamp,
 * fills in null parts, persists the info data and then invalidates the history. Clearing one
 * workout deletes its store files and then, through a WorkoutDataFactory obtained on demand and
 * the FitnessTestResultService, its recorded data and any fit test result. Most changes end with
 * historyService.invalidate(), so later getWorkoutHistory calls see them.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.legacy.OldWorkoutHistoryService;
import com.lorvidex.micoach.client.store.legacy.UserProfileStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutHistory;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyCompletedWorkoutService implements CompletedWorkoutService {

    private static final boolean WITH_FIT_TEST = false;

    @Inject
    private Provider<WorkoutDataFactory> dataFactoryProvider;

    private final FitnessTestResultService fitnessTestResultService;

    private FilePathProvider filePathProvider;

    private Logger logger = LoggerFactory.getLogger(getClass());

    private OldWorkoutHistoryService historyService;

    private UserProfileStore profileStore;

    @Inject
    public LegacyCompletedWorkoutService(final FilePathProvider filePathProvider,
            OldWorkoutHistoryService historyService,
            UserProfileStore profileStore,
            final FitnessTestResultService fitnessTestResultService) {
        this.historyService = historyService;
        this.filePathProvider = filePathProvider;
        this.profileStore = profileStore;
        this.fitnessTestResultService = fitnessTestResultService;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        // After removing every workout, invalidate() runs even when no history was returned.
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        if (workoutHistory != null) {
            workoutHistory.removeAll();
        }
        historyService.invalidate();
    }
    
    @Override
    public void addWorkout(CompletedWorkout workout) {
        // Nothing is written here; the method only invalidates the history so the next read
        // rebuilds it, and it logs that at warn level.
        historyService.invalidate();
        logger.warn("Refreshing workout history.");
    }

    @Override
    public List<CompletedWorkout> findPendingWorkout() throws DataAccessException {
        // With the false argument the history can come back null; the code then returns an empty
        // list instead of failing.
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(false);
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        if (workoutHistory != null) {
            List<WorkoutStore> pendingWorkoutList = workoutHistory.findPendingWorkoutList();
            for (WorkoutStore store : pendingWorkoutList) {
                result.add(store.getEntity());
            }
        }
        return result;
    }

    @Override
    public CompletedWorkout findUploadedWorkoutByCompletedId(int id) {
        // A missing match becomes null through getWorkout.
        WorkoutStore store = historyService.getWorkoutHistory(true).findUploadedWorkoutByCompletedID(id);
        return getWorkout(store);
    }

    @Override
    public CompletedWorkout findWorkoutById(int id) throws DataAccessException {
        return getWorkout(historyService.getWorkoutHistory(true).findWorkoutById(id));
    }

    @Override
    public CompletedWorkout findWorkoutByIndex(int index) throws DataAccessException {
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(false);
        // The index goes straight to getWorkoutStore; a null history short-circuits to null before
        // any lookup.
        return workoutHistory == null ? null : getWorkout(workoutHistory.getWorkoutStore(index));
    }

    @Override
    public CompletedWorkout findWorkoutByTimestamp(long timeStamp) throws DataAccessException {
        // The timestamp is the key here as in save, which names a new store with the store prefix
        // followed by the timestamp.
        return getWorkout(findWorkoutStoreByTimeStamp(timeStamp));
    }

    @Override
    public void resetAllWorkoutLatestTsToDefault(int timestamp) throws DataAccessException {
    }

    @Override
    public List<CompletedWorkout> listWorkoutsToUpload() throws DataAccessException {
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(false);
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        if (workoutHistory != null) {
            List<WorkoutStore> findWorkoutsToUpload = workoutHistory.findWorkoutsToUpload();
            for (WorkoutStore store : findWorkoutsToUpload) {
                result.add(store.getEntity());
            }
        }
        return result;
    }

    @Override
    public void markAllCompleted() throws DataAccessException {
        // Any exception, checked or runtime, is wrapped in DataAccessException; if marking fails,
        // invalidate() is skipped.
        try {
            historyService.markAllWorkoutsCompleted();
            historyService.invalidate();
        } catch (Exception ex) {
            throw new DataAccessException("Error updating workout state.", ex);
        }
    }

    @Override
    public void removeAllCompletedUploadedWorkouts() {
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(false);
        if (workoutHistory != null) {
            workoutHistory.removeAllCompletedUploadedWorkouts();
        }
    }

    /**
     * Unwraps a store into its entity, giving null for a null store so lookups can pass their
     * result straight through.
     */
    private CompletedWorkout getWorkout(WorkoutStore store) {
        CompletedWorkout result = null;
        if (store != null) {
            result = store.getEntity();
        }
        return result;
    }

    @Override
    public void clear(CompletedWorkout workout) throws DataAccessException {
        // Removes the data store file, the store file and the remaining store files before
        // invalidating, so later reads no longer list the workout.
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(true);
        if (workoutHistory != null) {
            WorkoutStore store = workoutHistory.findWorkoutByTimestamp(workout.getWorkoutTs());
            if (store != null) {
                store.removeDataStoreFile();
                store.removeStoreFile();
                store.removeStoreFiles();
                historyService.invalidate();
            }

            // Runs whenever a history exists, even if no store matched the timestamp, so the
            // workout's data and fit test result are still cleared.
            deleteWorkoutData(workout);
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(true);
        if (workoutHistory != null) {
            workoutHistory.removeAll();
            historyService.invalidate();
        }
    }

    @Override
    public List<CompletedWorkout> listEntities() throws DataAccessException {
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(false);
        return extractHistory(workoutHistory);
    }

    /**
     * Copies entities in history order for indices 0 to numWorkouts - 1; a null history gives an
     * empty list.
     */
    private List<CompletedWorkout> extractHistory(WorkoutHistory workoutHistory) {
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        if (workoutHistory != null) {
            int numWorkouts = workoutHistory.numWorkouts();
            for (int i = 0; i < numWorkouts; i++) {
                WorkoutStore store = workoutHistory.getWorkoutStore(i);
                result.add(store.getEntity());
            }
        }
        return result;
    }

    @Override
    public void updateList(List<CompletedWorkout> list) throws DataAccessException {
        // Each save already invalidates the history; the final call also covers an empty list.
        for (CompletedWorkout workout : list) {
            save(workout);
        }

        historyService.invalidate();
    }

    @Override
    public void save(CompletedWorkout workout) throws DataAccessException {
        // Works as an upsert: an existing store for the timestamp is reused, otherwise a new one
        // is created; for example, a workout with timestamp 1234 gets a store named
        // getStorePrefix() + "1234".
        WorkoutStore store = findWorkoutStoreByTimeStamp(workout.getWorkoutTs());
        if (store == null) {
            try {
                store = new WorkoutStore(filePathProvider, profileStore, WorkoutStore.getStorePrefix()
                        + workout.getWorkoutTs(), true);
            } catch (RecordStoreFullException ex) {
                // The full and not-found cases are caught first and get their own messages; any
                // other RecordStoreException while creating the store is not handled by these two
                // clauses.
                throw new DataAccessException("Disk full", ex);
            } catch (RecordStoreNotFoundException ex) {
                throw new DataAccessException("Not found", ex);
            }
        }
        try {
            // Fills null parts before setEntity, so the stored entity always has these fields set;
            // the caller's object is changed in place.
            nullCheck(workout);
            store.setEntity(workout);
            store.saveWorkoutInfoData();
            historyService.invalidate();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving/updating workout", e);
        }

    }

    @Override
    public void updateStatistics(CompletedWorkout workout) throws DataAccessException {
    }
    
    /**
     * Replaces each null part with an empty list or a new default object and leaves values that
     * are already set untouched.
     */
    private void nullCheck(CompletedWorkout entity) {
        if (entity.getDeviceAccessories() == null) {
            entity.setDeviceAccessories(new ArrayList<>(0));
        }
        if (entity.getSfTrainingComponents() == null) {
            entity.setSfTrainingComponents(new ArrayList<>(0));
        }
        if (entity.getStatistics() == null) {
            entity.setStatistics(new WorkoutStatistics());
        }

        if (entity.getIntervalWorkout() == null) {
            entity.setIntervalWorkout(new IntervalDefinition());
        }
    }

    private WorkoutStore findWorkoutStoreByTimeStamp(long timeStamp) {
        return historyService.getWorkoutHistory(true).findWorkoutByTimestamp(timeStamp);
    }

    @Override
    public void removeWorkoutData(CompletedWorkout workout) throws DataAccessException {
        // Looks up the store through historyService directly and removes only its data store file;
        // the workout record itself stays.
        WorkoutStore store = historyService.findWorkoutByTimestamp(workout.getWorkoutTs());
        store.removeDataStoreFile();
        historyService.invalidate();
    }

    /**
     * Failures from the data service or the fit test service are logged and swallowed, so clear
     * still completes after its store files are gone.
     */
    private void deleteWorkoutData(CompletedWorkout workout) {
        try {
            WorkoutDataService dataService = dataFactoryProvider.get().loadDataService(workout);
            // Resets the workout's own data service, obtained from the factory for this workout.
            dataService.resetDatabase();

            FitTestResult testResult = fitnessTestResultService.getResultForWorkout(workout);
            // A fit test result is removed only when one is recorded for this workout.
            if (testResult != null) {
                fitnessTestResultService.clear(testResult);
            }
        } catch (Exception e) {
            logger.error("Unable to remove data for workout", e);
        }
    }

    @Override
    public List<CompletedWorkout> listFitTests() {
        // Invalidates before reading so the list is built from a fresh history; only entities
        // whose isFitTest() is true are kept, in history order.
        historyService.invalidate();
        WorkoutHistory workoutHistory = historyService.getWorkoutHistory(true);
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();

        int size = workoutHistory.numWorkouts();
        for (int i = 0; i < size; i++) {
            WorkoutStore workoutStore = workoutHistory.getWorkoutStore(i);
            CompletedWorkout entity = workoutStore.getEntity();
            if (entity.isFitTest()) {
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    public List<CompletedWorkout> listByWorkoutStatus(WorkoutStatus status) {
        throw new UnsupportedOperationException("Function is not implemented");
    }

    @Override
    public void removeWorkoutsAfterDate(long workoutTs, int activityTypeId) throws DataAccessException {
        throw new UnsupportedOperationException("Function is not implemented");
    }

    @Override
    public CompletedWorkout getLatestAssessmentWorkout() throws DataAccessException {
        throw new UnsupportedOperationException("Function is not implemented");
    }

    @Override
    public CompletedWorkout getLatestWorkout() throws DataAccessException {
        return null;
    }

    @Override
    public CompletedWorkout findUploadedWorkoutByCompletedWorkoutId(long completedWorkoutId) throws DataAccessException {
        throw new UnsupportedOperationException("Function is not implemented");
    }

    @Override
    public CompletedWorkout findWorkoutByCompletedWorkoutId(int workoutID) throws DataAccessException {
        return null;
    }

    @Override
    public CompletedWorkout getLatestOfflineWorkout() throws DataAccessException {
        return null;
    }

    @Override
    public CompletedWorkout getLatestWorkoutByLatestTsAndActivityType(int activityTypeId) throws DataAccessException {
        return null;
    }
}
