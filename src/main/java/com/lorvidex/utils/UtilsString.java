package com.lorvidex.utils;

import com.lorvidex.micoach.reporting.ReportUtil;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains frequently used methods for string/float/int conversions.
 *
 */
@SuppressWarnings("all")
public class UtilsString
{
    /** Represents the empty string. */
    public static final String EMPTY_STRING = "";

    /** Represents infinite pace. */
    public static final String kInfinitePaceStr = "-:--";
    /** Represents zero pace. */
    public static final String kZeroPaceStr = "-:--";

    /** Represents infinite speed. */
    public static final String kInfiniteSpeedStr = "-.-";

    /** The separator between minutes and seconds of a pace. */
    private static final String kPaceSeparator = ":";
    /** The separator between the parts of a duration. */
    private static final String kDurationSeparator = ":";

    /**
     * This function allows you to replace a specific parameter with a text string in the text. For
     * example, paramText("It’s %2 out so put on your %3.", "%2", "hot"); will return the string
     * It’s hot out so put on your %3.
     *
     * Returns: the resulting text string with the parameter replaced as requested. Only the first
     * instance of the parameter is replaced with the text string given. For instance,
     * paramText("It’s %2 out so put on your %2.", "%2", "hot"); returns the string It’s hot out so
     * put on your %2.
     *
     * @param origText
     *            Reference to the original text to modify
     * @param paramToReplace
     *            The parameter string to be replaced
     * @param replacementText
     *            The string that replaces the code.
     *
     * @return Modified text.
     */
    public static String paramText(String origText, String paramToReplace, String replacementText)
    {
        String newText = origText;

        int idx = newText.indexOf(paramToReplace);
        if (idx != -1)
        {
            newText = newText.substring(0, idx) + replacementText + newText.substring(idx
                    + paramToReplace.length());
        }

        return newText;
    }

    /**
     * This function ensures that after a numeric string's decimal point, there are at least a
     * certain number of digits. If necessary, zeros will be padded at the end of the string. If no
     * decimal point is present, one will be inserted.
     *
     * @param numericStr
     *            the string representing a numeric value.
     * @param decPtDigits
     *            the number of decimal-point digits desired; a negative number indicates that the
     *            string's decimal portion should not be modified at all.
     *
     * @return the padded string.
     */
    public static String ensureNumericStringDecimalPtDigits(String numericStr, int decPtDigits)
    {
        String stringResult = numericStr;
        if (decPtDigits >= 0)
        {
            // Make sure string ends up with at least the right number of decimal point digits.
            // This has the side effect of having a decimal point.
            int idxOfLastChar = stringResult.length() - 1;
            if (idxOfLastChar == -1)
            {
                stringResult = "0";
                idxOfLastChar = 0;
            }
            int idxOfDecPt = stringResult.lastIndexOf('.');
            if (idxOfDecPt == -1)
            {
                // Append a decimal point and continue.
                stringResult = stringResult + ".";
                idxOfLastChar++;
                idxOfDecPt = idxOfLastChar;
            }
            int numToAdd = decPtDigits - (idxOfLastChar - idxOfDecPt);

            // Pad if needed
            int idx = 1;
            for (; idx <= numToAdd; idx++)
            {
                stringResult += "0";
            }

        }

        return stringResult;
    }

    /**
     * Checks if a number or string contains only digits.
     * 
     * @param str number or string to check.
     *           
     * @return if contains only digits.
     */
    public static boolean isAllDigits(String str)
    {
        boolean allDigits = false;
        char ch;
        int len = str.length();

        if (len > 0)
        {

            int i;
            for (i = 0; i < len; i++)
            {
                ch = str.charAt(i);
                if (Character.isDigit(ch) == false)
                {
                    break;
                }
            }

            if (i >= len)
            {
                allDigits = true;
            }
            else
            {
                allDigits = false;
            }
        }
        return allDigits;
    }

