/*
 * Builds, on a background task, the row data for a workout list. Each movement of each circuit of
 * each training component becomes one entry keyed by a running index. An entry holds its circuit,
 * a flag for showing the circuit header, the formatted per-set values and the component's workout
 * movement. startTask runs the build through an AsyncTask and hands the result to the listener on
 * the main thread. clearTask cancels the task and drops the listener so that no result is
 * delivered afterwards. Unit labels are resolved once in the constructor, before any task can read
 * them.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.go.SFExerciseInfoTable;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SfWorkoutAdapterHelper extends ContextWrapper
{
    /**
     * When true, each set shows its completed time, reps and load; otherwise it shows the
     * prescribed ones.
     */
    private final boolean showCompletedValues;
    
    /**
     * Picks kilograms over pounds. The raw load goes through the grams-to-kg or grams-to-lbs
     * helper for each set.
     */
    private final boolean useKgs;
    
    private final Collection<TrainingComponent> components;
    
    /**
     * Kept so that clearTask can cancel the task that startTask began.
     */
    private WorkoutDataTask dataTask;
    
    /**
     * Read in onPostExecute. Once clearTask sets it to null, a late result is ignored.
     */
    private SfWorkoutListDataListener dataListener;
    
    private String kgString;
    
    private String lbsString;
    
    private String repsString;
    
    private String secString;
    
    public SfWorkoutAdapterHelper(Context context, boolean useKgs, Collection<TrainingComponent> components,
        SfWorkoutListDataListener dataListener, boolean showCompletedValues)
    {
        super(context);
        this.useKgs = useKgs;
        this.components = components;
        this.dataListener = dataListener;
        this.showCompletedValues = showCompletedValues;
        // Resolving the labels here means the background build only reads these fields.
        initStrings();
    }
    
    public void startTask()
    {
        // An AsyncTask instance can execute only once, so each start needs a new task.
        dataTask = new WorkoutDataTask();
        dataTask.execute((Void) null);
    }
    
    public void clearTask()
    {
        if (dataTask != null)
        {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
            // build never reaches the listener.
            dataTask.cancel(true);
            dataTask = null;
        }
        
        if (dataListener != null)
        {
            dataListener = null;
        }
    }
    
    private void initStrings()
    {
        kgString = UnitFormatter.getUnitAsString(7, true);
        lbsString = UnitFormatter.getUnitAsString(7, false);
        repsString = getString(R.string.kReps);
        secString = getString(R.string.kSecs);
    }
    
    /**
     * Walks components, then their circuits, then each circuit's movements in iteration order.
     * Each movement gets a key from a counter that runs across the whole workout rather than
     * restarting per component. Example: component A has circuits of 2 and 1 movements and
     * component B has one circuit of 3. Keys 0-2 go to A and 3-5 go to B, and the child numbers
     * map both A's id and B's id to 3.
     */
    private SfWorkoutListData prepareDataForRecycling()
    {
        int counter = 0;
        SfWorkoutListData sfWorkoutListData = new SfWorkoutListData();
        Iterator<TrainingComponent> componentIterator = components.iterator();
        while (componentIterator.hasNext())
        {
            TrainingComponent component = componentIterator.next();
            int numOfMovements = 0;
            
            // The header flag can only be true when the component has more than one circuit; with
            // a single circuit every entry gets false.
            boolean hasMoreCircuits = component.getCircuits().size() > 1;
            
            Collection<Circuit> circuits = component.getCircuits();
            Iterator<Circuit> circuitIterator = circuits.iterator();
            while (circuitIterator.hasNext())
            {
                Circuit circuit = circuitIterator.next();
                // Reset for each circuit and cleared after the first entry is stored, so only a
                // circuit's first movement carries the header flag.
                boolean showCircuit = true;
                
                Collection<Movement> movements = circuit.getMovements();
                Iterator<Movement> movementIterator = movements.iterator();
                
                while (movementIterator.hasNext())
                {
                    Movement movement = movementIterator.next();
                    Collection<MovementSet> sets = movement.getMovementSets();
                    // Overwritten for each movement, so after the loop the circuit holds the set
                    // count of its last movement.
                    circuit.setNumSets(sets.size());
                    
                    List<SFExerciseInfoTable.ExerciseSetInfo> infoSet = getInfoSetFromSets(sets);
                    Map<Integer, SfCircuitWithMovements> movementsList = sfWorkoutListData.getMovements();
                    movementsList.put(counter, new SfCircuitWithMovements(circuit, hasMoreCircuits && showCircuit,
                        infoSet, component.getWorkoutMovementById(movement.getMovementId())));
                    showCircuit = false;
                    counter++;
                }
                
                IteratorUtil.close(movementIterator);
                // Adds this circuit's movement count to the component total that is stored in the
                // child numbers.
                numOfMovements += circuit.getMovements().size();
            }
            
            IteratorUtil.close(circuitIterator);
            // Keyed by component id, so a later component with the same id replaces the earlier
            // count.
            sfWorkoutListData.getChildNumbers().put(component.getId(), numOfMovements);

        }
        
        IteratorUtil.close(componentIterator);

        return sfWorkoutListData;
    }
    
    /**
     * Turns each set into zero, one or two cells. The count cell shows reps if they are positive,
     * otherwise seconds if they are positive. When the load is positive, a weight cell follows it.
     * A set with neither reps nor time adds nothing, even if it has a load, so the list can be
     * shorter than the number of sets.
     */
    private List<SFExerciseInfoTable.ExerciseSetInfo> getInfoSetFromSets(Collection<MovementSet> sets)
    {
        List<SFExerciseInfoTable.ExerciseSetInfo> exerciseSetInfos = new ArrayList<SFExerciseInfoTable.ExerciseSetInfo>();
        
        Iterator<MovementSet> setIterator = sets.iterator();
        while (setIterator.hasNext())
        {
            MovementSet set = setIterator.next();
            
            int time;
            int reps;
            int load;
            if (showCompletedValues)
            {
                time = set.getCompletedTime();
                reps = set.getCompletedReps();
                load = set.getCompletedLoad();
            }
            else
            {
                time = set.getPrescribedTime();
                reps = set.getPrescribedReps();
                load = set.getPrescribedLoad();
            }
            
            String weightStr = null;
            String weightUnitStr = null;
            
            // Without a positive load, both weight strings stay null. They are only used in
            // branches that also require a positive load.
            if (load > 0)
            {
                // Checks both the prescribed and the completed load, whichever values
                // showCompletedValues selected above.
                boolean userSetWeight = set.getPrescribedLoad() > 0 && set.getCompletedLoad() > 0;
                
                if (useKgs)
                {
                    if (userSetWeight)
                    {
                        // A weight set by the user is converted directly and rounded to two
                        // decimals. Any other weight first passes through sf_GetRoundedWeight with
                        // the unit flag and is then converted.
                        weightStr = UnitFormatter
                            .formatWeight(UtilsMath.round(UtilsMath.sf_GramsToKg(load), 2));
                    }
                    else
                    {
                        weightStr = UnitFormatter.formatWeight(UtilsMath.sf_GramsToKg(UtilsMath.sf_GetRoundedWeight(
                            load, true)));
                    }
                    
                    weightUnitStr = kgString;
                }
                else
                {
                    if (userSetWeight)
                    {
                        weightStr = UnitFormatter.formatWeight(UtilsMath.round(UtilsMath.sf_GramsToLbs(load),
                            2));
                    }
                    else
                    {
                        weightStr = UnitFormatter.formatWeight(UtilsMath.sf_GramsToLbs(UtilsMath.sf_GetRoundedWeight(
                            load, false)));
                    }
                    
                    weightUnitStr = lbsString;
                }
            }
            
            // Reps take priority over time: a set with both positive shows only reps.
            if (reps > 0)
            {
                if (load > 0)
                {
                    exerciseSetInfos.add(new SFExerciseInfoTable.ExerciseSetInfo(reps, repsString));
                    exerciseSetInfos.add(new SFExerciseInfoTable.ExerciseSetInfo(weightStr, weightUnitStr));
                }
                else
                {
                    exerciseSetInfos.add(new SFExerciseInfoTable.ExerciseSetInfo(reps, repsString));
                }
            }
            else if (time > 0)
            {
                if (load > 0)
                {
                    exerciseSetInfos.add(new SFExerciseInfoTable.ExerciseSetInfo(time, secString));
                    exerciseSetInfos.add(new SFExerciseInfoTable.ExerciseSetInfo(weightStr, weightUnitStr));
                }
                else
                {
                    exerciseSetInfos.add(new SFExerciseInfoTable.ExerciseSetInfo(time, secString));
                }
            }
        }
        
        IteratorUtil.close(setIterator);

        return exerciseSetInfos;
    }
    
    /**
     * Builds the list off the main thread. onPostExecute runs on the main thread, where it sees a
     * listener cleared by clearTask.
     */
    private class WorkoutDataTask extends AsyncTask<Void, Void, SfWorkoutListData>
    {
        @Override
        protected SfWorkoutListData doInBackground(Void... params)
        {
            return prepareDataForRecycling();
        }
        
        @Override
        protected void onPostExecute(SfWorkoutListData sfWorkoutListData)
        {
            if (dataListener != null)
            {
                dataListener.onDataPrepared(sfWorkoutListData);
            }
        }
    }
    
    /**
     * Receives the finished data on the main thread. It is not called once the task is cancelled
     * or the listener is cleared.
     */
    public interface SfWorkoutListDataListener
    {
        void onDataPrepared(SfWorkoutListData data);
    }
}
