/*
 * Lets the user pick a birth date on three number pickers for year, month and day, and saves it to
 * the user profile. init reads the age of consent first. initDatePickers then uses the locale's
 * date order to decide which of the first two pickers is the month and which the day. It seeds all
 * three from the stored birth date if isValidDate accepts it, otherwise from a date 30 years back,
 * and caps the year at the current year minus the age of consent. Changing the year or the month
 * runs adjustPickers, which narrows the month and day ranges so the date cannot pass that cap or
 * the length of the month. saveData writes the three values back and closes with RESULT_OK, or
 * shows an error popup if the update fails.
 */
package com.lorvidex.micoach.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class UserBirthDatePickerPopup extends BasePickerPopup
{
    
    @InjectView(R.id.date_picker_1)
    private AdidasNumberPicker numberPicker1;
    
    @InjectView(R.id.date_picker_2)
    private AdidasNumberPicker numberPicker2;
    
    @InjectView(R.id.date_picker_3)
    private AdidasNumberPicker yearPicker;
    
    /**
     * Points at numberPicker1 or numberPicker2 and is assigned in initDatePickers; it is null
     * until then.
     */
    private AdidasNumberPicker monthPicker;
    
    private AdidasNumberPicker dayPicker;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    private static final int DAY_PICKER_MIN_DAYS = 1;
    
    private static final int DAY_PICKER_MAX_DAYS = 31;
    
    private static final int NUMBER_OF_MONTHS = 12;
    
    private static final int MONTH_OFFSET = 1;
    
    /**
     * Scratch calendar that adjustPickers uses only to ask for month lengths; each call overwrites
     * its day, year and month.
     */
    private Calendar adjustCal = Calendar.getInstance();
    
    /**
     * Together with maxMonth and maxDay this is the latest selectable birth date: today with the
     * year reduced by the age of consent.
     */
    private int maxYear;
    
    private int maxMonth;
    
    private int maxDay;

    /**
     * Age of consent in years; isValidDate depends on it.
     */
    private int minAge;
    
    /**
     * Registered on the year and month pickers only, so changing the day alone never changes any
     * picker range.
     */
    private final AdidasNumberPicker.OnValueChangeListener pickerValueChangeListener = new AdidasNumberPicker.OnValueChangeListener()
    {
        @Override
        public void onValueChange( AdidasNumberPicker picker, int oldVal, int newVal )
        {
            adjustPickers();
        }
    };
    
    public static Intent createIntent( final Context context )
    {
        return new Intent( context, UserBirthDatePickerPopup.class );
    }
    
    @Override
    protected int getContentLayoutRes()
    {
        return R.layout.activity_birthdaypicker;
    }
    
    @Override
    public void init()
    {
        // Must run before initDatePickers, because isValidDate reads minAge, which would otherwise
        // still be 0.
        minAge =  localSettingsService.getAgeOfConsent();
        initDatePickers();
        yearPicker.setOnValueChangedListener( this.pickerValueChangeListener );
        if( monthPicker != null )
        {
            monthPicker.setOnValueChangedListener( this.pickerValueChangeListener );
        }
        setWidgetHandlers();
    }
    
    private void setWidgetHandlers()
    {
        this.okButton.setOnClickListener( this );
        this.cancelButton.setOnClickListener( this );
    }
    
    private void initDatePickers()
    {
        
        // Month-first locales get the month in the first picker and the day in the second; other
        // locales get the reverse.
        boolean monthFirst = DateUtils.isMonthFirst();
        
        if( monthFirst )
        {
            monthPicker = numberPicker1;
            dayPicker = numberPicker2;
        }
        else
        {
            dayPicker = numberPicker1;
            monthPicker = numberPicker2;
        }
        
        Calendar now = Calendar.getInstance();
        int currentYear = now.get( Calendar.YEAR );
        // Fallback selection when no usable stored date exists: 30 years before today, with
        // today's month and day.
        int selectedYear = currentYear - 30;
        int selectedMonth = now.get( Calendar.MONTH );
        int selectedDay = now.get( Calendar.DAY_OF_MONTH );
        
        // Example: with an age of consent of 16, a stored date is used only if it lies at least
        // 192 months back; otherwise the fallback stays.
        if( isValidDate( userProfile.getDateOfBirth()) )
        {
            Date birthDay = userProfile.getDateOfBirth();
            Calendar cal = Calendar.getInstance();
            cal.setTime( birthDay );
            selectedYear = cal.get( Calendar.YEAR );
            selectedMonth = cal.get( Calendar.MONTH );
            selectedDay = cal.get( Calendar.DAY_OF_MONTH );
        }
        
        // The oldest selectable year is 98 years before the current one.
        yearPicker.setMinValue( now.get( Calendar.YEAR ) - 98 );

        // E.g. in 2024 with an age of consent of 16, maxYear is 2008, and the cap is today's month
        // and day in 2008.
        maxYear = currentYear - localSettingsService.getAgeOfConsent();
        maxMonth = now.get( Calendar.MONTH );
        maxDay = now.get( Calendar.DAY_OF_MONTH );

        yearPicker.setMaxValue( maxYear );
        yearPicker.setValue( selectedYear );
        monthPicker.setDisplayedValues( DateUtils.getMonthNames() );
        // Month values run from 0 to 11, the same 0-based numbering as Calendar.MONTH, so
        // selectedMonth can be set directly and is shown through the month-name array.
        monthPicker.setMinValue( 0 );
        monthPicker.setMaxValue( NUMBER_OF_MONTHS - MONTH_OFFSET );
        monthPicker.setValue( selectedMonth );
        dayPicker.setMinValue( DAY_PICKER_MIN_DAYS );
        // The day picker starts with a fixed range of 1 to 31, which adjustPickers narrows only
        // after a year or month change.
        dayPicker.setMaxValue( DAY_PICKER_MAX_DAYS );
        dayPicker.setValue( selectedDay );
    }
    
    private boolean isValidDate( Date dateOfBirth )
    {
        int months = UserProfileConstants.monthsSinceBirth( dateOfBirth );
        // Compares in months, e.g. an age of 18 needs at least 216 months since birth.
        return months >= minAge * NUMBER_OF_MONTHS;
    }
    
    @Override
    protected void saveData()
    {
        // Fetches the profile from the service instead of using the userProfile field that
        // initDatePickers read.
        UserProfile userProfile = userProfileService.getUserProfile();
        
        if( monthPicker != null )
        {
            int month = monthPicker.getValue();
            int day = dayPicker.getValue();
            int year = yearPicker.getValue();
            
            // The month is passed as the picker's 0-based value.
            userProfile.setBirthDateOfUser( year, month, day, false );
        }
        
        userProfile.setLastModified( System.currentTimeMillis() );
        userProfile.setIsDefaultProfile( false );
        
        // On DataAccessException the screen stays open and shows an error popup; only a successful
        // update sets RESULT_OK and finishes.
        boolean success = true;
        try
        {
            userProfileService.update( userProfile );
        }
        catch( DataAccessException e )
        {
            success = false;
            LoggerFactory.getLogger( getClass() ).warn( "Unable to update profile" );
        }
        
        if( success )
        {
            setResult( Activity.RESULT_OK );
            finish();
        }
        else
        {
            showErrorPopUp( R.string.general_error_message );
        }
    }

    private void adjustPickers()
    {

        // limits the day and month pickers to the selected year and month;
        // the day is reset first so the new month does not roll over
        adjustCal.set( Calendar.DAY_OF_MONTH, 1 );
        adjustCal.set( Calendar.YEAR, yearPicker.getValue() );
        adjustCal.set( Calendar.MONTH, monthPicker.getValue() );

        int year = maxYear;
        // In the cap year, at or after the cap month, days stop at maxDay so the date cannot pass
        // the latest allowed birth date.
        if( yearPicker.getValue() == year && monthPicker.getValue() >= maxMonth )
        {
            dayPicker.setMaxValue( maxDay );
        }
        else
        {
            // Length of the chosen month, e.g. 29 for February 2024 and 28 for February 2023. A
            // selected day beyond it is pulled down before the range shrinks, so 31 becomes 29.
            int monthDays = adjustCal.getActualMaximum( Calendar.DAY_OF_MONTH );
            if( dayPicker.getValue() > monthDays )
            {
                dayPicker.setValue( monthDays );
            }
            dayPicker.setMaxValue( monthDays );
        }

        adjustCal.set( Calendar.DAY_OF_MONTH, dayPicker.getValue() );

        // In the cap year the months end at maxMonth; in other years the maximum is Calendar's
        // last month, which is 11 for the Gregorian calendar.
        if( yearPicker.getValue() == year )
        {
            monthPicker.setMaxValue( maxMonth );
        }
        else
        {
            monthPicker.setMaxValue( adjustCal.getActualMaximum( Calendar.MONTH ) );
        }
    }
    
    @Override
    protected String getScreenFlurryId()
    {
        return "Birth Date Enter Screen";
    }

}
