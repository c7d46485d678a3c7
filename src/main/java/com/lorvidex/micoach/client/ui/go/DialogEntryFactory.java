package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.utils.UtilsString;

/**
 * Generates data for dialog entries to use.
 * 
 */
@Deprecated
public class DialogEntryFactory
{
    /**
     * Specifies entry dialog type so it can evaluate actual call for entry dialog.
     */
    public static final String DIALOG_ENTRY_TYPE = "DialogEntryType";
    
    /**
     * Currently only for optional distance.
     */
    public static final String DIALOG_ENTRY_OPTIONAL = "DialogEntryOptional";
    
    /**
     * Specifies title that appears above edit field.
     */
    public static final String DIALOG_ENTRY_TITLE = "DialogEntryTitle";
    
    /**
     * Specifies input value in chosen data type
     */
    public static final String DIALOG_ENTRY_VALUE = "DialogEntryValue";
    /**
     * Default maximum value for calories.
     */
    public static final int CALORIES_MAX_VALUE = 9999;
    
    /**
     * Default maximum value for distance.
     */
    private static final int DISTANCE_MAX_VALUE = 999;
    
    /**
     * Default minimum value.
     */
    public static final int MIN_VALUE = 0;
    
    /**
     * Value for no value provided.
     */
    public static final int INVALID_INT = -2;
    
    /**
     * Value for no value provided.
     */
    public static final float INVALID_FLOAT = -2.0f;
    
    
    /**
     * Prepares data for calories field - positive integers with maximum of four digits.
     * 
     * @param value - calories value to show
     * @return {@link DialogEntryData}
     */
    private static DialogEntryData createCaloriesDialogEntry(int value)
    {
        return createIntegerEntryData(value, R.string.kEnterStatsCaloriesStr, R.string.kCaloriesStr);
    }
    
    /**
     * Prepares data for heartRate field - positive integers with maximum of four digits.
     * 
     * @param value - heartRate value to show
     * @return {@link DialogEntryData}
     */
    private static DialogEntryData createHeartRateDialogEntry(int value)
    {
        return createIntegerEntryData(value, R.string.kEnterStatsHeartrateStr, R.string.settings_heart_rate);
    }
    
    /**
     * Prepares data for stride field - positive integers with maximum of four digits.
     * 
     * @param value - stride value to show
     * @return {@link DialogEntryData}
     */
    private static DialogEntryData createStrideDialogEntry(int value)
    {
        return createIntegerEntryData(value, R.string.kEnterStatsStrideStr, R.string.settings_stride);
    }
    
    /**
     * Prepares data for workout name field - no restriction for text size.
     * 
     * @param value - workout name value to show
     * @return {@link DialogEntryData}
     */
    private static DialogEntryData createWorkoutNameDialogEntry(String value)
    {
        // Hint 0 means no hint is shown. Min and max are not set, so both stay 0.
        DialogEntryData data = new DialogEntryData(R.string.kEnterStatsWorkoutNameStr, 0, value);
        
        data.setInputType(InputType.TYPE_CLASS_TEXT);
        
        return data;
    }
    
    private static DialogEntryData createDistanceDialogEntry(String title, float value)
    {
        return createFloatDialogEntry(title, value);
    }
    
    private static DialogEntryData createDistanceWithCalibrationDialogEntry(String title, float value, boolean optional)
    {
        DialogEntryData data = createFloatDialogEntry(title, value);
        // Only this distance variant can be optional. It controls the checkbox in fillData.
        data.setOptional(optional);
        return data;
    }
    
    /**
     * Helper method for creating DialogEntryData with integer edit text.
     * 
     * @param value - value to show
     * @param entryTitleId - id of string resource that will be displayed as title
     * @param editTextHint - id of string resource that will be displayed as hint
     * @return {@link DialogEntryData} with integer input type
     */
    private static DialogEntryData createIntegerEntryData(int value, int entryTitleId, int editTextHint)
    {
        // The INVALID_INT sentinel (-2) becomes an empty field, so the user sees the hint rather
        // than "-2".
        DialogEntryData data =
                new DialogEntryData(entryTitleId, editTextHint, value == INVALID_INT ? "" : Integer.toString(value));
        data.setMinValue(MIN_VALUE);
        // Every integer entry created here gets CALORIES_MAX_VALUE (9999) as its maximum.
        data.setMaxValue(CALORIES_MAX_VALUE);
        
        data.setInputType(InputType.TYPE_CLASS_NUMBER);
        return data;
    }
    
    /**
     * Helper method for creating DialogEntryData with float decimal edit text.
     * 
     * @param dialogTitle - string that will be displayed as title
     * @param startingValue - value to show
     * @return {@link DialogEntryData} with decimal input type
     */
    private static DialogEntryData createFloatDialogEntry(String dialogTitle, float startingValue)
    {
        // INVALID_FLOAT is matched exactly with ==. Other values render via Float.toString, e.g.
        // 5f gives "5.0".
        DialogEntryData data =
                new DialogEntryData(dialogTitle, 0,
                        startingValue == INVALID_FLOAT ? "" : Float.toString(startingValue));
        data.setMinValue(MIN_VALUE);
        data.setMaxValue(DISTANCE_MAX_VALUE);
        
        // The decimal flag lets the numeric keyboard accept a decimal point.
        data.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return data;
    }
    
