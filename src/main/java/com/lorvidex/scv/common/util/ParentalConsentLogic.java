package com.lorvidex.scv.common.util;

import com.lorvidex.scv.common.model.MasterDataCountryCriteria;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Class wrapping common logic related to parental consent.
 */
public class ParentalConsentLogic {

    /**
     * Reused and overwritten by every calculateAge call, so one instance should not serve
     * overlapping calls.
     */
    private Calendar selectedCalendar;
    private Calendar todayCalendar;
    private SimpleDateFormat df;
    private String mDateFormat;

    /**
     * Public constructor.
     *
     * @param dateFormat A date format preferably adequate for the selected region.
     */
    public ParentalConsentLogic(String dateFormat) {
        // Initializes dateFormat and SimpleDateFormat just once
        mDateFormat = dateFormat;
        df = new SimpleDateFormat(mDateFormat);
        // Strict parsing: an impossible day such as February 31 fails with ParseException instead
        // of rolling into the next month.
        df.setLenient(false);
        // Initialize calendars
        selectedCalendar = Calendar.getInstance();
        // Captured once at construction, including the time of day. A long-lived instance keeps
        // measuring against that moment unless injectTodayCalendar replaces it.
        todayCalendar = Calendar.getInstance();
    }

    /**
     * Method which injects a new todayCalendar. Useful for unit testing purposes.
     *
     * @param theTodayCalendar The calendar used as the current date.
     */
    public void injectTodayCalendar(Calendar theTodayCalendar){
        todayCalendar = theTodayCalendar;
    }

    /**
     * Method for checking if parental consent check-box should appear.
     *
     * @param masterDataCountryModel The selected region model.
     * @param date The birthdate which should be checked. Formatted according to DateFormat.
     * @return True if check-box for parental consent should be present. False otherwise.
     */
    public boolean shouldAppearParentalConsentCheckBox(MasterDataCountryCriteria masterDataCountryModel, String date) {
        try {
            // If not all information is there -> Don't show checkbox
            if ((masterDataCountryModel==null) || (date == null) || date.trim().equals(""))
                return false;

            // Check for conditions
            Date birthdate = df.parse(date);
            int age = calculateAge(birthdate);

            /* If age is above minimum and below parental: Show checkbox*/
            if ((age >= masterDataCountryModel.getMinimumAge()) && (age < masterDataCountryModel.getParentalConsentAge())) {
                return true;
            }
        } catch (ParseException e) {
            // Unparseable dates are logged and treated as "don't show".
            System.err.println("Got 'ParseException' in shouldAppearParentalConsentCheckBox(masterDataCountryModel = "+masterDataCountryModel+", date = "+date+") : "+e.getMessage());
        }
        return false;
    }

    /**
     * Calculates the age, represented by an int, of a given date.
     * If today = 18/03/2016 then,
     * -> Date= 19/03/2010 => age = 5
     * -> Date= 18/03/2010 => age = 6
     * -> Date= 17/03/2010 => age = 6
     *
     * @param birthdate The birthdate which we want to calculate the age from.
     * @return Integer representing the age of the given birthdate. No age is {@code null}.
     */
    public Integer calculateAge(Date birthdate) {
        if (birthdate == null) return null;
        int age = 0;
        selectedCalendar.setTime(birthdate);
        // Steps the birthdate forward one year at a time and counts only anniversaries strictly
        // before todayCalendar, time included. With today 18/03/2016 at noon and birthdates parsed
        // at midnight, 18/03/2010 reaches 18/03/2016 00:00, which is still before, giving 6.
        // 19/03/2010 stops at 19/03/2016, giving 5. A future birthdate gives 0.
        while (selectedCalendar.before(todayCalendar)) {
            selectedCalendar.add(Calendar.YEAR, 1);
            if (selectedCalendar.before(todayCalendar)) age++;
        }
        return age;
    }

    /**
     * Calculates the age, represented by an int, of a given date.
     * If today = 18/03/2016 then,
     * -> Date= 19/03/2010 => age = 5
     * -> Date= 18/03/2010 => age = 6
     * -> Date= 17/03/2010 => age = 6
     *
     * @param dateStr The birthdate which we want to calculate the age from.
     * @return Integer representing the age of the given birthdate. Error is 0.
     */
    public Integer calculateAge(String dateStr) {
        if (dateStr == null) return null;
        int age;
        try {
            Date birthdate = df.parse(dateStr);
            age = calculateAge(birthdate);
        } catch (ParseException e) {
            System.err.println("Got 'ParseException' in calculateAge(dateString = "+dateStr+") : "+e.getMessage());
            // A parse failure returns 0, which cannot be told apart from a newborn. A null input
            // returns null instead.
            age = 0;
        }
        return age;
    }

    /**
     * Checks if given date parameter is older than minimumAge param given by masterDataCountryModel.
     *
     * @param masterDataCountryModel The selected region model.
     * @param date The birthdate which should be checked. Formatted according to DateFormat.
     * @return True if date is older than minimumAge. False otherwise.
     */
    public boolean isOldThanLegalAge(MasterDataCountryCriteria masterDataCountryModel, String date) {
        try {
            if ((masterDataCountryModel==null) || (date == null) || date.trim().equals(""))
                return false;
            Date birthdate = df.parse(date);
            int age = calculateAge(birthdate);

            // The minimum is inclusive: an age equal to minimumAge counts as old enough.
            if (age >= masterDataCountryModel.getMinimumAge())
                return true;
        } catch (ParseException e) {
            System.err.println("Got 'ParseException' in isOldThanLegalAge(masterDataCountryModel = "+masterDataCountryModel+", date = "+date+") : "+e.getMessage());
        }
        return false;
    }

}