    /**
     * Converts a string to an int.
     * 
     * @param intStr number or string.
     * 
     * @param allowNegatives should include negative numbers.
     * 
     * @return converted int.
     */
    public static int stringToInt(String intStr, boolean allowNegatives)
    {
        int intResult = Integer.MAX_VALUE;

        if (intStr != null && intStr.length() > 0)
        {
            try
            {
                intResult = Integer.parseInt(intStr);

                // A negative value result is not valued when negatives have been disallowed
                if (allowNegatives == false && intResult < 0)
                {
                    // Default value, because negatives not allowed
                    intResult = Integer.MAX_VALUE;
                }

            }
            catch (Exception e)
            {
                ReportUtil.logHandledException(e);
            }
        }

        return intResult;
    }

    /**
     * Converts a string to an float.
     *
     * @param fltStr Number string.
     *
     * @param allowNegatives Should include negative numbers.
     *
     * @param allowComma Should consider comma.
     *
     * @return Converted float.
     */
    public static float stringToFloat(String fltStr, boolean allowNegatives, boolean allowComma)
    {

        float fltResult = Float.MAX_VALUE;

        if (fltStr != null && fltStr.length() > 0)
        {
            try
            {
                fltResult = Float.parseFloat(allowComma ? fltStr.replace(',', '.') : fltStr);

                // A negative value result is not valued when negatives have been disallowed
                if (allowNegatives == false && fltResult < 0)
                {
                    // Default value, because negatives not allowed
                    fltResult = Float.MAX_VALUE;
                }

            }
            catch (Exception e)
            {
                // Not a number: keep the default value.
            }
        }

        return fltResult;
    }

    /**
     * Converts a duration in seconds into a duration string in one of the following formats:
     * hh:mm:ss, or mm:ss if omitZeroHours is true and there are no hours.
     *
     * @param durationSecs
     *            number of seconds to output as a duration string.
     * @param omitZeroHours
     *            whether to leave out the hours when they are zero.
     * 
     * @return string containing the formatted duration string.
     */
    public static String durationToString(long durationSecs, boolean omitZeroHours)
    {
        String result = EMPTY_STRING;

        int hrs = (int) (durationSecs / 3600L);
        int mins = (int) ((durationSecs % 3600L) / 60L);
        int secs = (int) ((durationSecs % 3600L) % 60L);

        String minutes = EMPTY_STRING;
        String seconds = EMPTY_STRING;

        if (mins < 10)
        {
            minutes += "0" + mins;
        }
        else
        {
            minutes = Integer.toString(mins);
        }

        if (secs < 10)
        {
            seconds += "0" + secs;
        }
        else
        {
            seconds = Integer.toString(secs);
        }

        if (omitZeroHours == false || hrs != 0)
        {
            if (hrs < 10)
            {
                result += "0" + hrs + kDurationSeparator;
            }
            else
            {
                result += hrs + kDurationSeparator;
            }
        }

        result = result + minutes + kDurationSeparator + seconds;

        return result;
    }

    /**
     * Get the prefixed 0 removed duration string.
     * 
     * @param durationSecs duration in seconds.
     * 
     * @return duration string.
     */
    public static String sf_durationToString(long durationSecs)
    {
        String resultStr = durationToString(durationSecs, true);
        if (resultStr.length() > 0 && resultStr.charAt(0) == '0')
        {
            resultStr = resultStr.substring(1);
        }
        return resultStr;
    }

    /**
     * Converts a distance in kilometers/miles into a string.
     *
     * @param distance
     *            distance value in m or in 100ths of miles.
     * @param omitZeroDecimals
     *            Whether to omit zero decimals.
     * 
     * @return string representation of distanceStr.
     */
    public static String distanceToString(float distance, boolean omitZeroDecimals)
    {
        String distStr;

        // Convert the float to a string and call our helper function to ensure at least two
        // decimal point digits:
        distStr = Float.toString(distance);
        distStr = ensureNumericStringDecimalPtDigits(distStr, 2);

        if (omitZeroDecimals)
        {
            int lastIndex = distStr.length() - 1;

            if (distStr.endsWith(".00") && (lastIndex >= 2))
            {
                // Remove two decimal places if both are zero!
                distStr = distStr.substring(0, lastIndex - 2);
            }
            else if (distStr.endsWith("0") && (lastIndex >= 0))
            {
                // Remove one decimal place if it has zero!
                distStr = distStr.substring(0, lastIndex);
            }
        }

        return distStr;
    }

