package com.lorvidex.micoach.client.ui;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Formatting helpers for activity tracker values, all in US number format (period decimal
 * separator, comma grouping).
 */
public class ActivityTrackerHelperMethods {

    private static final int DISTANCE_FORMAT_NO_DIGIT_THRESHOLD = 100;
    private static final int DISTANCE_FORMAT_ONE_DIGIT_THRESHOLD = 10;
    
	
	private static final int NO_DIGIT = 0;
	private static final int ONE_DIGIT = 1;
	private static final int TWO_DIGITS = 2;
	
	/**
	 * Shared by every call. formatNumber sets all four settings on each call, so no caller depends
	 * on settings left by a previous call. parseDouble reads back strings this same instance
	 * produced.
	 */
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);
	
    /**
     * Formats the given number <code>value</code>.
     * 
     * @param value Value to format
     * @param minIntegerDigits Minimum Integer digits
     * @param minFractionalDigits Minimum Fractional digits
     * @param maxFractionalDigits Maximum Fractional digits
     * @return string formatted value.
     */
    public static String formatNumber(double value, int minIntegerDigits, int minFractionalDigits,
            int maxFractionalDigits) {

        return formatNumber(value, minIntegerDigits, minFractionalDigits, maxFractionalDigits, RoundingMode.HALF_EVEN);
    }

    /**
     * Formats the given number <code>value</code>.
     * 
     * @param value Value to format
     * @param minIntegerDigits Minimum Integer digits
     * @param minFractionalDigits Minimum Fractional digits
     * @param maxFractionalDigits Maximum Fractional digits
     * @param roundingMode Rounding Mode
     * @return string formatted value.
     */
    public static String formatNumber(double value, int minIntegerDigits, int minFractionalDigits,
            int maxFractionalDigits, RoundingMode roundingMode) {

        DecimalFormat df = (DecimalFormat) NUMBER_FORMAT;
        df.setMinimumIntegerDigits(minIntegerDigits);
        df.setMinimumFractionDigits(minFractionalDigits);
        df.setMaximumFractionDigits(maxFractionalDigits);
        df.setRoundingMode(roundingMode);

        return df.format(value);
    }

    
    public static String formatDistanceAT(double distance) {
        return formatDistanceAT(distance, false);
    }

    /**
     * Formats the given distance
     * 
     * @param distance distance
     * @param round whether or not to round the distance
     * @return String with the formatted distance value: two fraction digits up to 10, one above 10, none above 100
     */
    public static String formatDistanceAT(double distance, boolean round) {

        // Always formats to two fraction digits first, truncating unless round is true. The
        // thresholds then compare the original distance, not that result. Example: 12.345 gives
        // "12.34", then "12.3"; 150.999 gives "150.99", then "150".
        String returnValue = formatNumber(distance,1,2,2,round?RoundingMode.HALF_EVEN:RoundingMode.FLOOR);
        if (distance > DISTANCE_FORMAT_NO_DIGIT_THRESHOLD) {
            // The two-digit string is parsed back, so grouped text such as "1,234.56" must
            // round-trip through the same format.
            returnValue = formatNumber(parseDouble(returnValue),1,NO_DIGIT,NO_DIGIT,RoundingMode.FLOOR);
        } else if (distance > DISTANCE_FORMAT_ONE_DIGIT_THRESHOLD) {
            returnValue = formatNumber(parseDouble(returnValue),1,ONE_DIGIT,ONE_DIGIT,RoundingMode.FLOOR);
        }

        return returnValue;
    }

    /**
     * Formats the given weight in the format x[2].[2] (with at least one integer digit before period and two after)
     * 
     * @param weight weight to be formatted
     * @return String with the formatted weight
     */
    public static String formatWeightAT(double weight) {

        return formatNumber(weight, 1, TWO_DIGITS, TWO_DIGITS);
    }

    
    private static double parseDouble(String doubleString) {
    	// An unparsable string yields 0 rather than an exception.
    	double returnValue = 0;
    	
    	try {
			returnValue = NUMBER_FORMAT.parse(doubleString).doubleValue();
		} catch (ParseException e) {
		}
    	
    	return returnValue;
    }

}
