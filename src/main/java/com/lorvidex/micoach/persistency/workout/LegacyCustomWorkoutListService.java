/*
 * Adapts a legacy custom-workouts store to the workout list service. Lookups by id and the
 * type-filtered lists all read from the store, and updateList replaces the store's contents and
 * then saves them. A built-in FitWorkout answers id 1 and is put at the head of the full list. The
 * assessment lookup returns null, and both reset and clearAll remove the store file.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.legacy.CustomWorkoutsStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

public class LegacyCustomWorkoutListService implements CustomWorkoutListService {

    private CustomWorkoutsStore store;

    @Inject
    public LegacyCustomWorkoutListService(CustomWorkoutsStore store) {
        this.store = store;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        store.removeStoreFile();
    }

    @Override
    public BaseIntervalWorkout findIntervalWorkoutById(int id) {
        return store.findCustomWorkoutByID(id);
    }

    @Override
    public BaseSfWorkout findSfWorkoutById(int id) {
        return store.findSfCustomWorkoutByID(id);
    }

    @Override
    public BaseIntervalWorkout findAssessmentWorkout() throws DataAccessException {
        return null; // TODO not supported by legacy impl
    }

    @Override
    public BaseWorkout findWorkoutById(int id) {
        // Lookup order is static, then interval, then sf. For id 1 the built-in FitWorkout is
        // returned and the store is never consulted, even if a stored workout also uses that id.
        BaseWorkout result = findStaticWorkout(id);
        if (result == null) {
            result = findIntervalWorkoutById(id);
        }
        if (result == null) {
            result = findSfWorkoutById(id);
        }
        return result;
    }

    private BaseWorkout findStaticWorkout(int id) {
        BaseWorkout result = null;
        // Only id 1 maps to a built-in workout, and each call creates a new FitWorkout instance.
        if (id == 1) {
            result = new FitWorkout();
        }
        return result;
    }

    @Override
    public List<BaseWorkout> getAllWorkouts() {
        List<BaseWorkout> result = getWorkoutsByType(BaseWorkout.class);
        // The list from getWorkoutsByType is a fresh ArrayList, so inserting the built-in workout
        // at index 0 does not alter the store's own list.
        result.add(0, new FitWorkout());
        return result;
    }

    @Override
    public List<BaseIntervalWorkout> getIntervalWorkouts() {
        return getWorkoutsByType(BaseIntervalWorkout.class);
    }

    @Override
    public List<BaseSfWorkout> getSfWorkouts() {
        return getWorkoutsByType(BaseSfWorkout.class);
    }

    private <T extends BaseWorkout> List<T> getWorkoutsByType(Class<T> clazz) {
        List<BaseWorkout> workouts = store.getCustomWorkouts();
        List<T> result = new ArrayList<T>();
        for (BaseWorkout workout : workouts) {
            // isAssignableFrom also accepts subclasses, so passing BaseWorkout.class keeps every
            // stored workout. That check is what makes the unchecked cast hold.
            if (clazz.isAssignableFrom(workout.getClass())) {
                result.add((T) workout);
            }
        }
        return result;
    }

    @Override
    public void updateList(List<BaseWorkout> list) throws DataAccessException {
        // The store's list is replaced before saving. If saveData fails, the in-memory list has
        // already changed even though the DataAccessException is thrown.
        store.setCustomWorkouts(list);
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving workouts.");
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        // Delegates to resetDatabase, so clearing means deleting the store file.
        resetDatabase();

    }
}
