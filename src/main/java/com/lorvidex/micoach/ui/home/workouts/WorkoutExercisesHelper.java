/*
 * Each startTask call replaces any running count with a new CalculateTask that walks the training
 * components on a background thread. The result goes back through onPostExecute, which calls the
 * listener on the main thread. The task field is shared by startTask, stopTask and the task
 * itself, so that at most one count is tracked at a time.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.os.AsyncTask;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.Collection;

/**
 * Counts, off the main thread, the exercises done in a strength and flexibility workout (movement
 * sets with any completed load, repetitions or time) and the repetitions done, and reports them
 * to the listener.
 */
public class WorkoutExercisesHelper {

    /**
     * Receives the counts on the main thread.
     */
    public interface GetWorkoutCalculatedDataListener {
        void onDataCalculated(int calculatedExercises, int calculatedReps);
    }

    private final Collection<TrainingComponent> trainingComponents;
    private GetWorkoutCalculatedDataListener listener;
    private CalculateTask task;

    public WorkoutExercisesHelper(Collection<TrainingComponent> trainingComponents,
            GetWorkoutCalculatedDataListener listener) {
        this.trainingComponents = trainingComponents;
        this.listener = listener;
    }

    public void startTask() {
        // Cancelling first keeps a result from an earlier start from reaching the listener after a
        // newer one.
        stopTask();
        task = new CalculateTask();
        task.execute();
    }

    /**
     * Cancels a running count; the listener is not called afterwards.
     */
    public void stopTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private class CalculateTask extends AsyncTask<Void, Void, int[]> {

        @Override
        protected int[] doInBackground(Void... params) {
            int exercises = 0;
            int reps = 0;
            for (TrainingComponent trainingComponent : trainingComponents) {
                for (Circuit circuit : trainingComponent.getCircuits()) {
                    for (Movement movement : circuit.getMovements()) {
                        for (MovementSet set : movement.getMovementSets()) {
                            // A set counts as one exercise if any of load, reps or time is
                            // non-zero. For example, a timed set with load 0, reps 0 and time 30
                            // adds one exercise and 0 reps.
                            if (set.getCompletedLoad() != 0 || set.getCompletedReps() != 0
                                    || set.getCompletedTime() != 0) {
                                exercises++;
                                reps += set.getCompletedReps();
                            }
                        }
                    }
                }
                // Cancellation is checked only after a whole training component, so a cancel
                // partway through still finishes that component's circuits.
                if (isCancelled()) {
                    break;
                }
            }
            // Exercises go first and repetitions second, the order onPostExecute reads them in.
            return new int[] { exercises, reps };
        }

        @Override
        protected void onPostExecute(int[] result) {
            if (!isCancelled() && listener != null) {
                listener.onDataCalculated(result[0], result[1]);
            }
            // Clearing the field after delivery makes a later stopTask skip this finished task.
            task = null;
        }
    }
}
