package com.lorvidex.micoach.client.store.domain.workout.cardio;

/**
 * The Class IntervalWithTimeOfStart is an entity for interval with its time of start.
 */
public class IntervalWithTimeOfStart {

	/**
	 * Held Interval.
	 */
	private Interval interval;

	/**
	 * Held time of start of this interval counting from the workout start.
	 */
	private int timeOfStart;

	/**
	 * Instantiates a new interval with time of start.
	 *
	 * @param interval the interval
	 * @param timeDiffToDuration the time diff to duration
	 */
	public IntervalWithTimeOfStart(Interval interval, int timeDiffToDuration) {
		// In IntervalDefinition this is the sum of the durations of the intervals before this one,
		// in the same unit as Interval.getDuration(). For example, it is 60 for the second of the
		// intervals 60, 120 and 60. The interval is held as given, not copied.
		super();
		this.interval = interval;
		this.timeOfStart = timeDiffToDuration;
	}

	/**
	 * Gets the interval.
	 *
	 * @return the interval
	 */
	public Interval getInterval() {
		return interval;
	}

	/**
	 * Sets the interval.
	 *
	 * @param interval the new interval
	 */
	public void setInterval(Interval interval) {
		this.interval = interval;
	}

	/**
	 * Gets the time of start.
	 *
	 * @return the time of start
	 */
	public int getTimeOfStart() {
		return timeOfStart;
	}

	/**
	 * Sets the time of start.
	 *
	 * @param timeOfStart the new time of start
	 */
	
	public void setTimeOfStart(int timeOfStart) {
		this.timeOfStart = timeOfStart;
	}  
	
	
}
