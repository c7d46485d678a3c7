package com.lorvidex.micoach.ui.components.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.DatePickerHelper;
import com.lorvidex.micoach.ui.validator.ValidatorDateUtil;

import java.util.Calendar;

/**
 * Extends {@link AdidasValidableTextView} and implements the
 * {@link android.app.DatePickerDialog.OnDateSetListener} with also provides a
 * helper to create a {@link DatePickerHelper} with the date parts. If these
 * parts are updates you must call the {@link #update()} method.
 * 
 */
public class AdidasDatePickerTextView extends AdidasValidableTextView implements DatePickerDialog.OnDateSetListener
{
    private DatePickerHelper datePickerHelper;
    private DatePickerDialog.OnDateSetListener externalListener;

    /**
     * @see AdidasValidableTextView#AdidasValidableTextView(Context)
     */
    public AdidasDatePickerTextView(Context context)
    {
        this(context, null, R.attr.adidasDatePickerDefaultStyle);
    }

    /**
     * @see AdidasValidableTextView#AdidasValidableTextView(Context,
     *      AttributeSet)
     */
    public AdidasDatePickerTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.adidasDatePickerDefaultStyle);
    }

    /**
     * @see AdidasValidableTextView#AdidasValidableTextView(Context,
     *      AttributeSet, int)
     */
    public AdidasDatePickerTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // Passing this view makes onDateSet the dialog callback. The initial date is the current
        // date from Calendar.getInstance().
        datePickerHelper = new DatePickerHelper(context, this, Calendar.getInstance());

        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any tap on the text opens the date dialog.
                datePickerHelper.show();
            }
        });

        // Shows the picker's initial date as text right away, so the field is never blank after
        // construction.
        update();
    }

    /**
     * Get the date picker helper created with the widget.
     * 
     * @return
     */
    public DatePickerHelper getDatePickerHelper()
    {
        return datePickerHelper;
    }

    /**
     * Set the listener which is executed when the date picker dialog update.
     * 
     * @param listener
     */
    public void setListener(DatePickerDialog.OnDateSetListener listener)
    {
        this.externalListener = listener;
    }

    /**
     * Updates the text displayed with the inner date picker defined date.
     */
    public void update()
    {
        // Reads the date back from the picker. Call this after changing the helper's date parts
        // directly, or the text will be stale.
        DatePicker picker = datePickerHelper.getDatePicker();
        update(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }

    /**
     * Update the text displayed.
     * 
     * @param year
     * @param month
     * @param dayOfMonth
     */
    public void update(int year, int month, int dayOfMonth)
    {
        // Month is passed as DatePicker reports it, zero-based: 0 for January, 11 for December.
        setText(ValidatorDateUtil.getDateAsString(year, month, dayOfMonth, getContext()));
    }

    /**
     * Get the underline date picker.
     * 
     * @return
     */
    public DatePicker getDatePicker()
    {
        return datePickerHelper.getDatePicker();
    }

    /**
     * Set the date and update the text field.
     * 
     * @param year
     * @param month
     * @param dayOfMonth
     */
    public void setDate(int year, int month, int dayOfMonth)
    {
        // The text is refreshed explicitly here. The external listener is not called for dates set
        // in code.
        getDatePicker().updateDate(year, month, dayOfMonth);
        update();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // The text is updated before the external listener runs, so the listener sees the new
        // text.
        update(year, monthOfYear, dayOfMonth);

        if (externalListener != null)
        {
            externalListener.onDateSet(view, year, monthOfYear, dayOfMonth);
        }
    }
}
