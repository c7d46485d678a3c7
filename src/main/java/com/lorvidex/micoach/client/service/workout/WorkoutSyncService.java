/*
 * Builds the upload work for completed workouts, plus the comma-separated strings describing their
 * interval and strength data. getWorkoutIdsToSync picks the list positions of workouts in SAVED
 * status. createUploadWorkoutTasks turns each position into as many steps as calcStepsToUpload
 * gives. createUploadWorkoutTask packs index, segment and segment count into a Bundle for an
 * UploadWorkoutTask. Both string builders emit semicolon-terminated records of comma-separated
 * numbers. Apart from its injected services and logger the class holds no state.
 */
package com.lorvidex.micoach.client.service.workout;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.UploadWorkoutTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service to Sync completed workouts to the server.
 */
@Deprecated 
public class WorkoutSyncService {
    
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    
    @Inject
    private WorkoutDataFactory dataFactory;
  
    /**
     * Logger is named after the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = LoggerFactory.getLogger( this.getClass() );
    
    /**
     * Returns positions within the list from listEntities, not stored identifiers, so they are
     * only meaningful against that same ordering when later passed to findWorkoutByIndex. A read
     * failure is logged at debug level and yields an empty result instead of an exception.
     */
    public List<Integer> getWorkoutIdsToSync() {
        List<Integer> result = new LinkedList<Integer>();
        List<CompletedWorkout> list;
        
        try {
            list = this.completedWorkoutService.listEntities();
        } catch ( DataAccessException e ) {
            this.logger.debug("Can not read workout list.", e);
            list = new ArrayList<CompletedWorkout>(0);
        }
        
        // The loop index is what gets stored, so statuses SAVED, other, SAVED give the result 0
        // and 2.
        for ( int listIndex = 0, listSize = list.size(); listIndex < listSize; listIndex ++ ) {
            CompletedWorkout nextWorkout = list.get( listIndex );
            
            if ( nextWorkout.getWorkoutStatus() == WorkoutStatus.SAVED ) {
                result.add( listIndex );
            }
        }
        
        return result;
    }

    /**
     * Computes the ceiling of eventsCount divided by Integer.MAX_VALUE, then adds one. For 500
     * events: 500 / MAX_VALUE is 0, the nonzero remainder adds 1, and the final increment gives 2.
     * Any count from 1 to Integer.MAX_VALUE gives 2, and 0 events gives 1.
     */
    public int calcStepsToUpload(int eventsCount) {
        int workoutCount = eventsCount / Integer.MAX_VALUE;
        if (eventsCount % Integer.MAX_VALUE != 0) workoutCount++;
        workoutCount++;
        return workoutCount;
    }

    /**
     * Each workout's data service is loaded only to read its event count. One task per step is
     * added in order, so a workout with 500 events contributes segments 0 and 1, each with count
     * 2. A DataAccessException or IOException from a lookup or load propagates, and no list is
     * returned.
     */
    public List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createUploadWorkoutTasks(
            Bundle data, Context context, ServerCommStatusHandler statusHandler) throws DataAccessException, IOException {
        final List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> result =
                        new LinkedList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        final List<Integer> workoutIds = getWorkoutIdsToSync();
        for (final Integer workoutIndex : workoutIds) {
            final CompletedWorkout workout = this.completedWorkoutService.findWorkoutByIndex(workoutIndex);            
            final WorkoutDataService dataService = this.dataFactory.loadDataService(workout);
            int workoutCount = calcStepsToUpload(dataService.getEventCount());
            for (int step = 0; step < workoutCount; step++) {
                AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> r;
                r = createUploadWorkoutTask(context, statusHandler, workoutIndex, step, workoutCount);
                result.add(r);
            }
        }
        return result;
    }
    
    /**
     * i becomes the SEGMENT value and workoutCount the SEGMENT_COUNT; these three bundle keys are
     * all the task receives about which workout and part to upload.
     */
    public UploadWorkoutTask createUploadWorkoutTask(Context context, ServerCommStatusHandler statusHandler, int index, int i, int workoutCount) {
        Bundle data = new Bundle();
        data.putInt("WORKOUT_INDEX", index);
        data.putInt("SEGMENT", i);
        data.putInt("SEGMENT_COUNT", workoutCount);
        return new UploadWorkoutTask(context, statusHandler, data);
    }

