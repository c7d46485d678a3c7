/*
 * Static helpers that turn stored profile values and local settings into display strings for the
 * settings screen. Each method reads from the UserContext it is given, through either the
 * user-profile service or the local-settings service. Where a unit preference applies, the method
 * converts the value and picks the matching abbreviation resource. It holds no state, and the
 * calls can be made in any order.
 */
package com.lorvidex.micoach.client.ui.settings;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.utils.UtilsMath;

import java.util.Date;

/**
 * Class contains methods used in Settings Screen
 */
public class SettingsHelper {

	/**
	 * Private so the class is only used through its static methods.
	 */
	private SettingsHelper() {
	}

	/**
	 * Returns formated user weight
	 * 
	 * @param uc - UserContext
	 * @return String with weight
	 */
	public static String fetchCurrentWeight(UserContext uc) {
		// The profile weight is divided by 1000 before being treated as kilograms, so it is held
		// in thousandths of a kilogram; for example, 72400 becomes 72.4 kg and is shown as 72 in
		// metric.
		int weight = uc.getUserProfileService().getUserProfile().getWeight();
		// Only IMPERIAL selects pounds; every other preference value falls through to kilograms.
		boolean weightUnit = uc.getLocalSettingsService().getWeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;

		String itemValue;

		if(weightUnit) {
			// imperial units.
			int lbs = (int) UtilsMath.round(UtilsMath.kgToLbs((float) weight / 1000), 0);
			itemValue = Integer.toString(lbs) + " " + uc.getContext().getString(R.string.kPoundsAbbrevStr);
		}else {				
			// metric units.
			int kgs = (int) UtilsMath.round((float) weight / 1000, 0);
			itemValue = Integer.toString(kgs) + " " + uc.getContext().getString(R.string.kKilogramsAbbrevStr);
		}

		return itemValue;
	}

	/**
	 * Returns formated user height
	 * 
	 * @param uc - UserContext
	 * @return String with height
	 */
	public static String fetchCurrentHeight(UserContext uc) {
		int height = uc.getUserProfileService().getUserProfile().getHeight();
		boolean heightUnit = uc.getLocalSettingsService().getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;

		String itemValue;

		// Clamps the stored centimetres to 30..302 before conversion, so out-of-range profile
		// values still display within that range.
		if(height < 30) {
			height = 30; // min value
		}else if(height > 302) {
			height = 302; // max value 9.9 ft
		}

		if(heightUnit) {
			// imperial units.
			int inches = (int) UtilsMath.round(UtilsMath.cmToInches(height), 0);
			// Splits the rounded total inches into feet and remaining inches; for example, 71
			// inches gives 5 ft and 11 in.
			int feet = inches / 12;
			inches -= feet * 12;

			itemValue = Integer.toString(feet) + " " + uc.getContext().getString(R.string.kFeetAbbrevStr);
			itemValue += " " + Integer.toString(inches) + " " + uc.getContext().getString(R.string.kInchesAbbrevStr);
		}else {				
			// metric units.
			itemValue = Integer.toString(height) + " " + uc.getContext().getString(R.string.kCentimetersAbbrevStr);
		}

		return itemValue;
	}

	public static String fetchBirthday(UserContext uc) {
		Date birthDate = uc.getUserProfileService().getUserProfile().getDateOfBirth();

		return DateUtils.format(birthDate, uc.getDeviceLanguage());
	}

	public static String fetchGender(UserContext uc) {
		Gender gender = uc.getUserProfileService().getUserProfile().getGender();

		// Any gender other than MALE, including null, is shown with the female string.
		String genderString = uc.getString(gender == Gender.MALE ? R.string.kSettingsGenderMaleStr
				: R.string.kSettingsGenderFemaleStr);

		return genderString;		
	}

	public static String fetchAutoUpdateMode(UserContext uc) {
		AutoUpdateMode auto = uc.getLocalSettingsService().getAutoUpdateMode();
		boolean distanceUnitImperial = uc.getLocalSettingsService().getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;

		String updateMode;
		
		// Time-based modes win over distance-based ones; if neither flag is set, the "never"
		// string is shown.
		if(auto.isTimeBased()) {
			int minutes = auto.getMinutes();

			updateMode = Integer.toString(minutes) + " " + uc.getContext().getString(R.string.kSettingsMinutesStr);
		}else if(auto.isDistanceBased()) {
			float distance = auto.getDistance();
			String unit = distanceUnitImperial ? uc.getContext().getString(R.string.kMilesStr) : uc.getContext().getString(R.string.kKilometersStr);					
			// Float.toString keeps the decimal part, so a distance of 1 appears as "1.0".
			updateMode = Float.toString(distance) + " " + unit;
		}else {
			updateMode = uc.getContext().getString(R.string.kSettingsUpdatesNeverStr);
		}
		
		return updateMode;
	}
	
	public static String fetchDistanceUnit(UserContext uc) {
		// Only METRIC yields kilometres; any other preference shows the miles abbreviation. The
		// weight and height helpers below follow the same rule.
		boolean distanceUnit = uc.getLocalSettingsService().getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
		
		int res = distanceUnit ? R.string.kKilometersAbbrevStr : R.string.kMilesAbbrevStr;
		
		return uc.getString(res);
	}
	
	public static String fetchWeightUnit(UserContext uc) {
		boolean distanceUnit = uc.getLocalSettingsService().getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
		
		int res = distanceUnit ? R.string.kKilogramsAbbrevStr : R.string.kPoundsAbbrevStr;
		
		return uc.getString(res);
	}
	
	public static String fetchHeightUnit(UserContext uc) {
		boolean distanceUnit = uc.getLocalSettingsService().getHeightUnitPreference() == UnitsOfMeasurement.METRIC;
		
		// For non-metric height, a single combined feet-and-inches label is returned instead of
		// one unit.
		int res = distanceUnit ? R.string.kCentimetersAbbrevStr : R.string.kFeetInchesStr;
		
		return uc.getString(res);
	}
	
	/**
	 * Returns coaching method
	 * 
	 * @param uc - UserContext
	 * @return String with coaching method value
	 */
	public static String fetchCoachingMethod(UserContext uc) {
		// Get Coaching Method
		CoachingMethod coachingMethod = uc.getLocalSettingsService().getCoachingMethod();
		
		int stringResource;
		// Every method other than HR, including null, is shown as pace coaching.
		if (coachingMethod == CoachingMethod.HR) {
			stringResource = R.string.kCoachingMethodHRStr;
		} else {
			stringResource = R.string.kCoachingMethodPaceStr;
		}		
		
		String coachingMethodString = uc.getString(stringResource);
		return coachingMethodString;
	}

}
