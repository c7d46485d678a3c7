/*
 * Holds a circuit together with its workout movement, its list of exercise set info, and a flag
 * saying whether more circuits follow.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.client.ui.go.SFExerciseInfoTable;

import java.util.List;

/**
 * Helper class that couples a circuit to its corresponding workout movement and exercise set info.
 */
public class SfCircuitWithMovements {

    /**
     * Only the circuit can be replaced after construction, through setCircuit; the flag, info list
     * and movement stay as given.
     */
    private Circuit circuit;
    private boolean moreCircuits;
    private final List<SFExerciseInfoTable.ExerciseSetInfo> infoSet;
    private final WorkoutMovement workoutMovement;

    public SfCircuitWithMovements(Circuit circuit, boolean moreCircuits,
            List<SFExerciseInfoTable.ExerciseSetInfo> infoSet, WorkoutMovement workoutMovement) {
        this.circuit = circuit;
        this.moreCircuits = moreCircuits;
        // The list is stored and returned by reference, so changes made through getInfoSet are
        // seen by every holder of this object.
        this.infoSet = infoSet;
        this.workoutMovement = workoutMovement;
    }

    public Circuit getCircuit() {
        return circuit;
    }

    public void setCircuit(Circuit circuit) {
        this.circuit = circuit;
    }

    public boolean isMoreCircuits() {
        return moreCircuits;
    }

    public List<SFExerciseInfoTable.ExerciseSetInfo> getInfoSet() {
        return infoSet;
    }

    public WorkoutMovement getWorkoutMovement() {
        return workoutMovement;
    }
}
