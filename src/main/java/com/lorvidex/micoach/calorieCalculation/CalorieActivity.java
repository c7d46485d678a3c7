package com.lorvidex.micoach.calorieCalculation;

/**
 * Holds the per-activity parameters that CalorieCalculation hands whole to its native
 * setActivityNative. Numeric fields start at 0 until their setters are called, and name starts as
 * null.
 */
public class CalorieActivity
{
	private ActivityType activityType;
	private char[] name;
	private int speedPaceDisplay;
	private int calorieFormula;
	private float windSpeedMultiplier;
	private float coefficientOfFriction;
	private float frontalArea;
	private float densityOfAir;
	private float coefficientOfAir;
	private float miCoachCalorieMultiplier;
	private float equipmentWeight;
	private float ACSMMultiplier;
	private float ACSMBaseMetabolicVO2;

	public CalorieActivity(ActivityType activityType)
	{
		this.activityType = activityType;
	}

	/**
	 * @return the activity type id
	 */
	public int getActivityTypeID()
	{
		return this.activityType.getValue();
	}
	/**
	 * @return the activity type
	 */
	public ActivityType getActivityType()
	{
		return this.activityType;
	}

	/**
	 * @param activityType the enum activity type to set
	 */
	public void setActivityType(ActivityType activityType)
	{
		this.activityType = activityType;
	}
	/**
	 * @param activityTypeID the activityTypeID to set
	 */
	public void setActivityTypeID(int activityTypeID)
	{
		this.activityType = ActivityType.valueOf(activityTypeID);
	}

	/**
	 * @return the name
	 */
	public char[] getName()
	{
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name.toCharArray();
	}

	/**
	 * @return the speedPaceDisplay
	 */
	public int getSpeedPaceDisplay()
	{
		return this.speedPaceDisplay;
	}

	/**
	 * @param speedPaceDisplay the speedPaceDisplay to set
	 */
	public void setSpeedPaceDisplay(int speedPaceDisplay)
	{
		this.speedPaceDisplay = speedPaceDisplay;
	}

	/**
	 * @return the calorieFormula
	 */
	public int getCalorieFormula()
	{
		return this.calorieFormula;
	}

	/**
	 * @param calorieFormula the calorieFormula to set
	 */
	public void setCalorieFormula(int calorieFormula)
	{
		this.calorieFormula = calorieFormula;
	}

	/**
	 * @return the windSpeedMultiplier
	 */
	public float getWindSpeedMultiplier()
	{
		return this.windSpeedMultiplier;
	}

	/**
	 * @param windSpeedMultiplier the windSpeedMultiplier to set
	 */
	public void setWindSpeedMultiplier(float windSpeedMultiplier)
	{
		this.windSpeedMultiplier = windSpeedMultiplier;
	}

	/**
	 * @return the coefficientOfFriction
	 */
	public float getCoefficientOfFriction()
	{
		return this.coefficientOfFriction;
	}

	/**
	 * @param coefficientOfFriction the coefficientOfFriction to set
	 */
	public void setCoefficientOfFriction(float coefficientOfFriction)
	{
		this.coefficientOfFriction = coefficientOfFriction;
	}

	/**
	 * @return the frontalArea
	 */
	public float getFrontalArea()
	{
		return this.frontalArea;
	}

	/**
	 * @param frontalArea the frontalArea to set
	 */
	public void setFrontalArea(float frontalArea)
	{
		this.frontalArea = frontalArea;
	}

	/**
	 * @return the densityOfAir
	 */
	public float getDensityOfAir()
	{
		return this.densityOfAir;
	}

	/**
	 * @param densityOfAir the densityOfAir to set
	 */
	public void setDensityOfAir(float densityOfAir)
	{
		this.densityOfAir = densityOfAir;
	}

	/**
	 * @return the coefficientOfAir
	 */
	public float getCoefficientOfAir()
	{
		return this.coefficientOfAir;
	}

	/**
	 * @param coefficientOfAir the coefficientOfAir to set
	 */
	public void setCoefficientOfAir(float coefficientOfAir)
	{
		this.coefficientOfAir = coefficientOfAir;
	}

	/**
	 * @return the miCoach calorie multiplier
	 */
	public float getMiCoachCalorieMultiplier()
	{
		return this.miCoachCalorieMultiplier;
	}

	/**
	 * @param miCoachCalorieMultiplier the miCoachCalorieMultiplier to set
	 */
	public void setMiCoachCalorieMultiplier(float miCoachCalorieMultiplier)
	{
		this.miCoachCalorieMultiplier = miCoachCalorieMultiplier;
	}

	/**
	 * @return the equipmentWeight
	 */
	public float getEquipmentWeight()
	{
		return this.equipmentWeight;
	}

	/**
	 * @param equipmentWeight the equipmentWeight to set
	 */
	public void setEquipmentWeight(float equipmentWeight)
	{
		this.equipmentWeight = equipmentWeight;
	}

	/**
	 * @return the aCSMMultiplier
	 */
	public float getACSMMultiplier()
	{
		return this.ACSMMultiplier;
	}

	/**
	 * @param aCSMMultiplier the aCSMMultiplier to set
	 */
	public void setACSMMultiplier(float aCSMMultiplier)
	{
		this.ACSMMultiplier = aCSMMultiplier;
	}

	/**
	 * @return the aCSMBaseMetabolicVO2
	 */
	public float getACSMBaseMetabolicVO2()
	{
		return this.ACSMBaseMetabolicVO2;
	}

	/**
	 * @param aCSMBaseMetabolicVO2 the aCSMBaseMetabolicVO2 to set
	 */
	public void setACSMBaseMetabolicVO2(float aCSMBaseMetabolicVO2)
	{
		this.ACSMBaseMetabolicVO2 = aCSMBaseMetabolicVO2;
	}

}
