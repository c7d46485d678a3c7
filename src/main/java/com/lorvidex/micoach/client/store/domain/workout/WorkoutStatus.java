package com.lorvidex.micoach.client.store.domain.workout;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The Enum WorkoutStatus.
 */
public enum WorkoutStatus {
	
	/**
	 * The workout is not used
	 */
	UNUSED(-1),
	
	/**
	 * Also the fallback of valueOf(int), so an unmatched value looks the same as a real 0.
	 */
	IN_PROGRESS(0),
	
	/**
	 * The workout has been saved
	 */
	SAVED(1),

	/**
	 * The workout has been downloaded from Batelli
	 */
	DOWNLOADED_FROM_BATELLI(2),
	
	/**
	 * The workout has been synchronized
	 */
	SYNCRONIZED(3),
	
	/**
	 * The workout has been downloaded from net
	 */
	DOWNLOADED_FROM_NET(4),
	
	/**
	 * Workout has been edited
	 */
	EDITED(5);
	
    /** The value that represents workout status */
	private int value;

	/**
	 * Instantiates a new workout status.
	 * 
	 * @param value
	 *            the value
	 */
	private WorkoutStatus( final int value ) {
		
		this.value = value;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public int getValue() {
		
		return value;
	}

	/**
	 * Value of.
	 * 
	 * @param value
	 *            the value
	 * 
	 * @return the workout status, or IN_PROGRESS if none matches
	 */
	public static WorkoutStatus valueOf(final int value) {
		
		// An int overload next to the enum's built-in valueOf(String). It returns the first status
		// with a matching value.
		Iterator<WorkoutStatus> iterator = Arrays.asList(WorkoutStatus.values()).iterator();
		WorkoutStatus result = IN_PROGRESS;
		boolean isFound = false;
		
		while (iterator.hasNext() && !isFound) {
		
			WorkoutStatus status = iterator.next();
			
			if (status.getValue() == value) {
			
				result = status;
				isFound = true;
			}	
		}
		
		return result;
	}
}
