package com.lorvidex.micoach.calorieCalculation;

public class CalorieCalculation
implements CalorieCalculationInterface
{
	/**
	 * Runs once, when the class is first initialised. A missing library throws
	 * UnsatisfiedLinkError before any instance exists.
	 */
	static
	{
		System.loadLibrary("micoach-calorie-calculation-native");
	}

	/**
	 * initNative runs before any other native method can be reached through this instance.
	 */
	public CalorieCalculation()
	{
		this.initNative();
	}

	/**
	 * Initialize native
	 */
	private native void initNative();

	/**
	 * Each public method only delegates to its native counterpart, so results and units are those
	 * of the native library.
	 */
	@Override
	public double byHeartRate(double heartRate, double duration)
	{
		return this.byHeartRateNative(heartRate, duration);
	}

	/**
	 * Native handler
	 */
	private native double byHeartRateNative(double heartRate, double duration);

	@Override
	public double byPace(double speed, double distance, double duration)
	{
		return this.byPaceNative(speed, distance, duration);
	}

	/**
	 * Native handler
	 */
	private native double byPaceNative(double speed, double distance, double duration);

	/**
	 * @param activity the activity to set
	 */
	private void setActivity(CalorieActivity activity)
	{
		this.setActivityNative(activity);
	}

	/**
	 * Native handler
	 * @param activity
	 */
	private native void setActivityNative(CalorieActivity activity);

	/**
	 * @param activityType the activity type to set
	 */
	@Override
	public void setActivityType(ActivityType activityType)
	{
		this.setActivityTypeNative(activityType.getValue());
	}

	/**
	 * Native handler
	 * @param activityType
	 */
	private native void setActivityTypeNative(int activityType);

	@Override
	public void setProfile(CalorieProfile profile)
	{
		this.setProfileNative(profile);
	}

	/**
	 * @param profile the profile to set
	 */
	private native void setProfileNative(CalorieProfile profile);

	/**
	 * @param constants the constants to set
	 */
	private void changeConstants(CalorieConstants constants)
	{
		this.changeConstantsNative(constants);
	}

	/**
	 * @param constants the constants to set
	 */
	private native void changeConstantsNative(CalorieConstants constants);


	@Override
	public double passiveCaloriesPerDay()
	{
		return this.passiveCaloriesPerDayNative();
	}

	/**
	 * Native handler
	 */
	private native double passiveCaloriesPerDayNative();


	@Override
	public double passiveCaloriesPerHour()
	{
		return this.passiveCaloriesPerHourNative();
	}

	/**
	 * Native handler
	 */
	private native double passiveCaloriesPerHourNative();

}
