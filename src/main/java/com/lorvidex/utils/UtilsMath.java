package com.lorvidex.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Contains frequently used mathematical functions and methods for converting numerical units.
 *
 */
@SuppressWarnings("all")
public class UtilsMath
{
    /** Kilometers per mile. */
    private static final float KM_PER_MILE = 1.609344f;

    /** Weight unit bottom rounding threshold. */
    private static final float WEIGHT_UNIT_BOTTOM_ROUNDING_TRESHOLD = 100.0f;

    /** Weight unit bottom rounding round to. */
    private static final float WEIGHT_UNIT_BOTTOM_ROUNDING_ROUND_TO = 0.25f;

    /** Weight unit upper rounding round to. */
    private static final float WEIGHT_UNIT_UPPER_ROUNDING_ROUND_TO = 0.50f;

    /** Specify the earth's radius to use for lat/lon calculations. */
    private static final double kEarthRadiusInMiles = 3963.1676;

    /** Specify a value for the conversion of degrees to radians. */
    private static final double kDegreesToRadians = (2 * java.lang.Math.PI) / 360;

    /** Specify a precalculation of Earth's radius multiplied by our conversion value. */
    private static final double kEarthRadiusDegreesToRadiansPrecalc = kEarthRadiusInMiles * kDegreesToRadians;

    /** The number of minutes in an hour. */
    private static final int HOUR = 60;

    /** The number of seconds in a minute. */
    private static final int MINUTE = 60;

    /**
     * Raises a number (y) to the power of another number (x). For example, power(4, 5) raises 4
     * to the 5th power (which results in the value 1024.0).
     *
     *
     * Returns: the y^x value returnValue is set to a value by multiplying y times itself x number
     * of times. If the exponent (x) is positive, the final result is returnValue. If exponent (x)
     * is negative, the final result is 1 / returnValue. If x is zero, y^x value is 1.
     *
     *
     * @param y
     *            The base.
     * @param x
     *            The exponent.
     *
     * @return y ^ x.
     */
    public static float power(int y, int x)
    {
        float yToX = 1f;
        boolean xIsNegative = false;
        if (x < 0)
        {
            x = -x;
            xIsNegative = true;
        }
        for (int idx = 1; idx <= x; idx++)
        {
            yToX *= y;
        }
        if (xIsNegative)
        {
            yToX = 1f / yToX;
        }
        return yToX;
    }

    /**
     * Returns the value of the decimal number containing up to decPlaces decimal places. For
     * instance, formatNumber(16.315264f, 3, false) returns the number 16.315 and
     * formatNumber(16.315264f, 2, false) returns the number 16.31.
     *
     *
     * Returns: the decimal number containing some digits after the decimal point. The number is
     * multiplied by 10^decPlaces and if withRound is true then half is added. The number is floored
     * and then divided by 10^decPlaces to give the result. If withRound is false, the result is
     * truncated, meaning that the superfluous digits are thrown away.
     *
     *
     * @param number
     *            is the decimal number to format.
     * @param decPlaces
     *            the number of decimal places.
     * @param withRound
     *            whether to round or truncate.
     *
     * @return float a number containing up to decPlaces decimal places.
     */
    public static float formatNumber(float number, int decPlaces, boolean withRound)
    {
        float fNum = number;
        if (number < 0)
        {
            fNum = -fNum;
        }
        float factor = power(10, decPlaces < 0 ? 0 : decPlaces);
        fNum *= factor;
        if (withRound)
        {
            fNum += .5f;
        }
        fNum = (float) java.lang.Math.floor(fNum) / factor;
        if (number < 0)
        {
            fNum = -fNum;
        }
        return fNum;
    }