    /**
     * Checks if speed is valid.
     * 
     * @param speed speed to check.
     * 
     * @return flag to indicate if speed is valid or not.
     */
    public static boolean isSpeedValid(float speed)
    {
        boolean isSpeedValid = true;

        if (speed == Float.POSITIVE_INFINITY)
        {
            isSpeedValid = false;
        }
        else if (speed > 999.0f)
        {
            isSpeedValid = false;
        }
        else if (speed < 0.01f)
        {
            isSpeedValid = false;
        }

        return isSpeedValid;
    }

    /**
     * Converts a speed value into a string with at least one digit after the decimal point.
     *
     * @param speed
     *            speed in Kilometers per hour.
     *
     * @param useEmptyString
     *            Whether to return an empty string instead of the infinite speed string.
     *
     * @return string representation of speed.
     */
    public static String speedToString(float speed, boolean useEmptyString)
    {
        String speedStr;

        if (speed == Float.POSITIVE_INFINITY)
        {
            speedStr = useEmptyString ? EMPTY_STRING : kInfiniteSpeedStr;
        }
        else if (speed > 999.0f)
        {
            // Limit speed to 3 digits
            speedStr = useEmptyString ? EMPTY_STRING : kInfiniteSpeedStr;
        }
        else
        {
            speedStr = Float.toString(speed);
            speedStr = ensureNumericStringDecimalPtDigits(speedStr, 1);
        }

        return speedStr;
    }

    /**
     * Checks if pace is valid.
     * @param pace pace to check.
     */
    public static boolean isPaceValid( float pace )
    {
        boolean returnVal = false;
        if ( pace == 0.0f )
        {
            returnVal = false;
        }
        else if ( pace == Float.POSITIVE_INFINITY )
        {
            returnVal = false;
        }
        else if ( pace < 0.0f )
        {
            returnVal = false;
        }
        else
        {
            int intPace = (int)UtilsMath.round( pace, 0 );
            int mins = intPace / 60;
            if ( mins > 99 )
            {
                // Limit pace to 2 digits
                returnVal = false;
            }
            else 
            {
                returnVal = true;
            }
        }

        return returnVal;
    }

    /**
     * Converts a pace value into a string.
     *
     * @param pace
     *            pace value as seconds per Kilometer.
     *
     * @param useEmptyString
     *            Whether to return an empty string instead of the invalid pace string.
     *
     * @return string representation of pace.
     */
    public static String paceToString(float pace, boolean useEmptyString)
    {
        String paceStr;
        if (pace == 0)
        {
            paceStr = useEmptyString ? EMPTY_STRING : kZeroPaceStr;
        }
        else if (pace == Float.POSITIVE_INFINITY)
        {
            paceStr = useEmptyString ? EMPTY_STRING : kInfinitePaceStr;
        }
        else if (pace < 0)
        {
            // Should not be possible! Always validate untrusted data from other entities,
            // but this should be a logic error!
            paceStr = EMPTY_STRING;
        }
        else
        {
            // Round to the nearest second - do calculations on an int type (assuming round to
            // nearest second).
            int intPace = (int) UtilsMath.round(pace, 0);

            // Don't support more than 99 mins (2 digits).
            int mins = intPace / 60;
            if ( mins > 99 )
            {
                paceStr = useEmptyString ? EMPTY_STRING : kInfinitePaceStr;
            }
            else
            {
                int secs = intPace % 60; // remainder!

                String seconds;
                if (secs < 10)
                {
                    seconds = "0" + secs;
                }
                else
                {
                    seconds = Integer.toString(secs);
                }

                paceStr = mins + kPaceSeparator + seconds;
            }
        }

        return paceStr;
    }