    /**
     * Method for creating data depending on which input data type was requested. Factory checks for {@link
     * DialogEntryType} type which was passed with {@link Intent} to display dialog.
     * 
     * @param intent - that started Activity
     * @return data type depending on requested type
     */
    public static DialogEntryData createEntryDialog(Intent intent)
    {
        // check for type of dialog that was passed to get initial settings
        DialogEntryType dialogType = (DialogEntryType) intent.getSerializableExtra(DIALOG_ENTRY_TYPE);
        DialogEntryData data = null;
        // The intent must carry a DialogEntryType under DIALOG_ENTRY_TYPE. A switch on a null enum
        // throws NullPointerException.
        switch (dialogType)
        {
            case DATA_TYPE_CALORIES:
                data = createCaloriesDialogEntry(intent.getIntExtra(DIALOG_ENTRY_VALUE, INVALID_INT));
                break;
            case DATA_TYPE_HEARTRATE:
                data = createHeartRateDialogEntry(intent.getIntExtra(DIALOG_ENTRY_VALUE, INVALID_INT));
                break;
            case DATA_TYPE_DISTANCE:
                // The title comes from DIALOG_ENTRY_TITLE. checkDistanceAndSetData later sets a
                // title with the unit for distance types.
                data =
                        createDistanceDialogEntry(intent.getStringExtra(DIALOG_ENTRY_TITLE),
                                intent.getFloatExtra(DIALOG_ENTRY_VALUE, INVALID_FLOAT));
                break;
            case DATA_TYPE_DISTANCE_WITH_CALIBRATION:
                data =
                        createDistanceWithCalibrationDialogEntry(intent.getStringExtra(DIALOG_ENTRY_TITLE),
                                intent.getFloatExtra(DIALOG_ENTRY_VALUE, INVALID_FLOAT),
                                intent.getBooleanExtra(DIALOG_ENTRY_OPTIONAL, false));
                break;
            case DATA_TYPE_STRIDE:
                data = createStrideDialogEntry(intent.getIntExtra(DIALOG_ENTRY_VALUE, INVALID_INT));
                break;
            case DATA_TYPE_WORKOUT_NAME:
                data = createWorkoutNameDialogEntry(intent.getStringExtra(DIALOG_ENTRY_VALUE));
                break;
            // Every current constant has a case. A new constant without one makes this return
            // null.
            default:
                break;
        }
        return data;
    }
    
    /**
     * Checks dialog entry for distance purposes. Adds appropriate unit to get full distance title
     * 
     * @param context - context required to get access to resources
     * @param data - currently used {@link DialogEntryData}
     * @param dialogType - currently used type {@link DialogEntryType}
     * @param showEnglishUnits - specifies what units to get.
     * @return {@link DialogEntryData} data prepared for given dialog entry
     */
    public static DialogEntryData checkDistanceAndSetData(
            Context context,
            DialogEntryData data,
            DialogEntryType dialogType,
            boolean showEnglishUnits)
    {
        if (dialogType == DialogEntryType.DATA_TYPE_DISTANCE
                || dialogType == DialogEntryType.DATA_TYPE_DISTANCE_WITH_CALIBRATION)
        {
            // The same unit string serves as the hint and fills the title template.
            int stringRes = showEnglishUnits ? R.string.kMilesStr : R.string.kKilometersAbbrevStr;
            data.setEditTextHint(stringRes);
            // The unit name is passed together with the "%1" marker of the distance title
            // template.
            String entryTitle =
                    UtilsString.paramText(context.getString(R.string.kEnterStatsDistanceStr), "%1",
                            context.getString(stringRes));
            data.setEntryTitle(entryTitle);
        }
        // Non-distance types come back untouched. Distance types are changed in place, not copied.
        return data;
    }
    
    /**
     * Helper method for filling entry dialog views with essential data.
     * 
     * @param data - data with properties for views
     * @param entryTitle - title view
     * @param entryEditText - edit text view
     */
    public static void fillData(DialogEntryData data, TextView entryTitle, EditText entryEditText, CheckBox entryOptional)
    {
        // A string title takes priority. The resource id is used only when no string was set.
        if (data.getEntryTitle() != null)
        {
            entryTitle.setText(data.getEntryTitle());
        }
        else
        {
            entryTitle.setText(data.getEntryTitleId());
        }
        // The value must be non-null, because setSelection uses its length.
        String value = data.getEditTextValue();
        entryEditText.setText(value);
        // Move the cursor to the end of the text.
        entryEditText.setSelection(value.length());
        // 0 is not a resource id, so no hint is set.
        if (data.getEditTextHint() != 0)
        {
            entryEditText.setHint(data.getEditTextHint());
        }
        entryEditText.setInputType(data.getInputType());
        // hide by default
        entryOptional.setVisibility(View.GONE);
        if (data.isOptional())
        {
            entryOptional.setEnabled(false);
            entryOptional.setVisibility(View.VISIBLE);
        }
    }
}
