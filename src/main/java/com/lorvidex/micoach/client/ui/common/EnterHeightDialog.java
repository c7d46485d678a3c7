/*
 * Lets the user pick a height on one or two NumberPicker wheels, in centimeters or in feet and
 * inches, and writes it to the stored user profile in centimeters. onCreate records the profile's
 * original height and timestamp, then setPickerContentsAndRanges fills the wheels from the profile
 * using the current height unit preference. Each unit switch first saves the wheel values under
 * the old unit, then changes the preference and rebuilds the wheels from the saved centimeters.
 * The button saves and closes; back undoes any saved height and unit change made while the screen
 * was open, then closes.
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
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnterHeightDialog extends BaseActivity
{
    /**
     * Intent extra key; when the extra is absent it counts as true, so English users see the unit
     * choice rows unless the caller passes false.
     */
    public static final String kFromSettings = "fromSettings";
    private final static Logger LOGGER = LoggerFactory.getLogger(EnterHeightDialog.class);
    private NumberPicker thePicker1 = null; // cm or feet
    private NumberPicker thePicker2 = null; // unused or inches
    private ImageView mTopCheckImage = null;
    private ImageView mBotCheckImage = null;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;
    
    @Inject
    private UserProfileService userProfileService;

    private UserProfile userProfile;
    
    /**
     * Set by saveData once any height is written, before the write is tried; only then does back
     * restore the original height and timestamp.
     */
    private boolean m_bUserProfileStoreModified = false;
    /**
     * Height in centimeters and last-modified time from the profile as loaded in onCreate;
     * restoreStoresOnCancel writes them back.
     */
    private int m_iOriginalHeight;
    private long m_lOriginalLastModified;
    /**
     * Height unit preference from before the first unit switch; it stays null until a switch
     * happens, and null tells restoreStoresOnCancel there is no unit change to undo.
     */
    private UnitsOfMeasurement m_Original_kUnitsOfMeasureHeight = null;

    @Override
    protected void onCreate(
        Bundle savedInstanceState)
    {        
        super.onCreate(savedInstanceState);
        LOGGER.debug("height activity onCreate");

        final Client theClient = Client.getInstance();
        // Without a client instance the screen closes at once, before the layout or the injected
        // services are touched.
        if (theClient == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.old_settings_height_picker);

        //set the button status
        boolean fConfigFromSettings = getIntent().getBooleanExtra(kFromSettings, true);
        // Default result, so a close that goes through neither onOK nor onBackPressed reports
        // cancel.
        setResult(Activity.RESULT_CANCELED);
        
        // Must run before setPickerContentsAndRanges, which reads the height from the userProfile
        // field set here.
        setOriginal();
                
        // save off current setting before configuring view
        final boolean fUseEnglishHeightUnits = (localSettingsService.getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL);

        // only display feet and inches, or centimeters for english users
        final boolean mIsEnglishUser = languageCodeProvider.isEnglish();

        setPickerContentsAndRanges();

        // user can select units; else it is text only to right of picker
        final ViewGroup top_rb = (ViewGroup)findViewById(R.id.radio1);
        final ViewGroup bot_rb = (ViewGroup)findViewById(R.id.radio2);
        final TextView tv = (TextView)findViewById(R.id.unitText);
        
        // Unit choice rows appear only when both the extra and the language check allow; otherwise
        // the unit stays at the stored preference and is shown as plain text.
        if (fConfigFromSettings && mIsEnglishUser )
        {
            // set handlers for english users
            top_rb.setOnClickListener(onSwitchToFeetAndInches);
            bot_rb.setOnClickListener(onSwitchToCentimeters);

            // for english users, need to show radio buttons, set prompt text, and hide static text field
            top_rb.setVisibility(View.VISIBLE);
            bot_rb.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);

            // set text for english users
            ((TextView)findViewById(R.id.topRadioText)).setText(R.string.kFeetInchesStr);
            ((TextView)findViewById(R.id.botRadioText)).setText(R.string.kCentimetersAbbrevStr);

            mTopCheckImage = ((ImageView) findViewById(R.id.topRadioIcon));
            mBotCheckImage = ((ImageView) findViewById(R.id.botRadioIcon));

            // using checkmark instead of radio button
            mTopCheckImage.setImageResource(R.drawable.home_workout_completed_checkmark);
            mBotCheckImage.setImageResource(R.drawable.home_workout_completed_checkmark);
            mTopCheckImage.setPadding(10, 0, 22, 0);
            mBotCheckImage.setPadding(10, 0, 22, 0);
            
            // Marks the row for the stored unit: top for feet and inches, bottom for centimeters.
            setRadioChecks(fUseEnglishHeightUnits);

        }
        else
        {
            // for non-english users, need to hide radio buttons and prompt text, show static text field
            final View sepbar = findViewById(R.id.sepbar); // hide separator bar
            if (sepbar != null)
            {
                sepbar.setVisibility(View.GONE);
            }

            top_rb.setVisibility(View.GONE);
            bot_rb.setVisibility(View.GONE);
            
            tv.setVisibility(View.VISIBLE);
            tv.setText((fUseEnglishHeightUnits) ? R.string.kFeetInchesStr : R.string.kCentimetersAbbrevStr);
        }
        
        // The button saves the wheel values and closes with an OK result.
        findViewById(R.id.Button01).setOnClickListener( new View.OnClickListener() 
        {
            public void onClick( View View01 ) 
            {
                EnterHeightDialog.this.onOK();
            }
        });


    }

    private void setOriginal() {
        // This profile object is kept and later changed in place by saveData and
        // restoreStoresOnCancel, so both write the same object back.
        userProfile = userProfileService.getUserProfile();
        m_iOriginalHeight = userProfile.getHeight();
        m_lOriginalLastModified = userProfile.getLastModified();
    }

    private void saveData(int cmVal) {
        // The flag is set before the update is tried, so a failed update still leads back to
        // restore the original values.
        m_bUserProfileStoreModified = true;
        userProfile.setHeight(cmVal);
        userProfile.setLastModified(System.currentTimeMillis());
        try {
            // A save marks the profile as no longer the default one; failures in the setter or in
            // the update are only logged and the screen goes on.
            userProfile.setIsDefaultProfile(false);
            userProfileService.update(userProfile);
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass()).error("Unable to save profile", e);
        }
    }

    private void restoreStoresOnCancel() {


        // Nothing is rewritten when no height was saved, so opening the screen and pressing back
        // leaves the profile as it was.
        if (m_bUserProfileStoreModified) {
            userProfile.setHeight(m_iOriginalHeight);
            userProfile.setLastModified(m_lOriginalLastModified);
            try {
                userProfileService.update(userProfile);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Unable to save profile", e);
            }
        }

        // restore units of measurement local settings
        if (m_Original_kUnitsOfMeasureHeight != null) {
            // Runs only when a unit switch recorded the unit preference from before it.
            localSettingsService.setHeightUnitPreference(m_Original_kUnitsOfMeasureHeight);
        }
    }

    private void setRadioChecks(final boolean useEnglishHeightUnits)
    {
        // The two check images are exclusive; INVISIBLE rather than GONE keeps the space each
        // image takes in its row.
        mTopCheckImage.setVisibility(useEnglishHeightUnits ? View.VISIBLE : View.INVISIBLE);
        mBotCheckImage.setVisibility(!useEnglishHeightUnits ? View.VISIBLE : View.INVISIBLE);
    }

    private void configureRangeForFeetAndInches()
    {
        // The feet wheel spans 2 to 7 and the inch wheel 0 to 11 from the constants; the split by
        // 12 in setPickerContentsAndRanges yields inches inside that inch range for any
        // non-negative height.
        thePicker1.setMaxValue(7);
        thePicker1.setMinValue(2);
        thePicker2.setMaxValue(EnterHeightDialogConstants.kMaxRangeInches);
        thePicker2.setMinValue(EnterHeightDialogConstants.kMinRangeInches);
    }
    
    private void configureRangeForCms()
    {
        // Only the first wheel gets the 61 to 242 cm range; the second keeps its last range, since
        // it is hidden in this unit.
        thePicker1.setMaxValue(242);
        thePicker1.setMinValue(61);
    }
    
    private void setPickerContentsAndRanges()
    {
        // The preference is read again here rather than passed in, because the switch listeners
        // change it just before calling this method.
        final boolean fUseEnglishHeightUnits = (localSettingsService.getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL);

        thePicker1 = (NumberPicker)findViewById(R.id.numberPicker1);
        thePicker2 = (NumberPicker)findViewById(R.id.numberPicker2);
                
        // Set min and max value to feet and inches
        // or to centimeters, depending on settings
        if (fUseEnglishHeightUnits)
        {
            configureRangeForFeetAndInches();
        }
        else
        {
            configureRangeForCms();
        }

        final int cm = userProfile.getHeight();
        // Whole inches come from rounding the converted profile height and are then split by 12;
        // for example, a rounded 71 inches gives feet 5 and inches 11.
        final int inchesValue = (int) UtilsMath.round(UtilsMath.cmToInches(cm), 0);
        int feet = inchesValue / 12;
        int inches = inchesValue % 12;

        int value = 0;
        if (fUseEnglishHeightUnits) {

            value = feet;

            thePicker2.setVisibility(View.VISIBLE);
            thePicker2.setValue(inches);
        } else {

            value = cm;

            thePicker2.setVisibility(View.GONE); // centimeters only need one wheel
        }

        // adjust values so it stays within max/min
        if (value > thePicker1.getMaxValue()) {
            value = thePicker1.getMaxValue();
        } else if (value < thePicker1.getMinValue()) {
            value = thePicker1.getMinValue();
        }

        // Only the first wheel is clamped: a stored 250 cm shows as 242 in centimeters, and a
        // height of 8 feet shows as 7 feet with its inches kept. The clamped value is what a later
        // save writes.
        thePicker1.setValue(value);
    }

    // Change to centimeter setting
    private final View.OnClickListener onSwitchToCentimeters = new View.OnClickListener()
    {
        // saveNewValue has to run before the preference changes, because it reads the preference
        // to decide whether the wheels hold feet and inches or centimeters. In the reverse order,
        // a feet value such as 5 would be read as 5 cm and dropped by the range check. The wheels
        // are then rebuilt from the height just saved.
        public void onClick(View v)
        {

            // save off current setting before changing it
            saveNewValue();
            // Only the first switch records the original unit, so back returns to the unit from
            // entry even after several switches.
            if (m_Original_kUnitsOfMeasureHeight == null) {
                m_Original_kUnitsOfMeasureHeight = localSettingsService.getHeightUnitPreference();
            }
            localSettingsService.setHeightUnitPreference(UnitsOfMeasurement.METRIC);
            completedWorkoutDetailsProviderService.reset();
            
            setPickerContentsAndRanges();
            setRadioChecks(false);
        }
    };
    
    // Change to american setting
    private View.OnClickListener onSwitchToFeetAndInches = new View.OnClickListener()
    {
        // Same order as the centimeter switch: save under the old unit, record the entry unit
        // once, then change the unit and rebuild the wheels.
        public void onClick(View v)
        {

            // save off current setting before changing it
            saveNewValue();
            if (m_Original_kUnitsOfMeasureHeight == null) {
                m_Original_kUnitsOfMeasureHeight = localSettingsService.getHeightUnitPreference();
            }

            localSettingsService.setHeightUnitPreference(UnitsOfMeasurement.IMPERIAL);
            completedWorkoutDetailsProviderService.reset();
            
            setPickerContentsAndRanges();
            setRadioChecks(true);
        }
    };

    @Override
    public void onBackPressed() {

        // restore settings from when the activity first entered
        restoreStoresOnCancel();

        // Back also reports RESULT_OK with screen set to height, the same as onOK, after the
        // stores are restored.
        final Intent data = new Intent();
        data.putExtra("screen", "height");
        setResult(Activity.RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    private boolean onOK() {

        // Saves before finishing; an out-of-range value is skipped silently and the screen still
        // closes with OK.
        saveNewValue();

        final Intent data = new Intent();
        data.putExtra("screen", "height");
        setResult(Activity.RESULT_OK, data);
        finish();

        return false;
    }

    private void saveNewValue()
    {
        // Obtain current setting after possibly changing it
        final boolean fUseEnglishHeightUnits = (localSettingsService.getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL);

        final int cmVal;
        if (fUseEnglishHeightUnits) {
            int feet = thePicker1.getValue();
            int inches = thePicker2.getValue();
            // For example, 5 feet 11 inches is 71 inches, which the conversion and rounding turn
            // into whole centimeters before the range check.
            int inchesValue = (feet * 12) + inches;
            cmVal = (int)UtilsMath.round(UtilsMath.inchesToCm(inchesValue), 0);
        } else {
            cmVal = thePicker1.getValue();
        }

        if (validDataEntry(cmVal)) {

            saveData (cmVal);

        }
    }

    private boolean validDataEntry(final int cmNum)
    {
        // Accepts 30 to 302 cm inclusive, from the constants; saveNewValue drops any value outside
        // this range without notice.
        boolean fRet = (cmNum >= EnterHeightDialogConstants.kMinHeightCm &&
                        cmNum <= EnterHeightDialogConstants.kMaxHeightCm);

        return fRet;
    }

}