    /**
     * Returns the value of the decimal number containing up to decPlaces decimal places. For
     * instance, formatNumber(16.315264, 3, false) returns the number 16.315 and
     * formatNumber(16.315264, 2, false) returns the number 16.31.
     *
     *
     * Returns: the decimal number containing some digits after the decimal point. The number is
     * multiplied by 10^decPlaces and if withRound is true then half is added. The number is floored
     * and then divided by 10^decPlaces to give the result. If withRound is false, the result is
     * truncated, meaning that the superfluous digits are thrown away.
     *
     *
     * @param doubleNum
     *            is the decimal number to format.
     * @param decPlaces
     *            the number of decimal places.
     * @param withRound
     *            whether to round or truncate.
     *
     * @return double a number containing up to decPlaces decimal places.
     */
    public static double formatNumber(double doubleNum, int decPlaces, boolean withRound)
    {
        double dNum = doubleNum;
        if (doubleNum < 0)
        {
            dNum = -dNum;
        }
        double factor = power(10, decPlaces < 0 ? 0 : decPlaces);
        dNum *= factor;
        if (withRound)
        {
            dNum += 0.5;
        }
        dNum = java.lang.Math.floor(dNum) / factor;
        if (doubleNum < 0)
        {
            dNum = -dNum;
        }
        return dNum;
    }

    /**
     * Rounds off the as requested by the number of decPlaces. See the function "formatNumber" for
     * details.
     *
     *
     * @param floatNum
     *            Number to be rounded.
     * @param decPlaces
     *            Decimal places to round off the number.
     *
     * @return Rounded off number.
     */
    public static float round(float floatNum, int decPlaces)
    {
        return formatNumber(floatNum, decPlaces, true);
    }

    /**
     * Rounds off the as requested by the number of decPlaces. See the function "formatNumber" for
     * details.
     *
     * @param doubleNum
     *            Number to be rounded.
     * @param decPlaces
     *            Decimal places to round off the number.
     *
     * @return Rounded off number.
     */
    public static double round(double doubleNum, int decPlaces)
    {
        return formatNumber(doubleNum, decPlaces, true);
    }

    /**
     * Truncates the passed number to to decPlaces. See the function "formatNumber" for details.
     *
     * @param floatNum
     *            Number to be truncated.
     * @param decPlaces
     *            Decimal places to truncate the number.
     *
     * @return truncated number to decPlaces after decimal
     */
    public static float truncate(float floatNum, int decPlaces)
    {
        return formatNumber(floatNum, decPlaces, false);
    }

    /**
     * Truncates the passed number to to decPlaces. See the function "formatNumber" for details.
     *
     * @param number
     *            Number to be truncated.
     * @param decPlaces
     *            Decimal places to truncate the number.
     *
     * @return truncated number to decPlaces after decimal.
     */
    public static double truncate(double number, int decPlaces)
    {
       return formatNumber(number, decPlaces, false);
    }

    /**
     * Converts int to an int value factored by 10 to the power of factor. If factor is positive,
     * the int is multiplied. If factor is negative, the int is divided and rounded. If factor is
     * zero, the original (unfactored) number is returned. This provides a convenient way to
     * factor ints.
     *
     *
     * @param intNum
     *            int to factor.
     * @param factor
     *            factor.
     *
     * @return an int value factored by factor.
     */
    public static int intToFactor10(int intNum, int factor)
    {
        int intResult = intNum;
        double factor10 = power(10, java.lang.Math.abs(factor));
        if (factor > 0)
        {
            intResult = intNum * (int) factor10;
        }
        else if (factor < 0)
        {
            intResult = (int) round(intNum / factor10, 0);
        }
        return intResult;
    }

    /**
     * Converts longNum to a long value factored by 10 to the power of factor. If factor is
     * positive, the long is multiplied and returned. If factor is negative, the long is divided and
     * rounded. If factor is zero, the original (unfactored) number is returned. This provides a
     * convenient way to factor longs.
     *
     *
     * @param longNum
     *            long to factor.
     * @param factor
     *            factor.
     *
     * @return an long value factored by factor.
     */
    public static long longToFactor10(long longNum, int factor)
    {
        long longResult = longNum;
        double factor10 = power(10, java.lang.Math.abs(factor));
        if (factor > 0)
        {
            longResult = longNum * (long) factor10;
        }
        else if (factor < 0)
        {
            longResult = (long) round(longNum / factor10, 0);
        }
        return longResult;
    }

