/*
 * Wraps one themed DatePickerDialogEx so callers can set the selected date and min/max limits,
 * show it and dismiss it. The constructor registers the helper with AdidasTheme. On each theme
 * change the dialog is rebuilt with the new dialog theme, and its date, limits, listener and
 * visibility are carried over. After destroy the dialog reference is null, and themeChanged then
 * does nothing.
 */
package com.lorvidex.micoach.ui.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;

import java.util.Calendar;

public class DatePickerHelper implements ThemeChangeListener
{
    /**
     * Replaced with a new instance on every theme change and set to null by destroy, so callers
     * must not keep the dialog itself.
     */
    private DatePickerDialogEx datePickerDialog;

    public DatePickerHelper( Context context, DatePickerDialog.OnDateSetListener callBack, Calendar initialDate )
    {
        datePickerDialog =
                new DatePickerDialogEx( context, AdidasTheme.dialogTheme, callBack,
                        initialDate.get( Calendar.YEAR ),
                        initialDate.get( Calendar.MONTH ),
                        initialDate.get( Calendar.DAY_OF_MONTH ) );
        // Registration here is what lets themeChanged rebuild the dialog later.
        AdidasTheme.addThemeChangeListener( this );
    }

    /**
     * Zeroes hour-of-day, minute and millisecond in place, so the caller's Calendar is changed as
     * well.
     */
    private void clearUnusedCalendarFields( Calendar calendar )
    {
        calendar.set( Calendar.HOUR_OF_DAY, 0 );
        calendar.set( Calendar.MINUTE, 0 );
        calendar.set( Calendar.MILLISECOND, 0 );
    }

    public void setMinDate( Calendar date )
    {
        clearUnusedCalendarFields( date );
        // Example: a Calendar holding 14:35 on some day becomes 00:00 of that day (seconds kept)
        // before its millis become the picker's lower bound.
        setMinDate( date.getTimeInMillis() );
    }

    /**
     * Month is zero-based as in Calendar, so 0 means January. The seconds field keeps the current
     * time's value, because clearing touches only hour, minute and millisecond.
     */
    public void setMinDate( int year, int month, int day )
    {
        Calendar minDate = Calendar.getInstance();
        minDate.set( Calendar.YEAR, year );
        minDate.set( Calendar.MONTH, month );
        minDate.set( Calendar.DAY_OF_MONTH, day );
        setMinDate( minDate );
    }

    /**
     * Epoch milliseconds go straight to the DatePicker, with no trimming to the start of the day.
     */
    public void setMinDate( long timeLong )
    {
        datePickerDialog.getDatePicker().setMinDate( timeLong );
    }

    public void setMaxDate( Calendar date )
    {
        clearUnusedCalendarFields( date );
        setMaxDate( date.getTimeInMillis() );
    }

    /**
     * Mirrors setMinDate(int, int, int): a zero-based month, and the time of day cleared except
     * seconds.
     */
    public void setMaxDate( int year, int month, int day )
    {
        Calendar maxDate = Calendar.getInstance();
        maxDate.set( Calendar.YEAR, year );
        maxDate.set( Calendar.MONTH, month );
        maxDate.set( Calendar.DAY_OF_MONTH, day );
        setMaxDate( maxDate );
    }

    public void setMaxDate( long timeLong )
    {
        datePickerDialog.getDatePicker().setMaxDate( timeLong );
    }

    /**
     * Only year, month and day are read. The time of day in the argument is ignored and the
     * argument is not changed.
     */
    public void setDate( Calendar date )
    {
        setDate(
                date.get( Calendar.YEAR ), date.get( Calendar.MONTH ), date.get( Calendar.DAY_OF_MONTH ) );
    }

    public void setDate( int year, int month, int daysOfMonth )
    {
        datePickerDialog.updateDate( year, month, daysOfMonth );
    }

    public void show()
    {
        datePickerDialog.show();
    }

    public void dimiss()
    {
        datePickerDialog.dismiss();
    }

    public DatePicker getDatePicker()
    {
        return datePickerDialog.getDatePicker();
    }

    /**
     * The null check lets this run more than once. A dialog that is not showing is simply dropped.
     */
    public void destroy()
    {
        if( ( datePickerDialog != null ) && datePickerDialog.isShowing() )
        {
            datePickerDialog.dismiss();
        }

        datePickerDialog = null;
    }

    /**
     * Every setting is read from the old dialog before it is dismissed, because the new instance
     * starts with only the values passed to its constructor.
     */
    @Override
    public void themeChanged()
    {
        if( datePickerDialog != null )
        {
            int year = getDatePicker().getYear();
            int month = getDatePicker().getMonth();
            int dayOfMonth = getDatePicker().getDayOfMonth();
            Context context = datePickerDialog.getContext();
            DatePickerDialog.OnDateSetListener onDateSetListener = datePickerDialog.getOnDateSetListener();
            boolean showing = datePickerDialog.isShowing();
            long minDate = getDatePicker().getMinDate();
            long maxDate = getDatePicker().getMaxDate();
            if( showing )
            {
                datePickerDialog.dismiss();
            }
            datePickerDialog =
                    new DatePickerDialogEx( context, AdidasTheme.dialogTheme, onDateSetListener,
                            year, month, dayOfMonth );
            // The new picker has default limits, so the saved bounds are applied again here.
            // Otherwise the min/max restrictions would be lost after a theme switch.
            setMinDate( minDate );
            setMaxDate( maxDate );
            // Shows the dialog again only if it was visible, so a hidden dialog stays hidden under
            // the new theme.
            if( showing )
            {
                datePickerDialog.show();
            }
        }
    }
}
