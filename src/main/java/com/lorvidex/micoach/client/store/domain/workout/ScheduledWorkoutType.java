/*
 * Three constants naming the kind of a scheduled workout, with no extra data.
 */
package com.lorvidex.micoach.client.store.domain.workout;

public enum ScheduledWorkoutType {
	None,
	Plan,
	Custom
}