    /**
     * Converts a latitude or longitude value into a string.
     *
     * @param latOrLon
     *            latitude or longitude value.
     *
     * @return string representation of the latitude or longitude.
     */
    public static String latOrLonToString(double latOrLon)
    {
        return Double.toString(UtilsMath.round(latOrLon, 7));
    }

    /**
     * Converts a password into a string.
     *
     * @param password
     *            password.
     *
     * @param obscured
     *            whether the text will still represent a password value or is to be obscured
     *            with dots.
     *
     * @return string representation of the password.
     */
    public static String passwordToString(String password, boolean obscured)
    {
        String outPW;

        if (obscured)
        {
            outPW = EMPTY_STRING;
            for (int idx = 0; idx < password.length(); idx++)
            {
                outPW += '\u00B7';
            }
        }
        else
        {
            outPW = password;
        }

        return outPW;
    }

    /**
     * Verifies if email address is valid.
     * @param email address to verify.
     * 
     * @return result of verification.
     */
    public static boolean isValidEmail(String email)
    {
        final String emailPatternStr = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern emailPattern = Pattern.compile(emailPatternStr);
        Matcher matcher = emailPattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Checks if string has unsupported characters.
     * @param email string to check.
     * 
     * @return flag is has unsupported characters or not.
     */
    public static boolean containsInvalidChars(String email)
    {
        final String emailPatternStr = "[^\\x00-\\x7F]+";

        Pattern emailPattern = Pattern.compile(emailPatternStr);
        Matcher matcher = emailPattern.matcher(email);

        return matcher.find();
    }

    /**
     * Heart rate in beats per minute as a string.
     */
    public static String heartrateToString(int heartRate)
    {
        return Integer.toString(heartRate);
    }

    /**
     * Weight with at most two decimals and without trailing zero decimals, e.g. 12.50 gives
     * "12.5" and 10.0 gives "10".
     */
    public static String sf_WeightToString(float weight)
    {
        String weightStr = ensureNumericStringDecimalPtDigits(Float.toString(UtilsMath.round(weight, 2)), 2);
        if (weightStr.indexOf('.') >= 0)
        {
            while (weightStr.endsWith("0"))
            {
                weightStr = weightStr.substring(0, weightStr.length() - 1);
            }
            if (weightStr.endsWith("."))
            {
                weightStr = weightStr.substring(0, weightStr.length() - 1);
            }
        }
        return weightStr;
    }

    /**
     * Converts a date into a numeric date string whose day, month and year parts are joined by
     * the separator in the given order (positions 1 to 3). The date is read in GMT, as scheduled
     * dates are stored. For example, day 2, month 1, year 3 with "/" gives "03/25/2015".
     *
     * @param dateMillis
     *            the date in milliseconds since the epoch.
     * @param separator
     *            the text between the parts.
     * @param zeroPad
     *            whether day and month get a leading zero below 10.
     * @param fullYear
     *            whether the year has four digits instead of two.
     * @param dayPos
     *            position of the day.
     * @param monthPos
     *            position of the month.
     * @param yearPos
     *            position of the year.
     *
     * @return the date string.
     */
    public static String dateToString(long dateMillis, String separator, boolean zeroPad, boolean fullYear,
            int dayPos, int monthPos, int yearPos)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTimeInMillis(dateMillis);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        String[] parts = new String[3];
        parts[dayPos - 1] = (zeroPad && day < 10 ? "0" : EMPTY_STRING) + day;
        parts[monthPos - 1] = (zeroPad && month < 10 ? "0" : EMPTY_STRING) + month;
        parts[yearPos - 1] = fullYear ? Integer.toString(year) : (year % 100 < 10 ? "0" : EMPTY_STRING) + year % 100;

        return parts[0] + separator + parts[1] + separator + parts[2];
    }
}
