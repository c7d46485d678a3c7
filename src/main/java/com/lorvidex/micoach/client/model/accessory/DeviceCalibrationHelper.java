package com.lorvidex.micoach.client.model.accessory;

/**
 * The Class DeviceCalibrationHelper.
 */
public class DeviceCalibrationHelper
{

	/** The Constant DEFAULT_CALIBRATION_FACTOR. */
	public static final float DEFAULT_CALIBRATION_FACTOR = 1;

	
	/** The Constant MIN_CALIBRATION_FACTOR. */
	private static final float MIN_CALIBRATION_FACTOR = 0.5F;
	
	/** The Constant MAX_CALIBRATION_FACTOR. */
	private static final float MAX_CALIBRATION_FACTOR = 1.5F;
	
	/** The Constant MIN_FITSMART_CALIBRATION_FACTOR. */
	public static final float MIN_FITSMART_CALIBRATION_FACTOR = 0.7F;
	
	/** The Constant MAX_FITSMART_CALIBRATION_FACTOR. */
	public static final float MAX_FITSMART_CALIBRATION_FACTOR = 1.3F;
	
	/**
	 * Check the range and return a valid CalibrationFactor.
	 * 
	 * @param providedCalibrationFactor
	 *            the provided calibration factor
	 * @param isBatelliSensor
	 *            whether the sensor is a Batelli sensor
	 *            
	 * @return the valid calibration factor
	 */
	public static float getValidCalibrationFactor(float providedCalibrationFactor, boolean isBatelliSensor)
	{
	    float validCalibrationFactor;
	    // Batelli sensors get the narrower 0.7–1.3 range, and all others get 0.5–1.5. Both bounds
	    // are inclusive.
	    if (isBatelliSensor)
	    {
	        validCalibrationFactor = getValidCalibrationFactorForBatelli(providedCalibrationFactor);
	    }
	    else
	    {
	        validCalibrationFactor = getValidCalibrationFactorForSpeedCell(providedCalibrationFactor);
	    }    

	    return validCalibrationFactor;
	}

	/**
	 * Gets the valid calibration factor for batelli - Use min: 0.7 and max:
	 * 1.3 range, otherwise the default factor.
	 * 
	 * @param providedCalibrationFactor
	 *            the provided calibration factor
	 *            
	 * @return the valid calibration factor for Batelli
	 */
	private static float getValidCalibrationFactorForBatelli(float providedCalibrationFactor)
	{
		// Out-of-range values are replaced with 1, not clamped, so 1.4 becomes 1.0 rather than
		// 1.3. NaN fails both comparisons and also becomes 1.
		return (providedCalibrationFactor >= MIN_FITSMART_CALIBRATION_FACTOR && providedCalibrationFactor <= MAX_FITSMART_CALIBRATION_FACTOR) ? providedCalibrationFactor
				: DEFAULT_CALIBRATION_FACTOR;
	}

	/**
	 * Gets the valid calibration factor for SpeedCell - Use min 0.5 and max 1.5 range, otherwise the default factor.
	 * 
	 * @param providedCalibrationFactor
	 *            the provided calibration factor
	 * @return the valid calibration factor for speed cell
	 */
	private static float getValidCalibrationFactorForSpeedCell(float providedCalibrationFactor)
	{
		// As with Batelli, out-of-range values reset to 1, so 1.6 becomes 1.0 rather than 1.5. NaN
		// also becomes 1.
		return (providedCalibrationFactor >= MIN_CALIBRATION_FACTOR && providedCalibrationFactor <= MAX_CALIBRATION_FACTOR) ? providedCalibrationFactor
				: DEFAULT_CALIBRATION_FACTOR;
	}
}
