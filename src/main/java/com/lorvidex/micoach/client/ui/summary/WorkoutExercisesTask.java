/*
 * Counts, off the main thread, how many workout movements across all training components have any
 * completed progress, and sums their completed repetitions, then passes both numbers to a listener
 * on the main thread. doInBackground returns them as a two-element array with exercises first and
 * repetitions second, and onPostExecute unpacks them in that order.
 */
package com.lorvidex.micoach.client.ui.summary;

import android.os.AsyncTask;

import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkoutExercisesTask extends AsyncTask<Void,Void,Integer[]> {
    private Collection<TrainingComponent> components;
    private GetWorkoutCalculatedDataListener dataListener;

    public WorkoutExercisesTask(Collection<TrainingComponent> components, GetWorkoutCalculatedDataListener dataListener) {
        this.components = components;
        this.dataListener = dataListener;
    }

    @Override
    protected Integer[] doInBackground(Void... params) {
        int exercises = 0;
        int repetitions = 0;
        // Both collections are copied into lists before iterating, so each loop walks a snapshot
        // of the elements present at that moment.
        List<TrainingComponent> trainingComponentList = new ArrayList<TrainingComponent>(this.components);
        for (TrainingComponent component : trainingComponentList) {
            List<WorkoutMovement> workoutMovementList = new ArrayList<WorkoutMovement>(component.getWorkoutMovements());
            for (WorkoutMovement workoutMovement : workoutMovementList) {
                // A movement counts as one exercise if its load, reps or time is positive; for
                // example load 0, reps 12 and time 0 counts, while all zeros does not.
                boolean anyGoalDataReached = isExerciseCompleted(workoutMovement.getCompletedLoad())
                        || isExerciseCompleted(workoutMovement.getCompletedReps())
                        || isExerciseCompleted(workoutMovement.getCompletedTime());

                if (anyGoalDataReached) {
                    exercises++;
                }

                // Repetitions are added for every movement, whether or not it counted as an
                // exercise.
                repetitions += workoutMovement.getCompletedReps();
            }
        }

        SimpleWorkoutData workoutData = new SimpleWorkoutData();
        workoutData.exercises = exercises;
        workoutData.reps = repetitions;
        // Index 0 is the exercise count and index 1 is the repetition total.
        return new Integer[]{exercises,repetitions};
    }

    @Override
    protected void onPostExecute(Integer[] result) {
        // With no listener the result is dropped.
        if (this.dataListener != null) {
            this.dataListener.onDataCalculated(result[0], result[1]);
        }
    }

    /**
     * Zero and negative values both mean not completed.
     */
    private boolean isExerciseCompleted(int exerciseCompletedValue) {
        return exerciseCompletedValue > 0;
    }

    public interface GetWorkoutCalculatedDataListener {
        void onDataCalculated(int exercisesCount, int repetitionsCount);
    }

    private static class SimpleWorkoutData {
        public int exercises;
        public int reps;
    }
}
