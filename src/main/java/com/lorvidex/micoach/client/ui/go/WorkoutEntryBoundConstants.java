/*
 * Lower and upper bounds for manually entered workout values: distance, heart rate, calories and
 * stride. Distance and stride share the 999 ceiling and the 0 floor through the two private
 * constants, so changing either constant moves both.
 */
package com.lorvidex.micoach.client.ui.go;

public class WorkoutEntryBoundConstants {
	
	private static final int MAX_ALLOWED_NUMBER = 999;
	
	private static final int DEFAULT_MIN_NUMBER = 0;
	
	public static final int MAX_DISTANCE_NUMBER = MAX_ALLOWED_NUMBER;

	public static final int MIN_DISTANCE_NUMBER = DEFAULT_MIN_NUMBER;

	public static final int MAX_HEART_RATE_NUMBER = 300;

	public static final int MIN_HEART_RATE_NUMBER = 0;

	public static final int MAX_CAlORIES_NUMBER = 9999;

	public static final int MIN_CALORIES_NUMBER = 0;

	public static final int MAX_STRIDE_NUMBER = MAX_ALLOWED_NUMBER;

	public static final int MIN_STRIDE_NUMBER = DEFAULT_MIN_NUMBER;

}
