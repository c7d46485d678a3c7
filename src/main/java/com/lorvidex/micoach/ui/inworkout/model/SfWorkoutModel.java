/*
 * Backs the strength-and-flexibility in-workout screens. It turns the running workout's training
 * components into a flat list of fragment positions, and resolves each position back to its
 * component, circuit, movement, set or recorded workout movement. prepareSfWorkoutListData starts
 * an SfWorkoutAdapterHelper task unless list data is already held. The helper reports back through
 * onDataPrepared, which stores the data, builds the fragment container while a workout is
 * recording, and releases the helper. prepareSfData rebuilds the InworkoutSfDataContainer from the
 * running workout, and the position getters build it on demand when it is missing.
 * saveWorkoutMovement writes through the movement service and then refreshes the container's
 * exercises.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.coaching.CoachingService;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutAdapterHelper;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutListData;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfWorkoutMovementService;
import com.lorvidex.micoach.ui.inworkout.InWorkoutActivityListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SfWorkoutModel extends InWorkoutModel<BaseSfWorkout> implements SfWorkoutAdapterHelper.SfWorkoutListDataListener {
    /**
     * The Constant logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SfWorkoutModel.class);

    /**
     * Listing data delivered by the helper's callback; once it is set, a later
     * prepareSfWorkoutListData call while recording skips the background task.
     */
    private SfWorkoutListData sfWorkoutListData;
    /**
     * Read from the weight unit preference only when the helper task is started, and handed to
     * that helper.
     */
    private boolean isMetricWeight;
    /**
     * Non-null only between starting the task and either its callback or cleanup, both of which
     * clear and null it.
     */
    private SfWorkoutAdapterHelper sfWorkoutAdapterHelper;
    /**
     * Supplied by prepareSfWorkoutListData; saveWorkoutMovement writes through it, so that call
     * must come first.
     */
    private SQLiteSfWorkoutMovementService workoutMovementService;
    /**
     * Null until the first prepareSfData call, which replaces it with a new instance each time.
     */
    private InworkoutSfDataContainer sfDataContainer;

    /**
     * Instantiates a new in workout model.
     * @param sfWorkout the chosen workout
     * @param scheduledWorkout the scheduled workout
     * @param listener the in-workout activity listener
     */
    public SfWorkoutModel(final BaseSfWorkout sfWorkout, final ScheduledWorkout scheduledWorkout,
        final InWorkoutActivityListener listener, final Context context) {
        super(sfWorkout, scheduledWorkout, listener, context);
    }

    @Override
    protected boolean enableValueRetention() {
        return false;
    }

    /**
     * Listener callback from SfWorkoutAdapterHelper. The helper is released whether or not a
     * workout is recording, so it is not kept after delivering its data.
     */
    @Override
    public void onDataPrepared(final SfWorkoutListData sfWorkoutListData) {
        this.sfWorkoutListData = sfWorkoutListData;
        if (isWorkoutRecording()) {
            prepareSfData();
        }

        clearWorkoutdataTask();
    }

    /**
     * Either builds the fragment data at once, when recording and list data has already arrived,
     * or starts the helper task whose result comes back through onDataPrepared. The second path
     * also runs when list data exists but no workout is recording.
     */
    public void prepareSfWorkoutListData(SQLiteSfWorkoutMovementService workoutMovementService) {
        this.workoutMovementService = workoutMovementService;
        
        if (isWorkoutRecording() && sfWorkoutListData != null) {
            prepareSfData();
        } else {
            LocalSettingsService localSettingsService = getLocalSettingsService();
            setIsMetricWeight(localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC);
            sfWorkoutAdapterHelper = new SfWorkoutAdapterHelper(getContext(), isMetricWeight(),
                getCurrentWorkoutTemplate().getTrainingComponents(), this, false);
            sfWorkoutAdapterHelper.startTask();
        }
    }
    
    /**
     * The container is assigned even without a running workout, so getSfDataContainer is non-null
     * after this call. Metadata preparation, the exercise refresh and the no-argument
     * onDataPrepared, a different overload from the listener callback, run only when a running
     * workout exists.
     */
    public void prepareSfData() {
        sfDataContainer = new InworkoutSfDataContainer();
        CompletedWorkout runningWorkout = getRunningWorkout();
        if (runningWorkout != null) {
            List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>(runningWorkout.getSfTrainingComponents());
            sfDataContainer.prepareFragmentsMetaData(trainingComponents);
            // Must follow the container assignment above, because updateExcercises writes into
            // sfDataContainer.
            updateExcercises();
            onDataPrepared();
        }
    }

    /**
     * Cancels the helper's task through clearTask and drops the reference; a repeated call does
     * nothing because of the null check.
     */
    private void clearWorkoutdataTask() {
        if (sfWorkoutAdapterHelper != null) {
            sfWorkoutAdapterHelper.clearTask();
            sfWorkoutAdapterHelper = null;
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        clearWorkoutdataTask();
    }

    public InworkoutSfDataContainer getSfDataContainer() {
        return sfDataContainer;
    }

    /**
     * Resolves a pager position in two steps: the position indexes the container's holder list,
     * and the holder's component index then indexes the running workout's components. Builds the
     * container on demand. Returns null when the position is past the end of the list or the
     * component index is out of range.
     */
    public TrainingComponent getTrainingComponentAtPosition(int position) {
        TrainingComponent trainingComponent = null;
        if (sfDataContainer == null) {
            prepareSfData();
        }
        List<SfFragmentDataHolder> sfFragmentsDataHolderList = null;
        if (sfDataContainer != null) {
            sfFragmentsDataHolderList = sfDataContainer.getSfFragmentsDataHolderList();
        }
        if (sfFragmentsDataHolderList != null && position < sfFragmentsDataHolderList.size()) {
            SfFragmentDataHolder sfFragmentDataHolder = sfFragmentsDataHolderList.get(position);
            if (sfFragmentDataHolder != null) {
                CompletedWorkout runningWorkout = getRunningWorkout();
                trainingComponent = trainingComponentAtPosition(runningWorkout, sfFragmentDataHolder);
            }
        }
        return trainingComponent;
    }

    /**
     * Linear search for the first component with a matching order number; returns null when there
     * is no running workout or no match. The iterator is closed after the loop, also when the loop
     * exits early through break.
     */
    public TrainingComponent getTrainingComponentByOrderNumber(int orderNumber) {
        TrainingComponent trainingComponent = null;
        CompletedWorkout runningWorkout = getRunningWorkout();
        if (runningWorkout != null) {
            Collection<TrainingComponent> sfTrainingComponents = runningWorkout.getSfTrainingComponents();
            Iterator<TrainingComponent> trainingComponentIterator = sfTrainingComponents.iterator();
            while (trainingComponentIterator.hasNext()) {
                TrainingComponent tc = trainingComponentIterator.next();
                if (tc.getOrderNumber() == orderNumber) {
                    trainingComponent = tc;
                    break;
                }
            }
            IteratorUtil.close(trainingComponentIterator);
        } 
        return trainingComponent;
    }

    /**
     * Looks up the component first, which may build the container on demand, then takes the same
     * holder's circuit index within that component; returns null when the component is missing or
     * the index is out of range.
     */
    public Circuit getCircuitAtPosition(int position) {
        Circuit circuit = null;
        TrainingComponent trainingComponent = getTrainingComponentAtPosition(position);
        List<SfFragmentDataHolder> sfFragmentsDataHolderList = null;
        if (sfDataContainer != null) {
            sfFragmentsDataHolderList = sfDataContainer.getSfFragmentsDataHolderList();
        }
        if (sfFragmentsDataHolderList != null && position < sfFragmentsDataHolderList.size()) {
            SfFragmentDataHolder sfFragmentDataHolder = sfFragmentsDataHolderList.get(position);
            if (sfFragmentDataHolder != null) {
                circuit = circuitAtPosition(trainingComponent, sfFragmentDataHolder);
            }
        }
        return circuit;
    }

    /**
     * Walks component, circuit, movement and set using the holder's four indices. Each step
     * returns null when its parent is null or its index is out of range.
     */
    public MovementSet getMovementSetAtPosition(int position) {
        MovementSet movementSet = null;
        TrainingComponent trainingComponent = getTrainingComponentAtPosition(position);
        List<SfFragmentDataHolder> sfFragmentsDataHolderList = null;
        if (sfDataContainer != null) {
            sfFragmentsDataHolderList = sfDataContainer.getSfFragmentsDataHolderList();
        }
        // No size check on position is needed here, because a non-null component already means
        // getTrainingComponentAtPosition found the position within the holder list.
        if (trainingComponent != null && sfFragmentsDataHolderList != null) {
            SfFragmentDataHolder sfFragmentDataHolder = sfFragmentsDataHolderList.get(position);
            if (sfFragmentDataHolder != null) {
                Circuit circuit = circuitAtPosition(trainingComponent, sfFragmentDataHolder);
                Movement movement = movementAtPosition(circuit, sfFragmentDataHolder);
                movementSet = movementSetAtPosition(movement, sfFragmentDataHolder);
            }
        }
        return movementSet;
    }

    /**
     * Copies the components into a list on each call so the holder's zero-based index addresses
     * them in iteration order. With three components, componentIndex 2 gives the third; with two,
     * it gives null.
     */
    private TrainingComponent trainingComponentAtPosition(CompletedWorkout workout, SfFragmentDataHolder sfFragmentDataHolder) {
        TrainingComponent trainingComponent = null;
        List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>(workout.getSfTrainingComponents());
        if (sfFragmentDataHolder.getComponentIndex() < trainingComponents.size()) {
            trainingComponent = trainingComponents.get(sfFragmentDataHolder.getComponentIndex());
        }
        return trainingComponent;
    }

    /**
     * Uses the same copy-and-index pattern at circuit level, and a null component yields null.
     */
    private Circuit circuitAtPosition(TrainingComponent trainingComponent, SfFragmentDataHolder sfFragmentDataHolder) {
        Circuit circuit = null;
        if (trainingComponent != null && sfFragmentDataHolder.getCircuitIndex() < trainingComponent.getCircuits().size()) {
            circuit = new ArrayList<Circuit>(trainingComponent.getCircuits()).get(sfFragmentDataHolder.getCircuitIndex());
        }
        return circuit;
    }

    /**
     * Same pattern for movements within a circuit, using the holder's movement index.
     */
    private Movement movementAtPosition(Circuit circuit, SfFragmentDataHolder sfFragmentDataHolder) {
        Movement movement = null;
        if (circuit != null && sfFragmentDataHolder.getMovementIndex() < circuit.getMovements().size()) {
            movement = new ArrayList<Movement>(circuit.getMovements()).get(sfFragmentDataHolder.getMovementIndex());
        }
        return movement;
    }

    /**
     * Same pattern for sets within a movement, using the holder's set index.
     */
    private MovementSet movementSetAtPosition(Movement movement, SfFragmentDataHolder sfFragmentDataHolder) {
        MovementSet movementSet = null;
        if (movement != null && sfFragmentDataHolder.getSetIndex() < movement.getMovementSets().size()) {
            movementSet = new ArrayList<MovementSet>(movement.getMovementSets()).get(sfFragmentDataHolder.getSetIndex());
        }
        return movementSet;
    }

    @Override
    public int getModelType() {
        return InWorkoutModelType.STRENGTH_AND_FLEX;
    }

    public boolean isMetricWeight() {
        return isMetricWeight;
    }

    public void setIsMetricWeight(boolean isMetricWeight) {
        this.isMetricWeight = isMetricWeight;
    }

    /**
     * Persists one movement through the service, then refreshes the container's exercises from the
     * running workout. A DataAccessException is logged and swallowed, so the caller gets no signal
     * and the refresh is skipped.
     */
    public void saveWorkoutMovement(WorkoutMovement workoutMovement) {
        try {
            workoutMovementService.updateList(Arrays.asList(workoutMovement));
            updateExcercises();
        } catch (DataAccessException e) {
            LOGGER.error("cannot save movement set.", e);
        }
    }

    /**
     * Calls only updateExcercises on the existing container, not prepareFragmentsMetaData. With a
     * running workout present, it relies on prepareSfData having created the container.
     */
    private void updateExcercises() {
        CompletedWorkout runningWorkout = getRunningWorkout();
        if (runningWorkout != null) {
            List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>(runningWorkout.getSfTrainingComponents());
            sfDataContainer.updateExcercises(trainingComponents);
        }
    }

    @Override
    public void startWorkout(CoachingService coachingService) {
        // Set before delegating, so the strength-and-flexibility activity type is already in place
        // when the base start runs.
        setManualActivityType(ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId());
        super.startWorkout(coachingService);
    }

    @Override
    public void initWorkout(Bundle savedInstanceState, GlobalSettings globalSettings, WorkoutNameUtil workoutNameUtil) {
        super.initWorkout(savedInstanceState, globalSettings, workoutNameUtil);
        final LocalSettingsService localSettingsService = getLocalSettingsService();
        // After the base initialisation, reselects the page last stored in local settings for
        // these workouts.
        setSelectedPageIndex(localSettingsService.getLastSFWorkoutFragmentPosition());
    }

    /**
     * Finds the recorded movement at a position by matching the holder's zero-based circuit, set
     * and movement indices against the component's one-based order numbers. Returns null if no
     * component resolves, the position is out of range, or nothing matches. The iterator is closed
     * after the loop, also after an early break.
     */
    public WorkoutMovement getWorkoutMovementAtPosition(int position) {
        WorkoutMovement workoutMovement = null;
        TrainingComponent trainingComponentAtPosition = getTrainingComponentAtPosition(position);

        List<SfFragmentDataHolder> sfFragmentsDataHolderList = null;
        if (sfDataContainer != null) {
            sfFragmentsDataHolderList = sfDataContainer.getSfFragmentsDataHolderList();
        }
        if (trainingComponentAtPosition != null && sfFragmentsDataHolderList != null && position < sfFragmentsDataHolderList.size()) {
            SfFragmentDataHolder sfFragmentDataHolder = sfFragmentsDataHolderList.get(position);
            Iterator<WorkoutMovement> workoutMovementIterator = trainingComponentAtPosition.getWorkoutMovements().iterator();
            while (workoutMovementIterator.hasNext()) {
                WorkoutMovement tmpMovement = workoutMovementIterator.next();
                // The indices are zero-based and the order numbers one-based. For example, circuit
                // 0, set 2 and movement 1 match circuit order 1, set order 3 and exercise order 2.
                if (tmpMovement.getCircuitOrderNumber() == sfFragmentDataHolder.getCircuitIndex() + 1 
                    && tmpMovement.getSetOrderNumber() == sfFragmentDataHolder.getSetIndex() + 1
                    && tmpMovement.getExcerciseOrderNumber() == sfFragmentDataHolder.getMovementIndex() + 1
                    ) {
                    workoutMovement = tmpMovement;
                    break;
                }
            }
            IteratorUtil.close(workoutMovementIterator);
        }
        return workoutMovement;
    }

    /**
     * Delegates straight to the component, so trainingComponent must be non-null.
     */
    public WorkoutMovement getWorkoutMovement(TrainingComponent trainingComponent, long movementId) {
        return trainingComponent.getWorkoutMovementById(movementId);
    }

}
