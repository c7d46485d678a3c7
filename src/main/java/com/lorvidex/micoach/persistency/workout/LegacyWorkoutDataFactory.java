/*
 * Creates LegacyWorkoutDataService instances, each wrapping a WorkoutDataStore file that holds one
 * completed workout's data. New data services get a path built from the workouts folder plus a
 * file name from DataFileUtil. Loading and existence checks instead look up the path in the old
 * workout history, matching on the workout's timestamp. RecordStoreException from opening a store
 * is rethrown as DataAccessException, and cleanUpData does nothing.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.legacy.OldWorkoutHistoryService;
import com.lorvidex.micoach.client.store.legacy.WorkoutDataStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.LegacyWorkoutDataService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.io.File;
import java.util.Set;

import javax.microedition.rms.RecordStoreException;

public class LegacyWorkoutDataFactory implements WorkoutDataFactory {

    private TimeProvider timeProvider;
    private FilePathProvider filePathProvider;
    private Injector injector;

    @Inject
    public LegacyWorkoutDataFactory(FilePathProvider filePathProvider, TimeProvider timeProvider, Injector injector) {
        this.timeProvider = timeProvider;
        this.filePathProvider = filePathProvider;
        this.injector = injector;
    }

    @Override
    public WorkoutDataService createDataService(CompletedWorkout workout) throws DataAccessException {
        // The path is the folder path joined to the file name by plain concatenation, with no
        // separator inserted here.
        String filePath = getWorkoutDataFilePath(workout);
        WorkoutDataService dataService = null;
        try {
            WorkoutDataStore dataStore = new WorkoutDataStore(filePath);
            dataService = new LegacyWorkoutDataService(dataStore, timeProvider);
        } catch (RecordStoreException e) {
            // The RecordStoreException is attached as the cause, so the original store error stays
            // visible to callers.
            throw new DataAccessException("Can not create data service.", e);
        }
        return dataService;
    }

    private String getWorkoutDataFilePath(CompletedWorkout workout) {
        return filePathProvider.getWorkoutsFolderPath() + DataFileUtil.getDataStoreFileName(workout);
    }

    private String getWorkoutDataFilePathFromHistory(CompletedWorkout workout) {
        String retval = null;
        // The history service is requested from the injector on every call rather than held as a
        // field.
        OldWorkoutHistoryService historyService = injector.getInstance(OldWorkoutHistoryService.class);
        // Returns null when no history entry has this workout's timestamp, and that null becomes
        // the returned path.
        WorkoutStore store = historyService.findWorkoutByTimestamp(workout.getWorkoutTs());
        if (store != null) {
            retval = store.formulateDataStoreFilePath();
        }
        return retval;
    }

    @Override
    public WorkoutDataService loadDataService(CompletedWorkout workout) throws DataAccessException {
        // This path comes from history and may be null when no matching entry exists. It is handed
        // to WorkoutDataStore as is.
        String path = getWorkoutDataFilePathFromHistory(workout);
        WorkoutDataStore dataStore;
        try {
            dataStore = new WorkoutDataStore(path);
        } catch (RecordStoreException e) {
            throw new DataAccessException(e);
        }
        return new LegacyWorkoutDataService(dataStore, timeProvider);
    }

    /**
     * Empty body, so no workout data is removed whatever the preserved timestamp set contains.
     */
    @Override
    public void cleanUpData(Set<Long> preservedWorkoutTsSet) {
        // Stub
    }

    private boolean dataExist(CompletedWorkout workout) {
        String workoutDataFilePath = getWorkoutDataFilePathFromHistory(workout);
        boolean exist = false;
        // A null path means no history entry matches, so the result is false without touching the
        // filesystem.
        if (workoutDataFilePath == null) {
            exist = false;
        } else {
            exist = new File(workoutDataFilePath.substring("file://".length())).exists();
        }
        return exist;
    }

    @Override
    public boolean isDataExistsForWorkout(CompletedWorkout workout) throws DataAccessException {
        return dataExist(workout);
    }

}
