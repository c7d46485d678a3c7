package com.lorvidex.micoach.calorieCalculation;

public interface CalorieCalculationInterface
{
	/**
	 * Calculates the calories based on heart rate
	 * 
	 * @param heartRate the heart rate of the activity
	 * @param duration the duration of the activity
	 * @return calories burned
	 */
	public abstract double byHeartRate(double heartRate, double duration);

	/**
	 * Calculates the calories from speed, distance and duration, and returns calories burned.
	 */
	public abstract double byPace(double speed, double distance, double duration);

	/**
	 * @param activityType the activity type to set
	 */
	public abstract void setActivityType(ActivityType activityType);

	public abstract void setProfile(CalorieProfile profile);

	/**
	 * Calories burned at rest, per day here and per hour below.
	 */
	public abstract double passiveCaloriesPerDay();

	public abstract double passiveCaloriesPerHour();

}
