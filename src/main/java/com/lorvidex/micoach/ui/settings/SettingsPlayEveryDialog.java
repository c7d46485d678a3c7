/*
 * Lets the user choose how often in-workout updates play: never, every so many distance units, or
 * every so many minutes. It stores the choice as an AutoUpdateMode in local settings. init reads
 * the stored mode and the unit preference, checks the matching radio button, then refreshData
 * fills the left picker (and, for distance, the right fraction picker) from that mode. Switching
 * radios reruns refreshData, carrying the left picker's position over, and picker changes or
 * switches run adjustPickers to keep the fraction at zero at either end of the range. saveData
 * turns the two picker positions back into a mode and closes the dialog.
 */
package com.lorvidex.micoach.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.CompoundButton;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.compat.AdidasRadioButton;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.lorvidex.micoach.ui.profile.BasePickerPopup;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SettingsPlayEveryDialog extends BasePickerPopup implements CompoundButton.OnCheckedChangeListener, AdidasNumberPicker.OnValueChangeListener
{
    private static final String EMPTY_STRING = "";
    
    private static final int MODE_NEVER = 0;
    private static final int MODE_DISTANCE = 1;
    private static final int MODE_TIME = 2;
    
    private static final int NEVER_POSITION = 0;
    private static final int SELECT_FIRST_VALUE = 0;
    
    private static final int MAX_VALUE = 10;
    private static final int MIN_VALUE = 0;
    
    /**
     * Fractions for the right picker; index i pairs with the string at the same index in
     * DISTANCE_RIGHT_STRING_VALUES, so position 2 shows "1/2" and adds 0.5.
     */
    private static float[] DISTANCE_RIGHT_VALUES = { 0f, 0.25f, 0.5f, 0.75f };
    private static String[] DISTANCE_RIGHT_STRING_VALUES = { "0", "1/4", "1/2", "3/4" };
    
    /**
     * Left picker values by position: position 0 is the Never entry, and each position p from 1 up
     * holds p - 1, matching the labels createValues builds; the last position, 11, holds 10.
     */
    private static float[] DISTANCE_LEFT_VALUES = { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    
    @Inject
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @InjectView(R.id.radio_button_distance)
    private AdidasRadioButton radioKmMi;
    
    @InjectView(R.id.radio_button_time)
    private AdidasRadioButton radioMinutes;
    
    @InjectView(R.id.play_every_picker_right)
    private AdidasNumberPicker pickerRight;
    
    @InjectView(R.id.play_every_picker_left)
    private AdidasNumberPicker pickerLeft;
    
    /**
     * Read from settings in init and used by refreshData(false) to seed the pickers; it does not
     * follow later picker changes.
     */
    private AutoUpdateMode currentMode;
    
    public static Intent createIntent(Context context)
    {
        return new Intent(context, SettingsPlayEveryDialog.class);
    }
    
    @Override
    protected void init()
    {
        boolean isMetric = this.localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        this.currentMode = localSettingsService.getAutoUpdateMode();
        if (isMetric)
        {
            this.radioKmMi.setText(R.string.km_uppercase);
        }
        else
        {
            this.radioKmMi.setText(R.string.mi_uppercase);
        }
        
        // Listeners are registered before initPicker checks a radio, so that check can already
        // fire onCheckedChanged and run refreshData(true) on whatever the pickers hold; the
        // refreshData(false) below then reloads the stored mode's values.
        this.radioKmMi.setOnCheckedChangeListener(this);
        this.radioMinutes.setOnCheckedChangeListener(this);
        
        initPicker();
        
        refreshData(false);
    }
    
    @Override
    protected int getContentLayoutRes()
    {
        return R.layout.activity_play_every_picker;
    }
    
    private void initPicker()
    {
        this.pickerRight.setOnValueChangedListener(this);
        this.pickerLeft.setOnValueChangedListener(this);
        
        // Time-based modes check the minutes radio; any mode that is not time-based checks the
        // distance radio.
        if (currentMode.isTimeBased())
        {
            radioKmMi.setChecked(false);
            radioMinutes.setChecked(true);
        }
        else
        {
            radioKmMi.setChecked(true);
            radioMinutes.setChecked(false);
        }
        
    }
    
    /**
     * Converts a left picker position into a whole number for the other mode when the radio
     * switches. Distance to time (isTime true): a non-zero position p gives p - 1, the number the
     * distance picker shows, so position 4 ("3") becomes 3 minutes; position 0 (Never) stays 0.
     * Time to distance passes the position through unchanged.
     */
    private int getCurrentValue(AdidasNumberPicker pickerToAsk, boolean isTime)
    {
        int retVal = pickerToAsk.getValue();
        if (retVal != 0)
        {
            retVal = retVal + (isTime ? -1 : 0);
        }
        return retVal;
    }
    
    private void refreshData(boolean wasPickerSwitched)
    {
        if (radioKmMi.isChecked())
        {
            UIHelper.setViewVisibility(pickerRight, true);
            // After a switch the distance comes from the minutes picker position, so it is a whole
            // number and the fraction picker lands on position 0.
            float distance = wasPickerSwitched ? getCurrentValue(pickerLeft, false) : currentMode.getDistance();
            initDistancePicker(pickerLeft, distance, getString(R.string.kSettingsUpdatesNeverStr), false);
            initDistancePicker(pickerRight, distance, EMPTY_STRING, true);
        }
        else
        {
            UIHelper.setViewVisibility(pickerRight, false);
            int minutes = wasPickerSwitched ? getCurrentValue(pickerLeft, true) : currentMode.getMinutes();
            initPicker(pickerLeft, EMPTY_STRING, MIN_VALUE, MAX_VALUE, minutes, getString(R.string.kSettingsUpdatesNeverStr));
        }
    }
    
    /**
     * Fills one distance picker: the left gets Never plus whole numbers, the right gets the fixed
     * fraction strings. For 2.75 the left looks up (int) 2.75 = 2 and lands on position 3, and the
     * right looks up 2.75 % 1 = 0.75 and lands on position 3 ("3/4").
     */
    private void initDistancePicker(AdidasNumberPicker picker, float defaultValue, String firstValue, boolean isRight)
    {
        float[] nbValues = null;
        if (isRight)
        {
            nbValues = DISTANCE_RIGHT_VALUES;
        }
        else
        {
            nbValues = DISTANCE_LEFT_VALUES;
        }
        
        String[] valuesStrings = isRight ? DISTANCE_RIGHT_STRING_VALUES : createValues(nbValues, firstValue);
        
        // Passing defaultValue > 0 makes getPosition skip position 0, so a stored 0.5 puts the
        // left picker on position 1 ("0") instead of Never, while a value of 0 matches position 0,
        // Never.
        int currentValue = getPosition(nbValues, isRight ? defaultValue % 1 : (int) defaultValue, defaultValue > 0);
        
        int valuesLength = nbValues.length - 1;
        
        // A current position at or beyond the new last index, or below 0, is reset to 0 before the
        // strings and range are replaced.
        if (picker.getValue() >= valuesLength)
        {
            picker.setValue(0);
        }
        else if (picker.getValue() < 0)
        {
            picker.setValue(0);
        }
        
        picker.setDisplayedValues(valuesStrings);
        
        picker.setMinValue(SELECT_FIRST_VALUE);
        picker.setMaxValue(valuesLength);
        picker.setValue(currentValue);
        picker.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }
    
    /**
     * Builds the left labels: a non-empty firstValue comes first, then each index as text, so with
     * "Never" the list reads "Never", "0", "1" and so on, and position p from 1 up shows p - 1.
     */
    private static String[] createValues(float[] values, String firstValue)
    {
        List<String> listOfValues = new ArrayList<String>();
        for (int i = 0; i < values.length; i++)
        {
            if (i == 0 && !TextUtils.isEmpty(firstValue))
            {
                listOfValues.add(firstValue);
            }
            listOfValues.add(Integer.toString(i));
        }
        
        String[] ret = new String[listOfValues.size()];
        listOfValues.toArray(ret);
        return ret;
    }
    
    /**
     * Returns the first matching index, or 0 when none matches; with forLeft set, index 0 is never
     * matched, so on the right picker a positive whole distance also falls back to 0.
     */
    private int getPosition(float[] values, float defaultValue, boolean forLeft)
    {
        int retPosition = SELECT_FIRST_VALUE;
        for (int i = 0; i < values.length; i++)
        {
            float value = values[i];
            if (forLeft && i == 0)
            {
                continue; // skip the first entry when a positive value is set
            }
            if (value == defaultValue)
            {
                retPosition = i;
                break;
            }
        }
        return retPosition;
    }
    
    @Override
    protected void saveData()
    {
        // Left position 0 means Never in both modes, so the radio is only consulted for a non-zero
        // position.
        int leftPickerValue = pickerLeft.getValue();
        int switcherValue = leftPickerValue == 0 ? MODE_NEVER : radioKmMi.isChecked() ? MODE_DISTANCE : MODE_TIME;
        
        AutoUpdateMode updatedMode = null;
        switch (switcherValue)
        {
        case MODE_DISTANCE:
        {
            // Example: left position 3 and right position 2 give 1 + 0.5 = 1.5 distance units.
            float left = DISTANCE_LEFT_VALUES[leftPickerValue];
            float right = DISTANCE_RIGHT_VALUES[pickerRight.getValue()];
            updatedMode = AutoUpdateMode.distance(left + right);
            break;
        }
        case MODE_TIME:
            // The minutes value is the left picker's raw position.
            updatedMode = AutoUpdateMode.time(leftPickerValue);
            break;
        case MODE_NEVER:
            updatedMode = AutoUpdateMode.never();
        default:
            break;
        }
        
        localSettingsService.setAutoUpdateMode(updatedMode);
        this.finish();
        
    }
    
    @Override
    protected String getScreenFlurryId()
    {
        return "Weight Enter Screen";
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked button acts. It unchecks the other one, whose listener call with
        // isChecked false does nothing, then clears the left picker's strings and rebuilds both
        // pickers for the new mode.
        if (isChecked)
        {
            if (buttonView.getId() == R.id.radio_button_distance)
            {
                radioMinutes.setChecked(false);
            }
            else
            {
                radioKmMi.setChecked(false);
            }
            pickerLeft.setDisplayedValues(null);
            refreshData(true);
            adjustPickers();
        }
    }
    
    /**
     * In distance mode, Never (position 0) and the last position (10 units) force the fraction to
     * 0, so Never carries no fraction and the total stays within 10; left at 10 with right "1/4"
     * is reset to exactly 10.
     */
    private void adjustPickers()
    {
        if (radioKmMi.isChecked())
        {
            if ((pickerLeft.getValue() == 0 || pickerLeft.getValue() == DISTANCE_LEFT_VALUES.length - 1) && pickerRight.getValue() != 0)
            {
                pickerRight.setValue(0);
            }
        }
    }
    
    @Override
    public void onValueChange(AdidasNumberPicker picker, int oldVal, int newVal)
    {
        adjustPickers();
    }
}