    /**
     * Returns the result of the percentage calculation "% percent of number". For instance,
     * percentOfInt(30000, 60) for 60% of 30000 which is 18000.
     *
     * @param intNum
     *            is a positive or negative int32 number.
     * @param percent
     *            is a positive 0 to 100 percent value.
     * @return int32 percent of number rounded to whole number.
     */
    public static int percentOfInt( int intNum, float percent )
    {
        return (int) round((percent / 100.0f) * intNum, 0);
    }

    /**
     * Calculates the distance between two point on the Earth ignoring elevation.
     *
     * @param latA
     *            Latitude of initial point.
     * @param lonA
     *            Longitude of initial point.
     * @param latB
     *            Latitude of final point.
     * @param lonB
     *            Longitude of final point.
     *
     * @return Distance between two point on the Earth (without elevation), in miles.
     */
    public static float latLonDistance( double latA, double lonA, double latB, double lonB )
    {
        double lonDiff = lonA - lonB;
        double latDiff = latA - latB;

        double latOfInterest = latA * kDegreesToRadians;

        double xProjection = kEarthRadiusDegreesToRadiansPrecalc * lonDiff * java.lang.Math.cos(latOfInterest);
        double yProjection = kEarthRadiusDegreesToRadiansPrecalc * latDiff;

        double xProjectionSquare = xProjection * xProjection;
        double yProjectionSquare = yProjection * yProjection;

        double xyDistance = java.lang.Math.sqrt(xProjectionSquare + yProjectionSquare);

        return (float) xyDistance;
    }

    /**
     * Converts miles to kilometers. The conversion is 1 mile = 1.609344 km.
     *
     * @param miles Total miles.
     *
     * @return Total kilometers.
     */
    public static float milesToKm(float miles)
    {
        return miles * KM_PER_MILE;
    }

    /**
     * Converts kilometers to miles. The conversion is 1 mile = 1.609344 km.
     *
     * @param km Total kilometers.
     *
     * @return Total miles.
     */
    public static float kmToMiles(float km)
    {
        return km / KM_PER_MILE;
    }

    /**
     * Converts kilometers to miles. The conversion is 1 mile = 1.609344 km.
     *
     * @param km Total kilometers.
     *
     * @return Total miles.
     */
    public static double kmToMiles(double km)
    {
        return km / KM_PER_MILE;
    }

    /**
     * Converts the pace in kilometer to pace in miles.
     *
     * @param pace Pace to be converted.
     *
     * @return The pace in miles.
     */
    public static float paceInKmToPaceInMiles(float pace)
    {
        return UtilsMath.milesToKm(pace);
    }

    /**
     * Converts the pace in miles to pace in kilometer.
     *
     * @param pace Pace to be converted.
     *
     * @return The pace in kilometers.
     */
    public static float paceInMilesToPaceInKm(float pace)
    {
        return UtilsMath.kmToMiles(pace);
    }

    /**
     * Converts feet to meters. The conversion is 1 foot = 0.3048 meters.
     *
     * @param feet Total feet.
     *
     * @return Total meters.
     */
    public static float feetToMeters(float feet)
    {
        return feet * 0.3048f;
    }

    /**
     * Converts meters to feet. The conversion is 1 foot = 0.3048 meters.
     *
     * @param meters Total meters.
     *
     * @return Total feet.
     */
    public static float metersToFeet(float meters)
    {
        return meters / 0.3048f;
    }

    /**
     * Converts feet to miles. The conversion is 1 mile = 5280 feet.
     *
     * @param feet Total feet.
     *
     * @return Total miles.
     */
    public static float feetToMiles(float feet)
    {
        return feet / 5280.0f;
    }

    /**
     * Converts miles to feet. The conversion is 1 mile = 5280 feet.
     *
     * @param miles Total miles.
     *
     * @return Total feet.
     */
    public static float milesToFeet(float miles)
    {
        return miles * 5280.0f;
    }

