/*
 * Lets the user pick a whole-number weight in kilograms or pounds on one NumberPicker and stores
 * it in the user profile in grams. onCreate records the weight unit and workout weight unit
 * preferences, sets the wheel range for the current unit and fills the wheel from the profile
 * weight. The button, the unit switches and the public save methods all capture the profile's
 * original weight once and then convert and write the wheel value. A unit switch saves under the
 * old unit, sets both unit preferences and refills the wheel; back restores the original weight,
 * timestamp and both preferences.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnterWeightDialog extends BaseActivity
{

    private Logger LOGGER = LoggerFactory.getLogger(getClass());

    private NumberPicker numberPicker = null;
    private ImageView mTopCheckImage = null;
    private ImageView mBotCheckImage = null;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    /**
     * Set by saveOriginal once the original weight is captured, not by a write; it makes later
     * saves skip the capture and lets back restore the weight.
     */
    private boolean isUserProfileStoreModified = false;

    /**
     * Weight in grams and last-modified time as found before the first save.
     */
    private int originalWeight;
    private long originalLastModified;
    /**
     * Weight unit preference read in onCreate; back rewrites it whenever it is non-null, even when
     * no switch happened.
     */
    private UnitsOfMeasurement originalUnitsPreference;
    /**
     * The workout weight unit found on entry; it is kept apart from the weight unit preference.
     */
    private UnitsOfMeasurement originalSfUnitsPreference;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_settings_weight_picker);

        //set the button status
        setResult(Activity.RESULT_CANCELED);
        // Same extra key as EnterHeightDialog.kFromSettings, defaulting to true when the extra is
        // absent.
        boolean configFromSettings = getIntent().getBooleanExtra("fromSettings", true);

        // get units

        this.originalUnitsPreference = localSettingsService.getWeightUnitPreference();
        // Read at entry so restoreStoresOnCancel can undo the change the switch listeners make to
        // this store.
        this.originalSfUnitsPreference = localSettingsService.getSfWorkoutWeightUnitPreference();
        final boolean fUseEnglishWeightUnits = (this.originalUnitsPreference == UnitsOfMeasurement.IMPERIAL);

        // only display kg and lbs, or kgs for english users
        final boolean isEnglishUsers = languageCodeProvider.isEnglish();

        numberPicker = (NumberPicker) findViewById(R.id.numberPicker);
        final ViewGroup kg_rb = (ViewGroup) findViewById(R.id.radio1);
        final ViewGroup lbs_rb = (ViewGroup) findViewById(R.id.radio2);
        final TextView tv = (TextView) findViewById(R.id.unitText);

        // Set min and max value to kg and lbs, depending on units used
        if (fUseEnglishWeightUnits) {
            configureRangeForPounds();
        } else {
            configureRangeForKgs();
        }

        // set weight in picker
        numberPicker.setValue(fetchCurrentWeightInt(fUseEnglishWeightUnits));

        // Unit rows show only when both the extra and the language check allow; here the top row
        // is kilograms and the bottom row is pounds.
        if (configFromSettings && isEnglishUsers)
        {
            // show radio buttons
            kg_rb.setVisibility(View.VISIBLE);
            lbs_rb.setVisibility(View.VISIBLE);
            
            // set button handlers
            kg_rb.setOnClickListener(this.onSwitchToKilograms);
            lbs_rb.setOnClickListener(this.onSwitchToPounds);

            // hide unit text field
            tv.setVisibility(View.GONE);

            // format radio buttons for english users
            ((TextView) findViewById(R.id.topRadioText)).setText(R.string.kKilogramsStr);
            ((TextView) findViewById(R.id.botRadioText)).setText(R.string.kPoundsStr);

            mTopCheckImage = ((ImageView) findViewById(R.id.topRadioIcon));
            mBotCheckImage = ((ImageView) findViewById(R.id.botRadioIcon));
            
            // using checkmark instead of radio button
            mTopCheckImage.setImageResource(R.drawable.home_workout_completed_checkmark);
            mBotCheckImage.setImageResource(R.drawable.home_workout_completed_checkmark);
            mTopCheckImage.setPadding(10, 0, 22, 0);
            mBotCheckImage.setPadding(10, 0, 22, 0);
            

            // Which radio button should be set?

            setRadioChecks(fUseEnglishWeightUnits);
            
        }
        else
        {
            // hide radio buttons
            kg_rb.setVisibility(View.GONE);
            lbs_rb.setVisibility(View.GONE);
            
            final View sepbar = findViewById(R.id.sepbar);
            if (sepbar != null)
            {
                sepbar.setVisibility(View.GONE);
            }

            // show units text, set text depending on units
            tv.setVisibility(View.VISIBLE);
            tv.setText((fUseEnglishWeightUnits) ? R.string.kPoundsAbbrevStr : R.string.kKilogramsAbbrevStr);

        }


        // The button saves the wheel value and closes with OK.
        findViewById(R.id.Button01).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                onOK();

            }
        });


    }

    private int fetchCurrentWeightInt(final boolean useEnglishWeightUnits)
    {
        // Weight is stored in grams; dividing by 1000f gives kilograms as a float, so 68039 g
        // rounds to 68 kg, and the pounds case converts those kilograms before rounding.
        final int weightGrams = userProfileService.getUserProfile().getWeight();
        int value;

        if (useEnglishWeightUnits)
        {
            value = (int) UtilsMath.round(UtilsMath.kgToLbs(weightGrams / 1000f), 0);
        }
        else
        {
            value = (int) UtilsMath.round(weightGrams / 1000f, 0);
        }
        return value;
    }

    private void updateWeight(final int weightGrams, final long timeStamp)
    {
        try
        {
            // The profile is fetched anew on each call; a null profile makes the setter throw, and
            // that, like any update failure, is only logged.
            final UserProfile userProfile = userProfileService.getUserProfile();
            userProfile.setWeight(weightGrams);
            userProfile.setLastModified(timeStamp);
            userProfile.setIsDefaultProfile(false);
            userProfileService.update(userProfile);
        }
        catch (final Exception e)
        {
            LOGGER.error("Unable to update UserProfile.", e);
        }
    }

    private void saveOriginal()
    {
        final UserProfile userProfile = userProfileService.getUserProfile();

        // Without a profile nothing is captured and the flag stays false, so each later save tries
        // the capture again.
        if (userProfile != null)
        {
            this.originalWeight = userProfile.getWeight();
            this.originalLastModified = userProfile.getLastModified();
            this.isUserProfileStoreModified = true;
        }
    }

    private void restoreStoresOnCancel()
    {
        // Restore settings from when we first showed
        if (this.isUserProfileStoreModified)
        {
            // The original timestamp goes back together with the original weight, but updateWeight
            // still clears the default-profile flag.
            updateWeight(this.originalWeight, this.originalLastModified);
        }

        // restore units of measurement local settings
        if (this.originalUnitsPreference != null)
        {
            localSettingsService.setWeightUnitPreference(this.originalUnitsPreference);
        }
        // A unit switch also changed the workout weight unit store, so bring its own entry value back
        if (this.originalSfUnitsPreference != null)
        {
            localSettingsService.setSfWorkoutWeightUnitPreference(this.originalSfUnitsPreference);
        }
    }

    private void setRadioChecks(final boolean useEnglishHeightUnits)
    {
        // The top check marks kilograms and shows when the unit is not imperial; the bottom check
        // marks pounds.
        mTopCheckImage.setVisibility(useEnglishHeightUnits ? View.INVISIBLE : View.VISIBLE);
        mBotCheckImage.setVisibility(!useEnglishHeightUnits ? View.INVISIBLE : View.VISIBLE);
    }

    private void configureRangeForPounds()
    {
        // Wheel ranges are 67 to 562 lb here and 30 to 255 kg below; both sit inside the limits
        // validDataEntry checks, so any value picked on the wheel passes it.
        numberPicker.setMaxValue(562);
        numberPicker.setMinValue(67);
    }

    private void configureRangeForKgs()
    {
        numberPicker.setMaxValue(255);
        numberPicker.setMinValue(30);
    }


    private final View.OnClickListener onSwitchToKilograms = new View.OnClickListener()
    {
        public void onClick(final View v )
        {
            // saveNewValue must run while the old preference is still active, since setNewWeight
            // reads it to decide how to read the wheel. The range is reset before the profile
            // weight, just saved, is fetched again and clamped into it.
            saveNewValue();
            configureRangeForKgs();

            final int weightKgs = fetchCurrentWeightInt(false /*useEnglish*/);
            numberPicker.setValue(adjustMinMaxValue(numberPicker, weightKgs));

            // The weight unit and the workout weight unit change together; restoreStoresOnCancel
            // resets both.
            localSettingsService.setWeightUnitPreference(UnitsOfMeasurement.METRIC);
            // Also sync up the universal weight unit measurement store
            localSettingsService.setSfWorkoutWeightUnitPreference(UnitsOfMeasurement.METRIC);

            setRadioChecks(false);
        }
    };

    private final View.OnClickListener onSwitchToPounds = new View.OnClickListener()
    {
        public void onClick(final View v )
        {
            // Same order as the kilogram switch, moving to pounds.
            saveNewValue();
            configureRangeForPounds();

            final int weightLbs = fetchCurrentWeightInt(true /*useEnglish*/);
            numberPicker.setValue(adjustMinMaxValue(numberPicker, weightLbs));

            localSettingsService.setWeightUnitPreference(UnitsOfMeasurement.IMPERIAL);

            // Also sync up the universal weight unit measurement store
            localSettingsService.setSfWorkoutWeightUnitPreference(UnitsOfMeasurement.IMPERIAL);

            setRadioChecks(true);
        }
    };

    /**
     * Does the same capture and save as saveNewValue, without the debug log.
     */
    public void onWeightChanged() {
        final int value = numberPicker.getValue();

        // save original values if necessary
        if (!isUserProfileStoreModified) {
            saveOriginal();
        }

        setNewWeight(value);
    }

    private int adjustMinMaxValue(final NumberPicker numberPicker, final int val) {
        // Clamps into the wheel's current range; for example, 260 kg with the 30 to 255 range
        // gives 255.
        int retval = val;

        if (val > numberPicker.getMaxValue()) {
            retval = numberPicker.getMaxValue();
        } else if (val < numberPicker.getMinValue()) {
            retval = numberPicker.getMinValue();
        }
        return retval;
    }

    @Override
    public void onBackPressed() {

        // restore global state
        restoreStoresOnCancel();

        // Back reports RESULT_OK with screen set to weight, like onOK, after restoring the stores.
        final Intent data = new Intent();
        data.putExtra("screen", "weight");
        setResult(Activity.RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    public boolean onOK() {

        // An out-of-range value is skipped silently and the screen still closes with OK.
        saveNewValue();

        final Intent data = new Intent();
        data.putExtra("screen", "weight");
        setResult(Activity.RESULT_OK, data);
        finish();
        return false;
    }

    public void saveNewValue()
    {
        final int value = numberPicker.getValue();
        LOGGER.debug("new weight: {}", value);

        // The original weight is captured only before the first save, so later saves do not
        // replace it.
        if (!this.isUserProfileStoreModified) {
            saveOriginal();
        }

        setNewWeight(value);
    }
    
    private boolean validDataEntry(final boolean isMetricUnits, final int weightNum)
    {
        // Limits are in the entered unit: kMinWeightGrams / 1000 is integer division, giving 10000
        // / 1000 = 10 kg, and 453000 / 1000 = 453 kg; pounds use 10 and 999 directly.
        final int minWt = (int) ((isMetricUnits) ? UtilsMath.round(EnterHeightDialogConstants.kMinWeightGrams / 1000, 0)
            : EnterHeightDialogConstants.kMinWeightLbs);

        final int maxWt = (int) ((isMetricUnits) ? UtilsMath.round(EnterHeightDialogConstants.kMaxWeightGrams / 1000, 0)
            : EnterHeightDialogConstants.kMaxWeightLbs);
        
        return weightNum >= minWt && weightNum <= maxWt;
    }

    private void setNewWeight(final int weightNum) {

        // Obtain current setting
        final UnitsOfMeasurement units = localSettingsService.getWeightUnitPreference();

        boolean isMetricUnits = false;

        // convert to grams
        int gramsVal = 0;
        if (units == UnitsOfMeasurement.METRIC) {
            // Kilograms turn into grams exactly; the pounds branch converts to kilograms and then
            // truncates the grams toward zero with the int cast.
            gramsVal = weightNum * 1000;
            isMetricUnits = true;
        } else {
            gramsVal = (int) (UtilsMath.lbsToKg(weightNum) * 1000.0F);
        }

        // make sure entered weight value is within appropriate range
        if (validDataEntry(isMetricUnits, weightNum)) {

            // The range check uses the wheel value in its own unit, not grams; a value that fails
            // it leaves the profile unchanged.
            updateWeight(gramsVal, System.currentTimeMillis());

        }
    }

}
