package com.lorvidex.micoach.calorieCalculation;

/**
 * User data sent whole to setProfileNative. Unset fields stay 0 and userIsMale stays false, so a
 * new profile describes a male of weight 0.
 */
public class CalorieProfile
{
	private boolean userIsMale;
	/**
	 * The heart-rate limits are whole beats per minute.
	 */
	private int userTopOfRedHeartRateInBPM;
	private int userTopOfGreenHeartRateInBPM;
	/**
	 * Weight is in whole grams, so 70.5 kg is stored as 70500.
	 */
	private int userWeightInGrams;
	/**
	 * Age is a float, so fractional years such as 34.5 are kept.
	 */
	private float userApproximateAgeInYears;
	private int userHeight;
	/**
	 * @return the userIsMale
	 */
	public boolean isUserIsMale()
	{
		return this.userIsMale;
	}
	/**
	 * @param userIsMale the userIsMale to set
	 */
	public void setUserIsMale(boolean userIsMale)
	{
		this.userIsMale = userIsMale;
	}
	/**
	 * @return the userTopOfRedHeartRateInBPM
	 */
	public int getUserTopOfRedHeartRateInBPM()
	{
		return this.userTopOfRedHeartRateInBPM;
	}
	/**
	 * @param userTopOfRedHeartRateInBPM the userTopOfRedHeartRateInBPM to set
	 */
	public void setUserTopOfRedHeartRateInBPM(int userTopOfRedHeartRateInBPM)
	{
		this.userTopOfRedHeartRateInBPM = userTopOfRedHeartRateInBPM;
	}
	/**
	 * @return the userTopOfGreenHeartRateInBPM
	 */
	public int getUserTopOfGreenHeartRateInBPM()
	{
		return this.userTopOfGreenHeartRateInBPM;
	}
	/**
	 * @param userTopOfGreenHeartRateInBPM the userTopOfGreenHeartRateInBPM to set
	 */
	public void setUserTopOfGreenHeartRateInBPM(int userTopOfGreenHeartRateInBPM)
	{
		this.userTopOfGreenHeartRateInBPM = userTopOfGreenHeartRateInBPM;
	}
	/**
	 * @return the userWeightInGrams
	 */
	public int getUserWeightInGrams()
	{
		return this.userWeightInGrams;
	}
	/**
	 * @param userWeightInGrams the userWeightInGrams to set
	 */
	public void setUserWeightInGrams(int userWeightInGrams)
	{
		this.userWeightInGrams = userWeightInGrams;
	}
	/**
	 * @return the userApproximateAgeInYears
	 */
	public float getUserApproximateAgeInYears()
	{
		return this.userApproximateAgeInYears;
	}
	/**
	 * @param userApproximateAgeInYears the userApproximateAgeInYears to set
	 */
	public void setUserApproximateAgeInYears(float userApproximateAgeInYears)
	{
		this.userApproximateAgeInYears = userApproximateAgeInYears;
	}
	/**
	 * @return the userHeight
	 */
	public int getUserHeight()
	{
		return this.userHeight;
	}
	/**
	 * @param userHeight the userHeight to set
	 */
	public void setUserHeight(int userHeight)
	{
		this.userHeight = userHeight;
	}
	
}
