package com.lorvidex.micoach.client.narration;

public class TriggerManagerConstants
{
	/**
	 * Suffixes give the unit: _MSECS values are milliseconds and _SECS values are seconds, so
	 * 6000L is 6 seconds.
	 */
	public static final long DELAY_SPEED_HINT_MSECS = 6000L;
	public static final long DELAY_ACTIVE_COACHING_FROM_GPS_LOW_MSECS = 180000L; // 3 minutes until coaching resets if GPS goes low.
	/**
	 * 5 seconds, the same length as the coaching reminder below.
	 */
	public static final long MIN_DELAY_BETWEEN_COACHING_MSECS = 5000L;
	public static final long COACHING_REMINDER_MSECS = 5000L; // after receiving coaching audio, repeat the coaching
																// in 5 seconds if speed stays the same from previous
																// coaching.
	public static final int MIN_COACHING_TIME_LEFT_IN_INTERVAL_SECS = 10; // there must be at least 10 seconds left
																			// in the interval to receive active
																			// coaching
	public static final long MIN_DELAY_BETWEEN_SUMMARY_TRIGGERS_MSECS = 300000; // delay between active triggers from
																				// summary trigger (e.g. GPSLost will
																				// wait 5 min if summary trigger
																				// fired recently)
	
	public static final float MAINTAIN_ZONE_PERCENT_OF_ZONE = 0.10f; // cue maintain pace in zone when average is
																		// within this buffer around the center of the
																		// zone targeted in the workout or plan.
	public static final float MAINTAIN_ZONE_PERCENT_OF_TARGET = 0.5F;
	
	/**
	 * Each window size equals its minimum out-of-bounds count. The blue zone uses 20 samples,
	 * green 15, and all other zones 10.
	 */
	public static final int NUM_SLIDING_WINDOW_SPEEDS_FOR_OUT_OF_BOUNDS = 10;
	public static final int MIN_SLIDING_WINDOW_SPEEDS_TO_BE_OUT_OF_BOUNDS = 10;
	
	public static final int NUM_SLIDING_WINDOW_SPEEDS_FOR_OUT_OF_BOUNDS_BLUEZONE = 20;
	public static final int MIN_SLIDING_WINDOW_SPEEDS_TO_BE_OUT_OF_BOUNDS_BLUEZONE = 20;
	
	public static final int NUM_SLIDING_WINDOW_SPEEDS_FOR_OUT_OF_BOUNDS_GREENZONE = 15;
	public static final int MIN_SLIDING_WINDOW_SPEEDS_TO_BE_OUT_OF_BOUNDS_GREENZONE = 15;
	
	// workout completion steps
	public static final int WO_0_PERCENT_COMPLETE = 0;
	/**
	 * Completion steps are indexes, not percentages: step n stands for n × 25 percent.
	 */
	public static final int WO_25_PERCENT_COMPLETE = 1;
	public static final int WO_50_PERCENT_COMPLETE = 2;
	public static final int WO_75_PERCENT_COMPLETE = 3;
	public static final int WO_100_PERCENT_COMPLETE = 4;
	
	/**
	 * Private constructor to hide implicit public one
	 */
	private TriggerManagerConstants()
	{
		// nothing to initialize as this is a constants utility class
	}
}
