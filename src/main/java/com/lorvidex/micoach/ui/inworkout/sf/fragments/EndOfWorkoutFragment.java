/*
 * Shows the end-of-workout summary: how many exercises were done, skipped and planned, plus a
 * progress bar filled to the done fraction. After the view is inflated, init looks up the child
 * views and setValues reads the counts from the SfWorkoutModel's data container, then hands them
 * to updateViews, which writes them out. updateData runs the same read-and-write path again, so
 * the summary can be refreshed after creation. Pause and resume events are ignored.
 */
package com.lorvidex.micoach.ui.inworkout.sf.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.RoundRectangleProgressBar;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;
import com.lorvidex.micoach.ui.inworkout.model.InworkoutSfDataContainer;
import com.lorvidex.micoach.ui.inworkout.model.SfFragmentDataHolder;
import com.lorvidex.micoach.ui.inworkout.model.SfWorkoutModel;

public class EndOfWorkoutFragment extends SfBaseFragment {
    
    /**
     * Starts at one with zero completed, so if the data container is missing the views show 0
     * done, 1 skipped, 1 total and progress 0.
     */
    private int numberOfTotalWorkouts = 1;
    private int numberOfCompletedWorkouts;
    
    private RoundRectangleProgressBar roundRectangleProgressBar;
    
    private TextView tvDoneNumber;
    private TextView tvSkippedNumber;
    private TextView tvTotalNumber;
    
    /**
     * Create an instance of this fragment
     * 
     * @param position
     *            position to use
     * @param fragmentDataHolder
     *            model of data
     * @return EndOfWorkoutFragment instance
     */
    public static EndOfWorkoutFragment createInstance(int position, SfFragmentDataHolder fragmentDataHolder) {
        EndOfWorkoutFragment fragment = new EndOfWorkoutFragment();
        // The bundle carries the position and the component, circuit, movement and set indices
        // taken from the holder.
        fragment.setArguments(fragment.createArguments(position, fragmentDataHolder));
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.end_of_workout_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because updateViews writes into the views it looks up.
        init(view);
        setValues();
    }
    
    private void setValues() {
        InWorkoutModel inWorkoutModel = getInWorkoutModel();
        // For any other model type nothing is written, and the layout keeps its own text.
        if (inWorkoutModel instanceof SfWorkoutModel) {
            SfWorkoutModel sfWorkoutModel = (SfWorkoutModel) inWorkoutModel;
            InworkoutSfDataContainer sfDataContainer = sfWorkoutModel.getSfDataContainer();
            if (sfDataContainer != null) {
                numberOfCompletedWorkouts = sfDataContainer.getCompletedExcercises();
                numberOfTotalWorkouts = sfDataContainer.getTotalExcercises();
            }
            // Runs even when the container is null, showing the previous or default counts.
            updateViews();
        }
    }
    
    private void init(View view) {
        roundRectangleProgressBar = (RoundRectangleProgressBar) view.findViewById(R.id.progressBar);
        tvDoneNumber = (TextView) view.findViewById(R.id.tv_done_number);
        tvSkippedNumber = (TextView) view.findViewById(R.id.tv_skipped_number);
        tvTotalNumber = (TextView) view.findViewById(R.id.tv_total_number);
    }
    
    private void updateViews() {
        tvDoneNumber.setText(Integer.toString(numberOfCompletedWorkouts));
        // Skipped is derived rather than read: a total of 10 with 7 completed shows 3.
        tvSkippedNumber.setText(Integer.toString(numberOfTotalWorkouts - numberOfCompletedWorkouts));
        tvTotalNumber.setText(Integer.toString(numberOfTotalWorkouts));
        // The cast makes the division fractional: 7 of 10 gives 0.7 rather than the integer result
        // 0.
        roundRectangleProgressBar.setProgress(((float) numberOfCompletedWorkouts) / numberOfTotalWorkouts);
    }
    
    @Override
    public void updateData() {
        // Re-reads the counts from the model on each call, so the fields always hold the latest
        // values read.
        setValues();
    }

    @Override
    public void onWorkoutResumed() {
    }

    @Override
    public void onWorkoutPaused() {
    }
   
}
