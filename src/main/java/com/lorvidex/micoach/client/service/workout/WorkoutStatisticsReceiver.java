/*
 * Base receiver that listens for the ACTION_UPDATE_WORKOUT_STATISTICS broadcast and hands
 * subclasses the WorkoutStatistics parcelable and the CoachState carried as extras.
 */
package com.lorvidex.micoach.client.service.workout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lorvidex.micoach.client.service.broadcast.BroadcastReceiverSupport;
import com.lorvidex.micoach.client.service.coaching.state.CoachState;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;

/**
 * Broadcast receiver for handling workout statistics data updates
 */
public abstract class WorkoutStatisticsReceiver extends BroadcastReceiverSupport {

	/**
	 * Extra key under which senders must put a serializable CoachState for onReceive to read it.
	 */
	public static final String COACH_STATE = "WorkoutStatisticsReceiver.CoachState";

	@Override
	protected IntentFilter createFilter() {
		return new IntentFilter("ACTION_UPDATE_WORKOUT_STATISTICS");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras arrive as null, since Intent returns null for absent keys; the casts
		// throw ClassCastException if a sender stores another type under either key.
		onWorkoutStatisticsUpdate((WorkoutStatistics) intent
				.getParcelableExtra("EXTRA_STATISTICS"),
				(CoachState) intent.getSerializableExtra(COACH_STATE));
	}

	@Override
	public synchronized Intent register(Context context, String receiverPermission,
			Handler scheduler) {
		// Synchronized so that concurrent register calls on the same receiver run through the
		// parent one at a time.
		return super.register(context, receiverPermission, scheduler);
	}

	/**
	 * Callback method whenever workout data is updated
	 * 
	 * @param statistics
	 *            - aggregated workout statistics values
	 * @param state
	 *            - current coach state
	 */
	public abstract void onWorkoutStatisticsUpdate(WorkoutStatistics statistics, CoachState state);

}
