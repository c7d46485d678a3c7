/*
 * Lets the user enter a height in centimetres on one picker, or in feet and inches on two, and
 * stores it in the user profile. init reads the saved height unit, checks the matching radio
 * button, fills the pickers through setPickerContentsAndRanges and only then attaches the radio
 * listeners. Switching a radio button changes heightUnit and rebuilds the pickers for the new
 * unit, but does not write any setting. saveData stores a changed unit preference and resets the
 * completed-workout details service. It then converts the picker values to centimetres, adds 61
 * and updates the profile, finishing with RESULT_OK or showing an error popup.
 */
package com.lorvidex.micoach.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.compat.AdidasRadioButton;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class UserHeightPickerPopup extends BasePickerPopup implements CompoundButton.OnCheckedChangeListener {

	public static Intent createIntent(final Context context) {
		return new Intent(context, UserHeightPickerPopup.class);
	}

	@InjectView(R.id.height_picker_1)
	private AdidasNumberPicker pickerHeight1;

	@InjectView(R.id.height_picker_2)
	private AdidasNumberPicker pickerHeight2;

	@InjectView(R.id.radio_button_centimeters)
	private AdidasRadioButton radioButtonCentimeters;

	@InjectView(R.id.radio_button_inches)
	private AdidasRadioButton radioButtonInches;

	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;	
	
	/**
	 * Unit currently shown: it starts as the stored preference and follows the radio buttons, but
	 * it is written back only in saveData.
	 */
	private UnitsOfMeasurement heightUnit;

	@Override
	protected int getContentLayoutRes() {
		return R.layout.activity_height_picker;
	}

	@Override
	protected void init() {

		this.heightUnit = this.localSettingsService.getHeightUnitPreference();

		boolean isMetric = (heightUnit == UnitsOfMeasurement.METRIC);

		if (isMetric) {
			radioButtonCentimeters.setChecked(true);
			radioButtonInches.setChecked(false);
		} else {
			radioButtonCentimeters.setChecked(false);
			radioButtonInches.setChecked(true);
		}

		setPickerContentsAndRanges();
		// Listeners are attached after the initial setChecked calls, so those calls do not reach
		// onCheckedChanged and do not rebuild the pickers a second time.
		setWidgetHandlers();
	}

	private void setPickerContentsAndRanges() {

		boolean isMetric = (heightUnit == UnitsOfMeasurement.METRIC);
		
		// In imperial mode this default is split as a count of inches, e.g. 70 gives 5 feet and 10
		// inches.
		int defaultValue = UserProfileConstants.getDefaultHeight(userProfile.getGender(), isMetric);

		if (isMetric) // Metric Units
		{
			
			// Centimetre range is 61 to 242; pickerHeight2 is not set up here and is hidden
			// further down.
			initPicker(pickerHeight1, getString(R.string.unit_uppercase_cm), 61, 242, defaultValue, null);
			
		} else // Imperial Units
		{

			int defaultFeet = inchesToFeetsReturnFeets(defaultValue);
			int defaultInches = inchesToFeetsReturnInches(defaultValue);

			// Feet range from 2 to 7 and inches from 0 to 11.
			initPicker(pickerHeight1, getString(R.string.unit_uppercase_feet), 2, 7, defaultFeet, null);
			initPicker(pickerHeight2, getString(R.string.unit_uppercase_inch), 0, 11, defaultInches, null);
		}

		// The stored height is loaded minus 61; saveData adds the same 61 back.
		int valueCm = userProfile.getHeight() - 61;

		// For the imperial pickers this centimetre value is rounded to whole inches and split into
		// feet and inches.
		int totalInches = (int) UtilsMath.round(UtilsMath.cmToInches(valueCm), 0);
		int valueFeet = inchesToFeetsReturnFeets(totalInches);
		int valueInches = inchesToFeetsReturnInches(totalInches);
		int theValue = valueCm;

		if (isMetric) {
			pickerHeight2.setVisibility(View.GONE);
		} else {

			pickerHeight2.setVisibility(View.VISIBLE);
			theValue = valueFeet;

			// The inches value is set without clamping; the remainder of 12 stays within 0 to 11
			// for non-negative totals.
			pickerHeight2.setValue(valueInches);
		}

		// setting limits according to min and max values
		if (theValue > pickerHeight1.getMaxValue()) {
			theValue = pickerHeight1.getMaxValue();
		} else if (theValue < pickerHeight1.getMinValue()) {
			theValue = pickerHeight1.getMinValue();
		}

		pickerHeight1.setValue(theValue);
	}

	private void setWidgetHandlers() {
		radioButtonInches.setOnCheckedChangeListener(this);
		radioButtonCentimeters.setOnCheckedChangeListener(this);
	}

	/**
	 * Whole feet by integer division, e.g. 70 inches gives 5.
	 */
	private int inchesToFeetsReturnFeets(int pi_FeetInIches) {
		int iFeet = (pi_FeetInIches / 12);
		return iFeet;
	}

	private int inchesToFeetsReturnInches(int pi_FeetInches) {
		// Inches left over after whole feet, e.g. 70 gives 10.
		int iInches = (pi_FeetInches % 12);
		return iInches;
	}

	@Override
	protected void saveData() {
		
		// A unit chosen with the radio buttons becomes the stored preference only here, and the
		// completed-workout details are reset with it.
		if( heightUnit != this.localSettingsService.getHeightUnitPreference())
		{
			this.localSettingsService.setHeightUnitPreference( heightUnit );
			completedWorkoutDetailsProviderService.reset();
		}
		
		UserProfile userProfile = userProfileService.getUserProfile();

		int newHeight = pickerHeight1.getValue();
		if (heightUnit == UnitsOfMeasurement.IMPERIAL) {
			int feet = pickerHeight1.getValue();
			int inches = pickerHeight2.getValue();

			// Example: 5 feet 10 inches gives 70 inches, which is 177.8 cm and rounds to 178.
			int inchesValue = (feet * 12) + inches; // inches
			// UNIT CONVERSION TO STORE IN DATABASE (CENTIMETERS)
			newHeight = (int) UtilsMath.round(UtilsMath.inchesToCm(inchesValue), 0);
		}

		// 61 is added in both unit modes; it is the same offset that setPickerContentsAndRanges
		// subtracts when loading.
		userProfile.setHeight(newHeight + 61);
		userProfile.setLastModified(System.currentTimeMillis());
		userProfile.setIsDefaultProfile(false);

		boolean success = true;
		try {
			userProfileService.update(userProfile);
		} catch (DataAccessException e) {
			success = false;
			LoggerFactory.getLogger(getClass()).warn("Unable to update profile");
		}

		if (success) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			showErrorPopUp(R.string.general_error_message);
		}
	}

	@Override
	protected String getScreenFlurryId() {
		return "Height Enter Screen";
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, including the one raised when this method unchecks the
		// other button, so each switch rebuilds the pickers only once.
		if (isChecked) {
			if (buttonView.getId() == R.id.radio_button_centimeters) {
				this.heightUnit = UnitsOfMeasurement.METRIC;

				radioButtonInches.setChecked(false);

				setPickerContentsAndRanges();
			} else {
				radioButtonCentimeters.setChecked(false);

				this.heightUnit = UnitsOfMeasurement.IMPERIAL;

				setPickerContentsAndRanges();
			}
		}

	}

}
