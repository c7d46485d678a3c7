/*
 * Builds strength-and-flexibility training component data: createTrainingComponents copies the
 * components of a BaseSfWorkout, and createCircuits groups each component's flat list of
 * WorkoutMovement records into Circuit, Movement and MovementSet objects. Copies get their
 * circuits built immediately, while the public createTrainingComponentMetaData overloads rebuild
 * circuits on components already held by a completed or base workout. Each createCircuits call
 * replaces the component's previous circuit list, so calling it again rebuilds rather than adds.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.persistency.util.IteratorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Factory class that converts training components in base workouts and builds
 * their circuit meta data.
 */
public final class TrainingComponentConverter {

  private TrainingComponentConverter() {
    //prevent someone from instantiating this class
  }

  /**
   * Copies the training components of a planned or custom S&F workout and
   * generates their circuit meta data. Any other workout yields an empty list.
   *
   * @param baseWorkout The base workout data from the completed workout.
   * @return the copied training components
   */
  public static List<TrainingComponent> createTrainingComponents(BaseWorkout baseWorkout) {
    // The planned and custom casts differ only by isPlanned; a null or non-S&F workout makes both
    // null, and the method returns the empty list created below.
    BaseSfWorkout runningSFCustomWO = (BaseSfWorkout) ((baseWorkout instanceof BaseSfWorkout
                    && !baseWorkout.isPlanned()) ?
                    baseWorkout :
                    null);

    BaseSfWorkout runningSFPlannedWO = (BaseSfWorkout) ((baseWorkout instanceof BaseSfWorkout
                    && baseWorkout.isPlanned()) ?
                    baseWorkout :
                    null);
    List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();

    if (runningSFPlannedWO != null
                    || runningSFCustomWO != null) {
      //Custom and planned workouts are handled identically.
      BaseSfWorkout sfWorkout = runningSFPlannedWO != null ?
                      runningSFPlannedWO
                      :
                      runningSFCustomWO;

      // The returned list is always a fresh ArrayList, never the workout's own collection.
      trainingComponents = copyTrainingComponents(sfWorkout);
    }
    return trainingComponents;
  }

  private static List<TrainingComponent> copyTrainingComponents(BaseSfWorkout sfWorkout) {
    List<TrainingComponent> dstTCs = new ArrayList<TrainingComponent>();
    Collection<TrainingComponent> srcTCs = null;

    if (sfWorkout instanceof BaseSfWorkout) {
      srcTCs = sfWorkout.getTrainingComponents();
    }

    // A null source collection leaves srcTCs null and yields an empty result.
    if (srcTCs != null) {
      Iterator<TrainingComponent> tcs = srcTCs.iterator();
      while (tcs.hasNext()) {
        TrainingComponent tc = tcs.next();

        // Null components are skipped, so the result can be shorter than the source; each copy is
        // added before its movements are filled in, which is harmless because the list is only
        // returned at the end.
        if (tc != null) {
          TrainingComponent copiedTC = new TrainingComponent();
          List<WorkoutMovement> copiedWorkoutMovements = new ArrayList<WorkoutMovement>();
          copiedTC.setTcId(tc.getTcId());
          copiedTC.setName(String.valueOf(tc.getName()));
          copiedTC.setDescription(String.valueOf(tc.getDescription()));
          copiedTC.setOrderNumber(tc.getOrderNumber());
          copiedTC.setRecommendedTime(tc.getRecommendedTime());
          copiedTC.setColorId(tc.getColorId());
          dstTCs.add(copiedTC);

          // Each movement is duplicated through WorkoutMovement.copy, and copies that come back
          // null are dropped.
          Iterator<WorkoutMovement> workoutMovementIterator = tc.getWorkoutMovements()
                          .iterator();
          while (workoutMovementIterator.hasNext()) {
            WorkoutMovement workoutMovement = workoutMovementIterator.next();
            WorkoutMovement set = workoutMovement.copy();

            if (set != null) {
              copiedWorkoutMovements.add(set);
            }
          }
          copiedTC.setWorkoutMovements(copiedWorkoutMovements);
          // Circuits are built from the copied movements rather than from the source ones.
          createCircuits(copiedTC);
        }
      }
    }
    return dstTCs;
  }

  public static void createTrainingComponentMetaData(CompletedWorkout completedWorkout) {
    createTrainingComponentMetaData(completedWorkout.getSfTrainingComponents());
  }

