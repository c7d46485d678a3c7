package com.lorvidex.micoach.calorieCalculation;

/**
 * Plain holder passed whole to changeConstantsNative. Every field is 0 until its setter is called,
 * so a partly filled object sends zeros for the unset ones. kineticOptimalAgeInYears is the only
 * int. The other five are doubles and keep fractions. Gender adjustment is split into male and
 * female fields. The profile's userIsMale flag is the one that tells which applies.
 */
public class CalorieConstants
{
	private int kineticOptimalAgeInYears;
	private double kineticAgeDivider;
	private double kineticOptimalBMI;
	private double kineticBMIDivider;
	private double kineticMaleGenderAdjustment;
	private double kineticFemaleGenderAdjustment;

	/**
	 * @return the kineticOptimalAgeInYears
	 */
	public int getKineticOptimalAgeInYears()
	{
		return this.kineticOptimalAgeInYears;
	}

	/**
	 * @param kineticOptimalAgeInYears the kineticOptimalAgeInYears to set
	 */
	public void setKineticOptimalAgeInYears(int kineticOptimalAgeInYears)
	{
		this.kineticOptimalAgeInYears = kineticOptimalAgeInYears;
	}

	/**
	 * @return the kineticAgeDivider
	 */
	public double getKineticAgeDivider()
	{
		return this.kineticAgeDivider;
	}

	/**
	 * @param kineticAgeDivider the kineticAgeDivider to set
	 */
	public void setKineticAgeDivider(double kineticAgeDivider)
	{
		this.kineticAgeDivider = kineticAgeDivider;
	}

	/**
	 * @return the kineticOptimalBMI
	 */
	public double getKineticOptimalBMI()
	{
		return this.kineticOptimalBMI;
	}

	/**
	 * @param kineticOptimalBMI the kineticOptimalBMI to set
	 */
	public void setKineticOptimalBMI(double kineticOptimalBMI)
	{
		this.kineticOptimalBMI = kineticOptimalBMI;
	}

	/**
	 * @return the kineticBMIDivider
	 */
	public double getKineticBMIDivider()
	{
		return this.kineticBMIDivider;
	}

	/**
	 * @param kineticBMIDivider the kineticBMIDivider to set
	 */
	public void setKineticBMIDivider(double kineticBMIDivider)
	{
		this.kineticBMIDivider = kineticBMIDivider;
	}

	/**
	 * @return the kineticMaleGenderAdjustment
	 */
	public double getKineticMaleGenderAdjustment()
	{
		return this.kineticMaleGenderAdjustment;
	}

	/**
	 * @param kineticMaleGenderAdjustment the kineticMaleGenderAdjustment to set
	 */
	public void setKineticMaleGenderAdjustment(double kineticMaleGenderAdjustment)
	{
		this.kineticMaleGenderAdjustment = kineticMaleGenderAdjustment;
	}

	/**
	 * @return the kineticFemaleGenderAdjustment
	 */
	public double getKineticFemaleGenderAdjustment()
	{
		return this.kineticFemaleGenderAdjustment;
	}

	/**
	 * @param kineticFemaleGenderAdjustment the kineticFemaleGenderAdjustment to set
	 */
	public void setKineticFemaleGenderAdjustment(double kineticFemaleGenderAdjustment)
	{
		this.kineticFemaleGenderAdjustment = kineticFemaleGenderAdjustment;
	}

}
