package com.lorvidex.micoach.ui.home.stats.binding;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

/**
 * Mutable holder of aggregated stats for one activity filter. Every numeric field stays 0 until it
 * is set.
 */
public final class StatsFragmentData {

	private ActivityTypeId activityTypeId;

	/**
	 * StatsFragmentDataSource fills distance, time, calories, weight and numWorkouts by casting
	 * long values to int.
	 */
	private int distance;

	private int time;

	private int calories;

	private int weight;

	private int numWorkouts;

	/**
	 * StatsFragmentDataSource never sets pace or numWorkoutsWithPace, so they stay 0 on those
	 * objects.
	 */
	private float pace;

	private int numWorkoutsWithPace;

	public StatsFragmentData(ActivityTypeId activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	/**
	 * Specifies type of activity for which the stats are filtered
	 */
	public ActivityTypeId getActivityTypeId() {
		return activityTypeId;
	}

	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * @return the time
	 */
	public int getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Number of calories burned
	 * 
	 * @return the calories
	 */
	public int getCalories() {
		return calories;
	}

	/**
	 * @param calories
	 *            the calories to set
	 */
	public void setCalories(int calories) {
		this.calories = calories;
	}

	/**
	 * @return the weight
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * @param weight
	 *            the weight to set
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Number of workouts
	 * 
	 * @return the numWorkouts
	 */
	public int getNumWorkouts() {
		return numWorkouts;
	}

	/**
	 * @param numWorkouts
	 *            the numWorkouts to set
	 */
	public void setNumWorkouts(int numWorkouts) {
		this.numWorkouts = numWorkouts;
	}

	/**
	 * @return the pace
	 */
	public float getPace() {
		return pace;
	}

	/**
	 * @param pace the pace to set
	 */
	public void setPace(float pace) {
		this.pace = pace;
	}

	/**
	 * @return the numWorkoutsWithPace
	 */
	public int getNumWorkoutsWithPace() {
		return numWorkoutsWithPace;
	}

	/**
	 * @param numWorkoutsWithPace the numWorkoutsWithPace to set
	 */
	public void setNumWorkoutsWithPace(int numWorkoutsWithPace) {
		this.numWorkoutsWithPace = numWorkoutsWithPace;
	}

	/**
	 * The pace fields are left out of this output.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("StatsFragmentData{");
		sb.append("activityTypeId=").append(activityTypeId);
		sb.append(", distance=").append(distance);
		sb.append(", time=").append(time);
		sb.append(", calories=").append(calories);
		sb.append(", weight=").append(weight);
		sb.append(", numWorkouts=").append(numWorkouts);
		sb.append('}');
		return sb.toString();
	}
}
