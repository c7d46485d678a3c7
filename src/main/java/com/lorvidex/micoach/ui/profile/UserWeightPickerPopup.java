/*
 * Lets the user enter a body weight in kilograms or pounds on one picker, and stores it in grams
 * in the user profile. init reads the saved weight unit, checks the matching radio button, fills
 * the picker and then attaches the radio listeners, which rebuild the picker whenever the unit
 * changes. When loading, the stored weight is converted to kilograms, or to pounds, and then 30 or
 * 67 is subtracted before the value is clamped to the picker range. saveData stores a changed unit
 * preference and adds the same amount back. It then converts the weight to grams, updates the
 * profile and finishes with RESULT_OK, or shows an error popup.
 */
package com.lorvidex.micoach.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.CompletedWorkoutDetailsProviderService;
import com.lorvidex.micoach.client.sso.utils.UserProfileConstants;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.components.compat.AdidasRadioButton;
import com.lorvidex.micoach.ui.components.numberpicker.AdidasNumberPicker;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class UserWeightPickerPopup extends BasePickerPopup implements
		CompoundButton.OnCheckedChangeListener
{
	
	public static Intent createIntent( final Context context )
    {
        return new Intent( context, UserWeightPickerPopup.class );
    }
	
	@InjectView(R.id.weight_picker)
	private AdidasNumberPicker pickerWeight;
	
	@InjectView( R.id.radio_button_kilograms )
	private AdidasRadioButton radioButtonKilograms;
	
	@InjectView( R.id.radio_button_pounds )
	private AdidasRadioButton radioButtonPounds;
	
	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private CompletedWorkoutDetailsProviderService completedWorkoutDetailsProviderService;	
	
	/**
	 * Unit currently shown; the radio buttons change it, and it is persisted only in saveData.
	 */
	private UnitsOfMeasurement weightUnit;
	
	@Override
	protected int getContentLayoutRes()
	{
		return R.layout.activity_weight_picker;
	}
	
	@Override
	protected void init() {
		
		this.weightUnit = this.localSettingsService.getWeightUnitPreference();
		
		boolean isMetric = ( weightUnit == UnitsOfMeasurement.METRIC);
		
		if( isMetric )
		{
			radioButtonKilograms.setChecked( true );
			radioButtonPounds.setChecked( false );
		}
		else
		{
			radioButtonKilograms.setChecked( false );
			radioButtonPounds.setChecked( true );
		}
		
		setPickerContentsAndRanges();
		// Listeners are attached after the initial setChecked calls, so those calls do not trigger
		// a second rebuild.
		setWidgetHandlers();
	}
	
	private void setPickerContentsAndRanges()
	{
		boolean isMetric = ( weightUnit == UnitsOfMeasurement.METRIC); 
		
		int defaultValue = UserProfileConstants.getDefaultWeight(userProfile.getGender(), isMetric );

		String unitText = UnitFormatter.getUnitAsString( 7, isMetric );

		if( isMetric ) //Metric Units
		{
			// The picker range is 30 to 255 for kilograms and 67 to 562 for pounds.
			initPicker( pickerWeight, unitText, 30, 255, defaultValue, null );
		}
		else //Imperial Units
		{
			initPicker( pickerWeight, unitText, 67, 562, defaultValue, null );
		}
		
		// The stored weight is in grams and is first converted to kilograms for both units.
		float goodUnitsPostedValue = UtilsMath.sf_GramsToKg( userProfile.getWeight() );
		
		int theValue;
		
		if( isMetric )
		{ 
			// The cast truncates, e.g. 75.9 kg gives 45.9 and then 45.
			theValue = (int)( goodUnitsPostedValue - 30.0F );
		}
		else
		{
			// Pounds are rounded to a whole number before 67 is subtracted.
			theValue = (int)UtilsMath.round( UtilsMath.kgToLbs(goodUnitsPostedValue), 0);
			theValue -= 67;
		}
		

		//setting limits according to min and max values
		if( theValue > pickerWeight.getMaxValue() )
		{
			theValue = pickerWeight.getMaxValue();
		}
		else if( theValue < pickerWeight.getMinValue() )
		{
			theValue = pickerWeight.getMinValue();
		}
		
		pickerWeight.setValue( theValue );
	}
	
	private void setWidgetHandlers()
    {
        radioButtonPounds.setOnCheckedChangeListener( this );
        radioButtonKilograms.setOnCheckedChangeListener( this );
    }
	
	@Override
	protected void saveData()
	{
		
		// A unit chosen with the radio buttons becomes the stored preference only here, and the
		// completed-workout details are reset with it.
		if( weightUnit != this.localSettingsService.getWeightUnitPreference())
		{
			this.localSettingsService.setWeightUnitPreference( weightUnit );
			completedWorkoutDetailsProviderService.reset();
		}
		
		float newWeight = pickerWeight.getValue();
	
		if( weightUnit == UnitsOfMeasurement.IMPERIAL )
		{
			int lbsValue = pickerWeight.getValue();
			
			// 67 is added back before the pounds are converted to kilograms.
			newWeight = UtilsMath.lbsToKg( lbsValue + 67 ); //UNIT CONVERSION TO KILOGRAMS
		}
		else
		{
			// 30 is added back, e.g. a picker value of 45 gives 75 kg.
			newWeight += 30;
		}
		
		// Converts kilograms to grams and rounds to whole grams, e.g. 75 kg gives 75000.
		int weight = (int)UtilsMath.round( UtilsMath.sf_KgToGrams( newWeight ), 0 );
		
		// Writes to the userProfile field directly rather than fetching the profile from the
		// service.
		userProfile.setWeight( weight );
		userProfile.setLastModified( System.currentTimeMillis() );
		userProfile.setIsDefaultProfile( false );
		
		// Only a successful update sets RESULT_OK and finishes; a DataAccessException keeps the
		// screen open with an error popup.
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

	@Override
	protected String getScreenFlurryId() {
		return "Weight Enter Screen";
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, including the one raised when this method unchecks the
		// other button, so each switch rebuilds the picker only once.
		if( isChecked )
        {
			if( buttonView.getId() == R.id.radio_button_kilograms )
			{
				this.weightUnit = UnitsOfMeasurement.METRIC;
				
				radioButtonPounds.setChecked( false );
			}
			else 
			{
				radioButtonKilograms.setChecked( false );
				
				this.weightUnit = UnitsOfMeasurement.IMPERIAL;
			}
		
			setPickerContentsAndRanges();
		}
	}

}