    /**
     * Converts inches to centimeters. The conversion is 1 inch = 2.54 centimeter.
     *
     * @param inches Total inches.
     *
     * @return Total centimeters.
     */
    public static float inchesToCm(float inches)
    {
        return inches * 2.54f;
    }

    /**
     * Converts centimeters to inches. The conversion is 1 inch = 2.54 centimeter.
     *
     * @param cm Total centimeters.
     *
     * @return Total inches.
     */
    public static float cmToInches(float cm)
    {
        return cm / 2.54f;
    }

    /**
     * Converts MPH to KPH. The conversion is 1 Kph = 1/1.609344 mph.
     *
     * @param mph Miles per hour speed value.
     *
     * @return Kilometer per hour speed value.
     */
    public static float mphToKph(float mph)
    {
        return mph * KM_PER_MILE;
    }

    /**
     * Converts KPH to MPH. The conversion is 1 Kph = 1/1.609344 mph.
     *
     * @param kph Kilometer per hour speed value.
     *
     * @return Miles per hour speed value
     */
    public static float kphToMph(float kph)
    {
        return kph / KM_PER_MILE;
    }

    /**
     * Converts seconds per mile to seconds per kilometer. Infinite pace stays infinite.
     *
     * @param secsPerMile Pace in seconds per mile.
     *
     * @return Pace in seconds per kilometer.
     */
    public static float secsPerMileToSecsPerKm(float secsPerMile)
    {
        float result = Float.POSITIVE_INFINITY;

        if (secsPerMile != Float.POSITIVE_INFINITY)
        {
            result = secsPerMile / KM_PER_MILE;
        }

        return result;
    }

    /**
     * Converts seconds per kilometer to seconds per mile. Infinite pace stays infinite.
     *
     * @param secsPerKm Pace in seconds per kilometer.
     *
     * @return Pace in seconds per mile.
     */
    public static float secsPerKmToSecsPerMile(float secsPerKm)
    {
        float result = Float.POSITIVE_INFINITY;

        if (secsPerKm != Float.POSITIVE_INFINITY)
        {
            result = secsPerKm * KM_PER_MILE;
        }

        return result;
    }

    /**
     * Converts speed value to pace value.
     *
     * The conversion is pace(sec/km) = 3600 / speed(km/h)
     *
     * @param speed speed value in km/h.
     *
     * @return pace value in seconds per km.
     */
    public static float speedToPace(float speed)
    {
        float result = Float.POSITIVE_INFINITY;

        if (speed != 0.0f)
        {
            result = 3600.0f / speed;
        }
        return result;
    }
    
    /**
     * Calculates the current pace based on the received distance and time.
     *
     * @param distanceInMeters distance value.
     * @param timeInSeconds time value.
     *
     * @return current pace based on the received distance and time.
     */
    public static float getPaceFromDistanceAndTime(float distanceInMeters, float timeInSeconds)
    {
        float result = Float.POSITIVE_INFINITY;

        if (distanceInMeters != 0 && timeInSeconds != 0)
        {
            float speedInMeterPerSecond = distanceInMeters / timeInSeconds;
            result = speedToPace(metersPerSecToKph(speedInMeterPerSecond));
        }

        return result;
    }

    /**
     * Converts pace value to speed value.
     *
     * The conversion is speed(km/h) = 3600 / pace(sec/km)
     *
     * @param pace pace value in seconds per km.
     *
     * @return speed value in km/h.
     */
    public static float paceToSpeed(float pace)
    {
        float result = 0.0f;

        if (pace != Float.POSITIVE_INFINITY)
        {
            if (pace == 0.0f)
            {
                result = Float.POSITIVE_INFINITY;
            }
            else
            {
                result = 3600.0f / pace;
            }
        }
        return result;
    }

    /**
     * Converts thousandth of meters per second to seconds per km.
     *
     * @param thousandthMetersPerSec speed value in thousandth of meters per second.
     *
     * @return pace value in seconds per km.
     */
    public static float thousandthMetersPerSecToSecPerKm(float thousandthMetersPerSec)
    {
        return 1e06f / thousandthMetersPerSec;
    }

