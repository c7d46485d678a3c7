/*
 * Tracks set completion and page layout for an Sf workout. updateExcercises counts completed and
 * total movement sets across all training components. prepareFragmentsMetaData builds an ordered
 * list of SfFragmentDataHolder entries, one per page; a page's position is its list index.
 * getFragmentForPosition turns an entry into a fragment by its type, and getFragmentsSize reports
 * how many pages exist. The page list is only ever appended to, so calling
 * prepareFragmentsMetaData a second time adds a second copy of every page.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.ui.inworkout.fragments.InWorkoutBaseFragment;
import com.lorvidex.micoach.ui.inworkout.sf.fragments.EndOfWorkoutFragment;
import com.lorvidex.micoach.ui.inworkout.sf.fragments.SfComponentFragment;
import com.lorvidex.micoach.ui.inworkout.sf.fragments.SfMovementFragment;

import java.util.ArrayList;
import java.util.List;

public class InworkoutSfDataContainer
{
    /**
     * Both counts are 0 until updateExcercises runs, and each call overwrites them.
     */
    private int totalExcercises;
    
    private int completedExcercises;
    
    /**
     * One entry per page; the entry at index n describes page n.
     */
    private List<SfFragmentDataHolder> sfFragmentsDataHolderList = new ArrayList<>();
    
    /**
     * Get total number of exercises.
     * 
     * @return a total number of exercises.
     */
    public int getTotalExcercises()
    {
        return totalExcercises;
    }
    
    /**
     * Get number of completed exercises.
     * 
     * @return a number of completed exercises.
     */
    public int getCompletedExcercises()
    {
        return completedExcercises;
    }
    
    /**
     * A set counts as done when any of its completed load, reps or time is non-zero; all zeros
     * means not done.
     */
    public boolean isDone(MovementSet movementSet)
    {
        return movementSet.getCompletedLoad() != 0 || movementSet.getCompletedReps() != 0
                || movementSet.getCompletedTime() != 0;
    }
    
    /** Update exercises statistics. */
    public void updateExcercises(List<TrainingComponent> trainingComponents)
    {
        // Counts every movement set in every circuit of every component. For example, circuits
        // holding 3 and 2 sets with one set done give total 5 and completed 1.
        int completed = 0;
        int total = 0;
        
        for (TrainingComponent tc : trainingComponents)
        {
            for (Circuit c : tc.getCircuits())
            {
                for (Movement m : c.getMovements())
                {
                    for (MovementSet ms : m.getMovementSets())
                    {
                        ++total;
                        if (isDone(ms))
                        {
                            ++completed;
                        }
                    }
                }
            }
            
        }
        
        // Recomputed from scratch on each call rather than added to the previous counts.
        completedExcercises = completed;
        totalExcercises = total;
        
    }
    
    private SfFragmentDataHolder prepareTrainingComponentDataHolder(SfFragmentType type)
    {
        // The end page uses all-zero indices.
        return prepareTrainingComponentDataHolder(type, 0, 0, 0, 0);
    }
    
    private SfFragmentDataHolder prepareTrainingComponentDataHolder(SfFragmentType type, int tcIndex, int circuitIndex)
    {
        // Component pages point at a component and circuit, with movement and set indices at 0.
        return prepareTrainingComponentDataHolder(type, tcIndex, circuitIndex, 0, 0);
    }
    
    private SfFragmentDataHolder prepareTrainingComponentDataHolder(SfFragmentType type, int tcIndex, int circuitIndex,
            int movementIndex, int setIndex)
    {
        // The constructor takes only the type and two indices, so the movement and set indices are
        // set afterwards.
        SfFragmentDataHolder sfFragmentDataHolder = new SfFragmentDataHolder(type, tcIndex, circuitIndex);
        sfFragmentDataHolder.setMovementIndex(movementIndex);
        sfFragmentDataHolder.setSetIndex(setIndex);
        
        return sfFragmentDataHolder;
    }
    
    /**
     * Get the fragment object for the specified position.
     * 
     * @param position
     *            Position of object.
     * @return Fragment reference.
     */
    public InWorkoutBaseFragment getFragmentForPosition(int position)
    {
        InWorkoutBaseFragment currFragment = null;
        
        // Out-of-range positions return null instead of throwing.
        if (sfFragmentsDataHolderList != null && position >= 0 && position < sfFragmentsDataHolderList.size())
        {
            SfFragmentDataHolder dataHolder = sfFragmentsDataHolderList.get(position);
            
            // Any type other than these three cases leaves the result null.
            switch (dataHolder.getType())
            {
                case TrainingComponent:
                    currFragment = SfComponentFragment.createInstance(position, dataHolder);
                    break;
                
                case Movement:
                    currFragment = SfMovementFragment.createInstance(position, dataHolder);
                    break;
                
                case End:
                    currFragment = EndOfWorkoutFragment.createInstance(position, dataHolder);
                    break;
            }
        }
        
        return currFragment;
    }
    
    /**
     * Get the total number of fragments.
     * 
     * @return Total number of fragments.
     */
    public int getFragmentsSize()
    {
        return sfFragmentsDataHolderList != null ? sfFragmentsDataHolderList.size() : 0;
    }
    
    /**
     * Prepare and Store the Tranning Components Meta Data for all the Training Components, Circuits, Movements and Sets
     * in the holder which hold the information on which fragment are to be preset, and what is the data being displayed
     * in each of the fragments.
     * 
     * @param trainingComponents
     *            A list of Training Components.
     */
    public void prepareFragmentsMetaData(List<TrainingComponent> trainingComponents)
    {
        for (int i = 0; i < trainingComponents.size(); i++)
        {
            // Starts at −1 so the first movement of each component opens a new component page,
            // unless its circuit number is itself −1.
            int currentCircuit = -1;
            TrainingComponent trainingComponent = trainingComponents.get(i);
            
            for (WorkoutMovement workoutMovement : trainingComponent.getWorkoutMovements())
            {
                // Consecutive movements with the same circuit number share one component page. For
                // example, circuit numbers 1, 1, 2 give the pages component, movement, movement,
                // component, movement.
                if (currentCircuit != workoutMovement.getCircuitOrderNumber())
                {
                    currentCircuit = workoutMovement.getCircuitOrderNumber();
                    // Circuit order numbers are 1-based, while the stored indices are 0-based.
                    sfFragmentsDataHolderList.add(prepareTrainingComponentDataHolder(SfFragmentType.TrainingComponent,
                            i, currentCircuit - 1));
                }
                
                // Exercise and set order numbers are also converted from 1-based to 0-based
                // indices.
                sfFragmentsDataHolderList
                        .add(prepareTrainingComponentDataHolder(SfFragmentType.Movement, i, currentCircuit - 1,
                                workoutMovement.getExcerciseOrderNumber() - 1, workoutMovement.getSetOrderNumber() - 1));
            }
        }
        
        // The end page is always last, even when there are no training components.
        sfFragmentsDataHolderList.add(prepareTrainingComponentDataHolder(SfFragmentType.End));
    }
    
    public List<SfFragmentDataHolder> getSfFragmentsDataHolderList()
    {
        // Returns the live list, so changes made by the caller change the pages.
        return sfFragmentsDataHolderList;
    }
    
}
