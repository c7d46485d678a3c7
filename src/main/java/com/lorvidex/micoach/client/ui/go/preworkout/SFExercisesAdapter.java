/*
 * Hands the training components to SFWorkoutListAdapter as a new ArrayList copy, so any Collection
 * type can be passed. Later changes to the caller's collection do not alter the list given to the
 * superclass.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.go.SFWorkoutListAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class SFExercisesAdapter extends SFWorkoutListAdapter {

    public SFExercisesAdapter(Context context,
            Collection<TrainingComponent> trainingComponents, SfWorkoutListData sfWorkoutListData,
            boolean startExpanded) {
        super(context, new ArrayList<TrainingComponent>(trainingComponents), sfWorkoutListData, startExpanded);
    }

}