    /**
     * Converts miles per milisecond to miles per hour.
     *
     * @param miPerMsec speed in miles per milisecond.
     *
     * @return speed in miles per hour.
     */
    public static float milesPerMsecToMph(float miPerMsec)
    {
        return miPerMsec * 1000.0f * 3600.0f;
    }

    /**
     * Converts thousandth of meters per second to miles per hour.
     *
     * @param thousandthMetersPerSec speed in thousandth of meters per second.
     *
     * @return speed in miles per hour.
     */
    public static float thousandthMetersPerSecToMph(float thousandthMetersPerSec)
    {
        return thousandthMetersPerSec * 0.0022369362f;
    }

    /**
     * Converts miles per hour to thousandth of meters per second.
     *
     * @param miPerHr speed in miles per hour.
     *
     * @return speed in thousandth of meters per second.
     */
    public static float mphToThousandthMetersPerSec(float miPerHr)
    {
        return miPerHr * 447.04f;
    }

    /**
     * Converts thousandth of meters per second to kilometers per hour.
     *
     * @param thousandthMetersPerSec speed in thousandth of meters per second.
     *
     * @return speed in kilometers per hour.
     */
    public static float thousandthMetersPerSecToKph(float thousandthMetersPerSec)
    {
        return thousandthMetersPerSec * 0.0036f;
    }

    /**
     * Converts meters per second to kilometers per hour.
     *
     * @param metersPerSec speed in meters per second.
     *
     * @return speed in kilometers per hour.
     */
    public static float metersPerSecToKph(float metersPerSec)
    {
        return metersPerSec * 3.6f;
    }

    /**
     * Converts kilometers per hour to thousandth of meters per second.
     *
     * @param kph speed in kilometers per hour.
     *
     * @return speed in thousandth of meters per second.
     */
    public static float kphToThousandthMetersPerSec(float kph)
    {
        return kph * 277.77777f;
    }

    /**
     * Converts kilometers per second to kilometers per hour.
     *
     * @param kps kilometers per second.
     *
     * @return Kilometers per hour.
     */
    public static float kmPerSecToKph(float kps)
    {
        return kps * MINUTE * HOUR;
    }
    
    /**
     * Converts lbs to kg.
     *
     * @param lbs weight in lbs.
     *
     * @return weight in kg.
     */
    public static float lbsToKg(float lbs)
    {
        return lbs * 0.45359236f;
    }

    /**
     * Converts kg to lbs.
     *
     * @param kg weight in kg.
     *
     * @return weight in lbs.
     */
    public static float kgToLbs(float kg)
    {
        return kg / 0.45359236f;
    }

    /**
     * Calculates user BMI based on weight and height.
     *
     * @param weight Weight value in grams.
     * @param height Height value in centimeters.
     *
     * @return BMI value.
     */
    public static float calculateBMI(int weight, int height)
    {
        float bmi = 0.0f;
        float weightKG;
        float heightInMeters;

        if (height != 0) {
            weightKG = weight / 1000.0f;
            heightInMeters = height / 100.0f;
            bmi = weightKG / (heightInMeters * heightInMeters);
        }

        return bmi;
    }

    /**
     * Compares two dates, returns: 1 if firstDate is greater than secondDate -1 if firstDate
     * is lower then secondDate 0 if firstDate is equals secondDate
     *
     * @param firstYear
     *            first date year
     * @param firstMonth
     *            first date month
     * @param firstDay
     *            first date day
     * @param secondYear
     *            second date year
     * @param secondMonth
     *            second date month
     * @param secondDay
     *            second date day
     *
     * @return result of date comparison
     */
    public static int compareDate(final int firstYear, final int firstMonth, final int firstDay,
            final int secondYear, final int secondMonth, final int secondDay)
    {
        int result = 0;

        if (firstYear < secondYear)
        {
            result = -1;
        }
        else if (firstYear > secondYear)
        {
            result = 1;
        }
        else if (firstMonth < secondMonth)
        {
            result = -1;
        }
        else if (firstMonth > secondMonth)
        {
            result = 1;
        }
        else if (firstDay < secondDay)
        {
            result = -1;
        }
        else if (firstDay > secondDay)
        {
            result = 1;
        }

        return result;
    }

