package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.microedition.rms.RecordStoreException;

/**
 * Gives the legacy workout history, loaded once and kept until invalidated.
 */
@Singleton
@Deprecated
public class OldWorkoutHistoryService {

    private final FilePathProvider filePathProvider;

    private final UserProfileStore profileStore;

    private WorkoutHistory history;

    @Inject
    public OldWorkoutHistoryService(FilePathProvider filePathProvider, UserProfileStore profileStore) {
        this.filePathProvider = filePathProvider;
        this.profileStore = profileStore;
    }

    /**
     * @param reload true to read the history again from the files
     * @return the workout history
     */
    public synchronized WorkoutHistory getWorkoutHistory(boolean reload) {
        if (history == null || reload) {
            history = new WorkoutHistory(filePathProvider, profileStore);
        }
        return history;
    }

    /**
     * Drops the loaded history; the next call reads the files again.
     */
    public synchronized void invalidate() {
        history = null;
    }

    public WorkoutStore findWorkoutByTimestamp(long workoutTs) {
        return getWorkoutHistory(false).findWorkoutByTimestamp(workoutTs);
    }

    /**
     * Marks the workouts still in progress as saved and writes them.
     */
    public void markAllWorkoutsCompleted() {
        WorkoutHistory workoutHistory = getWorkoutHistory(false);
        for (int i = 0; i < workoutHistory.numWorkouts(); i++) {
            WorkoutStore store = workoutHistory.getWorkoutStore(i);
            CompletedWorkout workout = store.getEntity();
            if (workout.getWorkoutStatus() == WorkoutStatus.IN_PROGRESS) {
                workout.setWorkoutStatus(WorkoutStatus.SAVED);
                try {
                    store.saveWorkoutInfoData();
                } catch (RecordStoreException e) {
                    ReportUtil.logHandledException(e);
                }
            }
        }
    }
}
