/*
 * Builds a vertical list for one training component's circuit: a header circle item first, then
 * one description item for each movement that has a matching workout movement. The fragment's
 * position argument selects both the component and the circuit from the SfWorkoutModel.
 * onCreateView stores the RecyclerView, and onViewCreated then sets it up with the adapter and
 * fills it. Each movement's sets become lines of text giving reps or time, plus a weight in the
 * model's unit, joined by newlines. updateData and the pause/resume hooks do nothing, so the list
 * is built once for each view.
 */
package com.lorvidex.micoach.ui.inworkout.sf.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.SfFragmentDataHolder;
import com.lorvidex.micoach.ui.inworkout.model.SfWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.sf.recycleritems.SfCircleItem;
import com.lorvidex.micoach.ui.inworkout.sf.recycleritems.SfComponentDescriptionItem;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Locale;

import org.springframework.util.StringUtils;

public class SfComponentFragment extends SfBaseFragment {
    
    /**
     * Receives the header and the movement items in the order they are added, so the header added
     * first sits at the top.
     */
    private BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter();
    
    private RecyclerView recyclerView;
    
    /**
     * Create an instance of this fragment
     * 
     * @param position
     *            position to use
     * @param fragmentDataHolder
     *            model of data
     * @return SfComponentFragment instance
     */
    public static SfComponentFragment createInstance(int position, SfFragmentDataHolder fragmentDataHolder) {
        SfComponentFragment fragment = new SfComponentFragment();
        fragment.setArguments(fragment.createArguments(position, fragmentDataHolder));
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout root is itself the RecyclerView, so it is cast directly and returned
        // as the fragment's view.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        return recyclerView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }
    
    private void init() {
        initRecyclerView();
        addComponentItems();
    }
    
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // Lets items scroll through the padding area instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);
    }
    
    private void addComponentItems() {
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        if (inWorkoutModel instanceof SfWorkoutModel) {
            SfWorkoutModel sfWorkoutModel = (SfWorkoutModel) inWorkoutModel;
            
            // Falls back to -1 when the arguments or the key are missing, as getArgumentByName
            // does.
            int position = getArgumentByName(ARGS_POSITION);
            TrainingComponent trainingComponent = sfWorkoutModel.getTrainingComponentAtPosition(position);
            Circuit circuit = sfWorkoutModel.getCircuitAtPosition(position);
            
            prepareHeaderItem(trainingComponent, circuit);
            prepareMovementItems(sfWorkoutModel, trainingComponent, circuit);
        }
    }
    
    private void prepareHeaderItem(TrainingComponent trainingComponent, Circuit circuit) {
        String totalTime = UnitFormatter.formatDuration(trainingComponent.getRecommendedTime());
        int exercises = circuit.getMovements().size();
        TrainingComponentColor trainingComponentColor = TrainingComponentColor.fromId(trainingComponent.getColorId());
        // Stays 0 when the component returns no circuit list, which leaves the circuit label
        // empty.
        int circuitsSize = 0;
        if (trainingComponent.getCircuits() != null) {
            circuitsSize = trainingComponent.getCircuits().size();
        }
        // The label appears only when the component has more than one circuit: with 3 circuits it
        // is formatted with this circuit's order number, and with 1 it is an empty string.
        String circuitLabel = circuitsSize > 1 ? String.format(
                Locale.ENGLISH, getString(R.string.sf_circuit_num), circuit.getCircuitOrderNumber()) : "";
        
        // The exercise count is the number of movements in this circuit.
        adapter.add(new SfCircleItem(totalTime, exercises, getString(R.string.sf_exercises),
                trainingComponentColor.getRGBValue(), circuitLabel));
    }
    
