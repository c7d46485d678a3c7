/*
 * Date picker dialog that clears the window background on older platforms and, on every platform,
 * sets the calendar's first day of week from the device locale. Both constructors keep the
 * date-set listener through a weak reference. Callers read it back with getOnDateSetListener.
 */
package com.lorvidex.micoach.ui.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import com.lorvidex.micoach.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DatePickerDialogEx extends DatePickerDialog {

    private WeakReference<OnDateSetListener> dateSetListenerWeakReference;

    public DatePickerDialogEx(Context context, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        dateSetListenerWeakReference = new WeakReference<OnDateSetListener>(callBack);
        fixBackground();
        setFirstDayOfWeek();
    }

    public DatePickerDialogEx(Context context, int theme,
            OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        dateSetListenerWeakReference = new WeakReference<OnDateSetListener>(listener);
        fixBackground();
        setFirstDayOfWeek();
    }

    private void fixBackground() {
        // Before Lollipop, replaces the window background with a fully transparent color drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void setFirstDayOfWeek() {
        // DatePicker.setFirstDayOfWeek exists from Lollipop on; older releases set it on the
        // embedded CalendarView instead. The value is the locale's first weekday, for example
        // Calendar.MONDAY where weeks start on Monday.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDatePicker().setFirstDayOfWeek(Calendar.getInstance(DeviceUtils.getDeviceLocale()).getFirstDayOfWeek());
        } else {
            getDatePicker().getCalendarView().setFirstDayOfWeek(Calendar.getInstance(DeviceUtils.getDeviceLocale()).getFirstDayOfWeek());
        }
    }

    public OnDateSetListener getOnDateSetListener() {
        // Null when no listener was given or the referent has been garbage-collected.
        return dateSetListenerWeakReference.get();
    }

}
