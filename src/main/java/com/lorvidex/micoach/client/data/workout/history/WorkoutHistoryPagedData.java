package com.lorvidex.micoach.client.data.workout.history;

import com.lorvidex.micoach.client.data.AbstractPagedData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

/**
 * A wrapper for workout history paged data
 * 
 */
public class WorkoutHistoryPagedData extends AbstractPagedData<CompletedWorkout> {

}