    private void prepareMovementItems(SfWorkoutModel sfWorkoutModel, TrainingComponent trainingComponent, Circuit circuit) {
        if (circuit != null) {
            // The spacing above every description item except the first.
            int topMargin = getResources().getDimensionPixelSize(R.dimen.normal_margin);
            boolean isFirst = true;
            String repStr = getString(R.string.kReps);
            String weightUnitStr = getString(R.string.kKilogramsAbbrevStr);
            int numSets = circuit.getNumSets();
            // The weight unit is chosen once and reused for every set.
            if (!sfWorkoutModel.isMetricWeight()) {
                weightUnitStr = getString(R.string.kPoundsAbbrevStr);
            }
            for (Movement movement : circuit.getMovements()) {
                // Movements without a matching workout movement are skipped and leave isFirst
                // unchanged, so the next movement that is shown still gets no top margin.
                WorkoutMovement workoutMovement = sfWorkoutModel.getWorkoutMovement(trainingComponent,
                        movement.getMovementId());
                if (workoutMovement != null) {
                    boolean isFirstMovementSet = true;
                    StringBuilder sbDescription = new StringBuilder();
                    for (MovementSet movementSet : movement.getMovementSets()) {
                        String movementSetDescription = prepareMovementSetString(movementSet, repStr, weightUnitStr,
                                sfWorkoutModel.isMetricWeight());
                        // Empty set descriptions are dropped, and a newline goes only between
                        // non-empty ones: "12 reps", "" and "10 reps" give two lines.
                        if (StringUtils.hasLength(movementSetDescription)) {
                            if (!isFirstMovementSet) {
                                sbDescription.append("\n");
                            }
                            isFirstMovementSet = false;
                            sbDescription.append(movementSetDescription);
                        }
                    }
                    
                    // The first item gets false and a margin of 0, and later items get true and
                    // the normal margin; numSets comes from the circuit, so every movement shows
                    // the same count.
                    SfComponentDescriptionItem descriptionItem = new SfComponentDescriptionItem(!isFirst, isFirst ? 0
                            : topMargin, workoutMovement.getName(), numSets, sbDescription.toString());
                    adapter.add(descriptionItem);
                    isFirst = false;
                }
            }
        }
    }
    
    /**
     * Prepare movement set string.
     * 
     * @param movementSet
     *            movement set
     * @param repStr
     *            reps string
     * @param weightUnitStr
     *            weight unit string
     * @param isMetric
     *            weight metric
     * @return string description of movement set
     */
    private String prepareMovementSetString(MovementSet movementSet, String repStr, String weightUnitStr, boolean isMetric) {
        int time = movementSet.getPrescribedTimeFromPlan();
        int reps = movementSet.getPrescribedRepsFromPlan();
        int load = movementSet.getPrescribedLoadFromPlan();
        
        StringBuilder sbFormat = new StringBuilder();
        ArrayList<Object> arguments = new ArrayList<Object>();
        // Reps take precedence, so time is used only when reps are not positive.
        if (reps > 0) {
            sbFormat.append("%d %s");
            arguments.add(reps);
            arguments.add(repStr);
        } else if (time > 0) {
            sbFormat.append("%s");
            arguments.add(UnitFormatter.formatDurationHumanReadable(time));
        }
        // The weight follows the reps or time, separated by a space, and the same space is added
        // even when neither was appended.
        if (load > 0) {
            float weight;
            // The rounding helper gets the same metric flag as the conversion, so the rounding
            // matches the unit shown.
            if (isMetric) {
                weight = UtilsMath.sf_GramsToKg(UtilsMath.sf_GetRoundedWeight(load, true));
            } else {
                weight = UtilsMath.sf_GramsToLbs(UtilsMath.sf_GetRoundedWeight(load, false));
            }
            String weightStr = UnitFormatter.formatWeight(weight);
            sbFormat.append(" ");
            sbFormat.append("%s %s");
            arguments.add(weightStr);
            arguments.add(weightUnitStr);
        }
        
        // When time, reps and load are all not positive, the result is an empty string, which
        // prepareMovementItems then leaves out.
        String description = "";
        if (arguments.size() > 0) {
            // Locale.US keeps the number formatting the same on every device, and the arguments
            // were added in placeholder order: 12 reps with no load gives "12" followed by the
            // reps string.
            description = String.format(Locale.US, sbFormat.toString(), arguments.toArray());
        }
        
        return description;
    }
    
    @Override
    public void updateData() {
    }

    @Override
    public void onWorkoutResumed() {
    }

    @Override
    public void onWorkoutPaused() {
    }
}