    /**
     * Verifies if passed year is leap.
     *
     * @param year
     *            year to verify if is leap.
     *
     * @return true if leap, false otherwise.
     */
    public static boolean isLeapYear(final int year)
    {
        return (year % 4) == 0 && (year % 100) != 0 || (year % 400) == 0;
    }

    /**
     * Validates if passed date is valid.
     *
     * @param day
     *            the day to validate.
     * @param month
     *            the month to validate.
     * @param year
     *            the year to validate.
     * @param minLegalYear
     *            the minimum legal year.
     * @param maxLegalYear
     *            the maximum legal year.
     *
     * @return indication whether is valid or not.
     */
    public static boolean isValidDate(final int day, final int month, final int year,
            final int minLegalYear, final int maxLegalYear)
    {
        boolean isValid = false;
        int maxDay = 0;

        if ((year >= minLegalYear) && (year <= maxLegalYear))
        {
            switch (month)
            {
            case 1:
                maxDay = 31;
                break;
            case 2:
                if (isLeapYear(year) == true)
                {
                    maxDay = 29;
                }
                else
                {
                    maxDay = 28;
                }

                break;
            case 3:
                maxDay = 31;
                break;
            case 4:
                maxDay = 30;
                break;
            case 5:
                maxDay = 31;
                break;
            case 6:
                maxDay = 30;
                break;
            case 7:
                maxDay = 31;
                break;
            case 8:
                maxDay = 31;
                break;
            case 9:
                maxDay = 30;
                break;
            case 10:
                maxDay = 31;
                break;
            case 11:
                maxDay = 30;
                break;
            case 12:
                maxDay = 31;
                break;
            default:
                maxDay = 0;
                break;
            }

            if ((day < 1) || (day > maxDay))
            {
                isValid = false;
            }
            else
            {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Calculates number of years between birthday date and the passed current date.
     *
     * @param birthYear
     *            the year of users birth date.
     * @param birthMonth
     *            the month of users birth date.
     * @param birthDay
     *            the day of users birth date.
     * @param nowYear
     *            the current date year.
     * @param nowMonth
     *            the current date month.
     * @param nowDay
     *            the current date day.
     *
     * @return number of years between birthday and passed current date.
     */
    public static int currentYearAge(final int birthYear, final int birthMonth,final int birthDay,
            final int nowYear, final int nowMonth, final int nowDay)
    {
        int age = 0;

        if (nowYear > birthYear)
        {
            age = nowYear - birthYear;

            if (birthMonth > nowMonth)
            {
                age--;
            }
            else if (birthMonth == nowMonth)
            {
                if (birthDay > nowDay)
                {
                    age--;
                }
            }
        }

        return age;
    }

    /**
     * Calculates number of years between two dates passed as Date object.
     *
     * @param firstDate
     *            the first parameter.
     * @param secondDate
     *            the second parameter.
     *
     * @return number of years between two dates.
     */
    public static int ageDifference(final Date firstDate, final Date secondDate)
    {
        Calendar first = Calendar.getInstance();
        first.setTime(firstDate);
        Calendar second = Calendar.getInstance();
        second.setTime(secondDate);

        return currentYearAge(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first
                .get(Calendar.DATE), second.get(Calendar.YEAR), second.get(Calendar.MONTH), second
                .get(Calendar.DATE));

    }

    /**
     * Hash a given passcode.
     *
     * @param passcode
     *            The passcode to be hashed
     *
     * @return The hashed passcode.
     */
    public static int hashPasscode(int passcode)
    {
        return ((passcode * passcode) + (passcode % 57));
    }

    /**
     * Gets the lightweight authentication code for the given time.
     *
     * @param currentDate
     *            The current date (day) in milliseconds.
     *
     * @return The lightweight authentication code.
     */
    public static int getLightweightAuthCode(long currentDate)
    {
        long calculatedCode = 0;

        Calendar calendar = Calendar.getInstance();
        Date currDate = new Date(currentDate);

        calendar.setTime(currDate);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        calculatedCode = 1399 * day;
        calculatedCode = calculatedCode * calculatedCode ^ 0x6EEDBEEF;
        calculatedCode = calculatedCode ^ month;
        calculatedCode = calculatedCode ^ 199 * year;

        return (int)calculatedCode;
    }

    /**
     * This function accepts the weight in kg and converts kg to grams and returns it.
     *
     * @param weightKg The weight in Kgs.
     *
     * @return The weight in grams
     */
    public static float sf_KgToGrams( float weightKg )
    {
        //1 kg = 1000 grams
        float weightGm = weightKg * 1000f;
        return weightGm;
    }

    /**
     * This function accepts the weight in lbs and converts lbs to grams and returns it.
     *
     * @param weightLbs The weight in Lbs.
     *
     * @return The weight in grams
     */
    public static float sf_LbsToGrams( float weightLbs )
    {
        //0. LBS TO GM      : 1 lb = 453.59237 gm
        float weightGm = weightLbs * 453.59237f;
        return weightGm;
    }


    /**
     * This function accepts the weight in grams and converts grams to kg and returns it.
     *
     * @param weightGrams The weight in Grams.
     *
     * @return The weight in kgs
     */
    public static float sf_GramsToKg( float weightGrams )
    {
        //1 gram = .001 kg
        float weightKg = weightGrams / 1000f;
        return weightKg;
    }

    /**
     * This function accepts the weight in grams and converts grams to lbs and returns it.
     *
     * @param weightGram The weight in grams.
     *
     * @return The weight in Lbs
     */
    public static float sf_GramsToLbs( float weightGram )
    {
        //0.0022046226214648 lb = 1 gram
        float weightLbs = weightGram / 453.59237f;
        return weightLbs;
    }

    /**
     * This function accepts the weight in grams and a boolean so as to mention the unit in which we
     * need our output from this function kgs or lbs and returns the weight..
     *
     * @param weightGrams The weight in grams.
     * @param unitOfWeightKg Whether to round in kg (true) or in lbs (false).
     *
     * @return The rounded weight in grams.
     */
    public static float sf_GetRoundedWeight( float weightGrams, boolean unitOfWeightKg )
    {
        float roundedWeightGrams;
        if ( unitOfWeightKg )
        {
            // Convert grams to kg
            roundedWeightGrams = sf_GramsToKg( weightGrams );
            // Round LI weight in kg
            roundedWeightGrams = roundWeight( roundedWeightGrams );
            // Convert to grams
            roundedWeightGrams = sf_KgToGrams( roundedWeightGrams );
        }
        else
        {
            // Convert grams to lbs
            roundedWeightGrams = sf_GramsToLbs( weightGrams );
            // Round LI weight in lbs
            roundedWeightGrams = roundWeight( roundedWeightGrams );
            // Convert to grams
            roundedWeightGrams = sf_LbsToGrams( roundedWeightGrams );
        }
        return roundedWeightGrams;
    }

    /**
     * This function accepts the weight as a float and rounds of with a different constant based on
     * the weight.
     *
     * @param weight
     *            The weight to be rounded
     *
     * @return Rounded weight in kg/lbs
     */
    private static float roundWeight( float weight )
    {
        float roundedWeight;
        if ( weight < WEIGHT_UNIT_BOTTOM_ROUNDING_TRESHOLD )
        {
            roundedWeight = sf_Round( WEIGHT_UNIT_BOTTOM_ROUNDING_ROUND_TO, weight );
        }
        else
        {
            roundedWeight = sf_Round( WEIGHT_UNIT_UPPER_ROUNDING_ROUND_TO, weight );
        }
        return roundedWeight;
    }

    /**
     * Rounding weight.
     * 
     * @param roundTo round to float.
     * 
     * @param weight weight to round.
     * 
     * @return rounded weight.
     */
    private static float sf_Round( float roundTo, float weight )
    {
        float retVal;
        if ( roundTo != 0f )
        {
            retVal = round( ( weight / roundTo ), 0 ) * roundTo;
        }
        else
        {
            retVal = weight;
        }
        return retVal;
    }

    /**
     * Converts secs to min.
     * 
     * @param seconds to convert.
     * 
     * @return converted min.
     */
    public static int secToMin( long seconds )
    {
        return (int) ( seconds / MINUTE );
    }

    /**
     * Converts secs to hour.
     * 
     * @param seconds to convert.
     * 
     * @return converted hour.
     */
    public static int secToHour( long seconds )
    {
        return (int) ( seconds / MINUTE / HOUR );
    }

    /**
     * Calculates seconds residue from sec rounded to min.
     * 
     * @param seconds to calculate secs residue.
     * 
     * @return secs residue.
     */
    public static int secResidueFromSecRoundedToMin( long seconds )
    {
        return (int) ( seconds - secToMin( seconds ) * MINUTE );
    }

    /**
     * Calculates minutes residue from sec rounded to hour.
     * 
     * @param seconds to calculate min residue.
     * 
     * @return minutes residue.
     */
    public static int minResidueFromSecRoundedToHour( long seconds )
    {
        return secToMin( seconds ) - secToHour( seconds ) * HOUR;
    }
    
    /**
     * \brief Constrains a number to be within a range.
     *
     * @param x the number to constrain, ints.
     * @param a the lower end of the range, ints.
     * @param b the upper end of the range, ints.
     *   
     * @return Returns x if x is between a and b, a if x is less than a and b if x is greater than b.
     */
    public static int constrain( int x, int a, int b )  
    {
        return ((x)<(a)?(a):((x)>(b)?(b):(x)));
    }

    /**
     * \brief Constrains a number to be within a range.
     *
     * @param x the number to constrain, floats.
     * @param a the lower end of the range, floats.
     * @param b the upper end of the range, floats.
     *  
     * @see UtilsMath constrain(int, int, int).
     */
    public static float constrain( float x, float a, float b )  
    {
        return ((x)<(a)?(a):((x)>(b)?(b):(x)));
    }
    
    /**
     * \brief Constrains a number to be within a range.
     *
     * @param x the number to constrain, doubles.
     * @param a the lower end of the range, doubles.
     * @param b the upper end of the range, doubles.
     *  
     * @see UtilsMath constrain(int, int, int).
     */
    public static double constrain( double x, double a, double b )  
    {
        return ((x)<(a)?(a):((x)>(b)?(b):(x)));
    }

    /**
     * Converts pace to speed, replacing an infinite speed with the given value so it can be shown
     * in a TextView.
     * 
     * @param pace Pace to convert to Speed.
     * 
     * @param zeroPaceValue Value to be returned when pace is 0 because speed cannot be show infinity in TextView
     * 
     * @return The speed, or zeroPaceValue when the speed would be infinite.
     */
    public static Float convertSpeedToPace( final Float pace, final Float zeroPaceValue )
    {
        float returnVal = paceToSpeed( pace );
        if(returnVal == Float.POSITIVE_INFINITY) {
            returnVal = zeroPaceValue; 
        }
        
        return returnVal;
    }
    
    /**
     * Check whether value is within interval bounds.
     *
     * @param value
     *            Value to be checked.
     * @param intervalLowerBound
     *            Interval lower bound.
     * @param intervalUpperBound
     *            Interval upper bound.
     * @return Whether value is within interval bounds.
     */
    public static boolean isValueWithinInterval( final float value,
            final float intervalLowerBound, final float intervalUpperBound )
    {
        return value >= intervalLowerBound && value <= intervalUpperBound;
    }

    /**
     * Check whether value is within interval bounds.
     *
     * @param value
     *            Value to be checked.
     * @param intervalLowerBound
     *            Interval lower bound.
     * @param intervalUpperBound
     *            Interval upper bound.
     * @return Whether value is within interval bounds.
     */
    public static boolean isValueWithinInterval( final double value,
            final double intervalLowerBound, final double intervalUpperBound )
    {
        return value >= intervalLowerBound && value <= intervalUpperBound;
    }
}
