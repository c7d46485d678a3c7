/*
 * Loads the workout stores found in the workouts folder into a list ordered newest first by
 * workout timestamp. It answers lookups by index, timestamp, id and status, and deletes store
 * files. Only the constructor fills the list, and the two remove methods delete files and then
 * drop the entries. Each lookup scans the list in order and returns the first match or null.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.reporting.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The legacy workout history: one workout store per workout in the workouts folder, newest first.
 */
@Deprecated
public class WorkoutHistory {

    private final List<WorkoutStore> workouts = new ArrayList<WorkoutStore>();

    /**
     * Loads every workout store found in the workouts folder.
     */
    public WorkoutHistory(FilePathProvider filePathProvider, UserProfileStore profileStore) {
        File folder = new File(filePathProvider.getWorkoutsFolderPath().replace("file://", ""));
        String[] names = folder.list();
        // list() gives null when the folder is missing or is not a directory, and then the history
        // stays empty.
        if (names != null) {
            // Collections.sort is stable, so workouts with equal timestamps keep this name order
            // after the timestamp sort below.
            Arrays.sort(names);
            for (String name : names) {
                if (WorkoutStore.isWorkoutStore(name)) {
                    try {
                        workouts.add(new WorkoutStore(filePathProvider, profileStore, name, false));
                    } catch (Exception e) {
                        // A store that fails to load is logged and skipped, so the other stores
                        // still load.
                        ReportUtil.logHandledException(e);
                    }
                }
            }
        }
        Collections.sort(workouts, new Comparator<WorkoutStore>() {
            @Override
            public int compare(WorkoutStore first, WorkoutStore second) {
                // Second is compared against first, so the order is descending: timestamp 200
                // sorts before 100.
                return Long.compare(second.getEntity().getWorkoutTs(), first.getEntity().getWorkoutTs());
            }
        });
    }

    public int numWorkouts() {
        return workouts.size();
    }

    public WorkoutStore getWorkoutStore(int index) {
        // An index outside the list gives null instead of an exception.
        return index >= 0 && index < workouts.size() ? workouts.get(index) : null;
    }

    public WorkoutStore findWorkoutByTimestamp(long workoutTs) {
        for (WorkoutStore store : workouts) {
            if (store.getEntity().getWorkoutTs() == workoutTs) {
                return store;
            }
        }
        return null;
    }

    public WorkoutStore findWorkoutById(int workoutId) {
        for (WorkoutStore store : workouts) {
            if (store.getEntity().getCompletedWorkoutId() == workoutId) {
                return store;
            }
        }
        return null;
    }

    public WorkoutStore findUploadedWorkoutByCompletedID(int completedWorkoutId) {
        for (WorkoutStore store : workouts) {
            CompletedWorkout workout = store.getEntity();
            // Only uploaded workouts match, so a saved workout with the same id is not returned.
            if (workout.getWorkoutStatus() == WorkoutStatus.SYNCRONIZED
                    && workout.getCompletedWorkoutId() == completedWorkoutId) {
                return store;
            }
        }
        return null;
    }

    /**
     * @return the workouts saved but not uploaded yet
     */
    public List<WorkoutStore> findPendingWorkoutList() {
        return findByStatus(WorkoutStatus.SAVED);
    }

    /**
     * @return the workouts to send to the server: saved ones and ones read from the wristband
     */
    public List<WorkoutStore> findWorkoutsToUpload() {
        List<WorkoutStore> result = findByStatus(WorkoutStatus.SAVED);
        // Saved workouts come first, then wristband ones, each group newest first. The list is
        // new, so callers may change it.
        result.addAll(findByStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI));
        return result;
    }

    private List<WorkoutStore> findByStatus(WorkoutStatus status) {
        List<WorkoutStore> result = new ArrayList<WorkoutStore>();
        for (WorkoutStore store : workouts) {
            if (store.getEntity().getWorkoutStatus() == status) {
                result.add(store);
            }
        }
        return result;
    }

    /**
     * Removes the files of the workouts that have been uploaded.
     */
    public void removeAllCompletedUploadedWorkouts() {
        // The loop runs over a separate list from findByStatus, so removing from workouts inside
        // it does not throw ConcurrentModificationException.
        for (WorkoutStore store : findByStatus(WorkoutStatus.SYNCRONIZED)) {
            store.removeStoreFiles();
            workouts.remove(store);
        }
    }

    /**
     * Removes the files of every workout.
     */
    public void removeAll() {
        for (WorkoutStore store : workouts) {
            store.removeStoreFiles();
        }
        // The list is cleared after the loop, because removing entries while iterating over
        // workouts would throw.
        workouts.clear();
    }
}