  public static void createTrainingComponentMetaData(BaseSfWorkout baseWorkout) {
    createTrainingComponentMetaData(baseWorkout.getTrainingComponents());
  }

  private static void createTrainingComponentMetaData(Collection<TrainingComponent> trainingComponents) {
    Iterator<TrainingComponent> trainingComponentIterator = trainingComponents.iterator();

    while (trainingComponentIterator.hasNext()) {
      TrainingComponent trainingComponent = trainingComponentIterator.next();
      createCircuits(trainingComponent);
    }

    IteratorUtil.close(trainingComponentIterator);

  }

  /**
   * CreateCircuits takes WorkoutMovements (actual historical data) and organizes them into
   * circuits, movements and movement sets.
   *
   * @param trainingComponent The Training Component in which circuits are to be done.
   */
  public static void createCircuits(TrainingComponent trainingComponent) {
    // currentCircuit tracks the circuit for the current run of consecutive movements that share a
    // circuit order number.
    Circuit currentCircuit = null;
    List<Circuit> circuits = new ArrayList<Circuit>();
    trainingComponent.setCircuits(circuits);
    Iterator<WorkoutMovement> workoutMovementIterator = trainingComponent.getWorkoutMovements()
                    .iterator();
    while (workoutMovementIterator.hasNext()) {
      WorkoutMovement workoutMovement = workoutMovementIterator.next();
      int circuitOrderNumber = workoutMovement.getCircuitOrderNumber();
      long movementId = workoutMovement.getMovementId();

      // A new circuit starts whenever the order number differs from the previous movement's, so
      // only adjacent equal numbers merge: order numbers 1,1,2,1 give three circuits, the last of
      // which is again numbered 1.
      if (currentCircuit == null
                      || circuitOrderNumber != currentCircuit.getCircuitOrderNumber()) {
        currentCircuit = new Circuit();
        currentCircuit.setCircuitOrderNumber(circuitOrderNumber);
        circuits.add(currentCircuit);
      }

      Collection<Movement> movements = currentCircuit.getMovements();
      // Movements are matched by id only within the current circuit, so the same movement id in
      // another circuit gets its own Movement.
      Movement movement = findMovement(movementId, new ArrayList<Movement>(movements));

      if (movement == null) {
        movement = new Movement();
        movement.setMovementId(movementId);
        movements.add(movement);
      }
      // Overwritten on every matching WorkoutMovement, so the movement keeps the set order number
      // of its last occurrence.
      movement.setMovementOrderNumber(workoutMovement.getSetOrderNumber());

      Collection<MovementSet> movementSets = movement.getMovementSets();
      // Each WorkoutMovement becomes exactly one MovementSet; the target values fill both the
      // prescribed and the from-plan fields, so both start out equal.
      MovementSet movementSet = new MovementSet();
      movementSets.add(movementSet);
      movementSet.setSetOrderNumber(workoutMovement.getExcerciseOrderNumber());
      movementSet.setPrescribedReps(workoutMovement.getTargetReps());
      movementSet.setPrescribedTime(workoutMovement.getTargetTime());
      movementSet.setPrescribedLoad(workoutMovement.getTargetLoad());
      movementSet.setPrescribedLoadFromPlan(workoutMovement.getTargetLoad());
      movementSet.setPrescribedRepsFromPlan(workoutMovement.getTargetReps());
      movementSet.setPrescribedTimeFromPlan(workoutMovement.getTargetTime());
      movementSet.setCompletedLoad(workoutMovement.getCompletedLoad());
      movementSet.setCompletedTime(workoutMovement.getCompletedTime());
      movementSet.setCompletedReps(workoutMovement.getCompletedReps());
      movementSet.setMovementId(movementId);
      // numSets takes the set count of the movement just updated, so after the loop it reflects
      // the last movement processed in that circuit: movements A, B, A in one circuit leave A with
      // 2 sets and B with 1, and numSets ends at 2.
      currentCircuit.setNumSets(movementSets.size());
    }
  }

  /**
   * Find a particular movement
   *
   * @param movementId The ID of the movement to locate.
   * @param movements  The list of movements to look in.
   */
  private static Movement findMovement(long movementId, List<Movement> movements) {
    Movement retMovement = null;

    // Linear scan that returns the first movement whose id matches, or null when none does or the
    // list is empty.
    for (Movement movement : movements) {
      if (movement.getMovementId() == movementId) {
        retMovement = movement;
        break;
      }
    }
    return retMovement;
  }
}