    /**
    * This method generates CSV string for workout intervals parameter.
    *
    * @param workout
    *            Completed workout to upload
    * @return Intervals in human readable CSV format
    */
    public String createIntervalsParameter( CompletedWorkout workout ) 
    {
        IntervalDefinition intervalWorkout = workout.getIntervalWorkout();              
        Collection< Interval > intervals = intervalWorkout.getIntervals();
        
        /*<interval values in the request are supposed to start at 1, so an 'offset' is needed>*/
        int intervalOrderNumOffset = 0;
        StringBuilder sb = new StringBuilder();
       
        for ( Interval nextInterval:intervals ) {
            // Emits an interval only when its order number exceeds the count emitted so far, and
            // numbers the output from 1. Order numbers 1, 1, 2 produce records 1 and 2, with the
            // repeated 1 skipped. An order number of 0 or below is never emitted. Each record is
            // number, zone color id and speed target, ending in ';'.
            if ( nextInterval.getIntervalOrderNumber() > intervalOrderNumOffset ) {
                intervalOrderNumOffset++;                
                sb.append( Integer.toString( intervalOrderNumOffset ) + "," + Integer.toString( nextInterval.getZoneColorId() ) + "," + Integer.toString( nextInterval.getSpeedTarget() ) + ";");
            }
        }
        return sb.toString();
    }
    
    /**
    * This method generates completed movement sets (for the SF workouts) parameter in Comma Separated Values (CSV) format 
    */
    public String makeCompletedMovementSetsStr( CompletedWorkout woStore )
    {
        // Walks components, circuits, movements and sets in collection order, appending one
        // eight-field record per set, each ending in ';'; an empty structure gives an empty
        // string.
        StringBuffer completedSetsStr = new StringBuffer();
        
        Collection< TrainingComponent > tcs = woStore.getSfTrainingComponents();
        for ( TrainingComponent tc:tcs ) 
        {
            Collection< Circuit > circuits = tc.getCircuits();
            for ( Circuit circuit:circuits ) 
            {
                Collection< Movement > movements = circuit.getMovements();
                for ( Movement move:movements )
                {
                    Collection< MovementSet > mvSets = move.getMovementSets();
                    for ( MovementSet moveSet:mvSets )
                    {
                        int completedLoad = moveSet.getCompletedLoad();
                        
                        //newLoadPrescribed
                        if ( moveSet.getPrescribedLoad() == -1 )
                        {
                            // A prescribed load of -1 forces the completed load to -1, and the
                            // rounding branch below is skipped.
                            completedLoad = -1;    
                        }
                        
                        //newLoadCompleted
                        else if ( moveSet.getCompletedLoad() == moveSet.getPrescribedLoadFromPlan() )
                        {
                            // Rounding applies only when the completed load equals the plan's
                            // prescribed load, with the metric flag taken from the workout's
                            // weight units; the result is cast to int. Any other completed load is
                            // sent as stored.
                            completedLoad = ( int )UtilsMath.sf_GetRoundedWeight( completedLoad, woStore.getSfWorkoutWeightUnits() == UnitsOfMeasurement.METRIC );                            
                        }
                        
                        // Completed reps and time are written as -1 when the current prescription
                        // (getPrescribedReps or getPrescribedTime) is -1. The three prescribed
                        // fields come from the FromPlan getters.
                        completedSetsStr.append( Integer.toString( moveSet.getCircuitMovementSetId() ) + "," + //circMoveSetId
                                                 Integer.toString( moveSet.getPrescribedRepsFromPlan() ) + "," + //newRepsPrescribed
                                                 Integer.toString( moveSet.getPrescribedTimeFromPlan() ) + "," + //newTimePrescribed
                                                 Integer.toString( moveSet.getPrescribedLoadFromPlan() ) + "," + //newLoadPrescribed
                                                 ( moveSet.getPrescribedReps() == -1 ? "-1" : Integer.toString( moveSet.getCompletedReps() ) ) + "," + //newRepsCompleted
                                                 ( moveSet.getPrescribedTime() == -1 ? "-1" : Integer.toString( moveSet.getCompletedTime() ) ) + "," + //newTimeCompleted
                                                 Integer.toString( completedLoad ) + "," + //loadCompleted 
                                                 Long.toString( moveSet.getUpdatedDate() ) + ";" ); //updateDate
                    }
                }
            }
        }
        return completedSetsStr.toString();
    }

}
