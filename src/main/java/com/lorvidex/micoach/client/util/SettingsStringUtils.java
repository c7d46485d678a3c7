package com.lorvidex.micoach.client.util;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.utils.UnitFormatter;

import de.akquinet.android.androlog.Log;

/**
 * Maps a stored setting value onto the string resource ID of its display label. The profile-backed
 * keys 1L and -5171608406775765016L appear in both methods and must stay in step.
 */
public class SettingsStringUtils {

    private static final String LOGID = "UtilsString";

    /**
     * Get string resource ID for the value of the indicated setting
     * @param userInfoStoreKey - The key
     * @param userProfileService - The userProfileService
     * @param localSettingsService - The localSettingsService
     * @return the string resource ID, or 0 if none is mapped
     */
    public static int getResIdForSettingValue(long userInfoStoreKey, UserProfileService userProfileService, LocalSettingsService localSettingsService) {

        // 0 means "no string". It is returned for a missing or unmapped value, and Android never
        // assigns 0 as a resource ID, so callers must test for it before resolving.
        int retStr = 0;

        // Gender and coaching method come from the user profile, everything else from local settings:
        if (userInfoStoreKey == 1L) {
            // Profile-backed keys never read local settings, so a value stored locally under 1L or
            // -5171608406775765016L is ignored here.
            retStr = getResIfForSettingValue(userInfoStoreKey, userProfileService.getUserProfile().getGender().getIntValue());
        } else if (userInfoStoreKey == -5171608406775765016L) {
            retStr = getResIfForSettingValue(userInfoStoreKey, userProfileService.getUserProfile().getCoachingMethodPreference().getValue());
        } else { // normal case
            // The null default marks a setting that was never stored.
            String settingValueStr = localSettingsService.getRawUserInfoString(userInfoStoreKey, null);
            // A null or empty string skips the lookup and returns 0 without logging.
            // Integer.parseInt below throws NumberFormatException for text that is not a plain
            // decimal int, and nothing here catches it.
            if (settingValueStr != null && settingValueStr.length() > 0) {
                // Control missing setting values
                int settingValue = Integer.parseInt(settingValueStr);
                retStr = getResIfForSettingValue(userInfoStoreKey, settingValue);
            }
        }
        return retStr;
    }

    /**
     * Get string resource ID corresponding to the provided setting keyID and value.
     * @param userInfoStoreKey The UserInfoStore key ID that identifies the setting
     * @param settingValue The value
     * @return the string resource ID, or 0 if none is mapped
     */
    public static int getResIfForSettingValue(long userInfoStoreKey, int settingValue) {
        int retValue = 0;

        // Unit based settings map onto the metric or imperial label of the unit formatter.
        if (userInfoStoreKey == 5450310857807316623L) {
            if (settingValue == UnitsOfMeasurement.METRIC.getValue()) {
                retValue = UnitFormatter.getUnitResId(5, true);
            } else if (settingValue == UnitsOfMeasurement.IMPERIAL.getValue()) {
                retValue = UnitFormatter.getUnitResId(5, false);
            }
        } else if (userInfoStoreKey == -4243236307682720658L) {
            if (settingValue == UnitsOfMeasurement.METRIC.getValue()) {
                retValue = UnitFormatter.getUnitResId(7, true);
            } else if (settingValue == UnitsOfMeasurement.IMPERIAL.getValue()) {
                retValue = UnitFormatter.getUnitResId(7, false);
            }
        } else if (userInfoStoreKey == -4798752372567121071L) {
            if (settingValue == UnitsOfMeasurement.METRIC.getValue()) {
                retValue = UnitFormatter.getUnitResId(10, true);
            } else if (settingValue == UnitsOfMeasurement.IMPERIAL.getValue()) {
                retValue = UnitFormatter.getUnitResId(10, false);
            }
        } else if (userInfoStoreKey == 1L) {
            if (settingValue == Gender.FEMALE.getIntValue()) {
                retValue = R.string.kSettingsGenderFemaleStr;
            } else if (settingValue == Gender.MALE.getIntValue()) {
                retValue = R.string.kSettingsGenderMaleStr;
            }
        } else if (userInfoStoreKey == -5171608406775765016L) {
            if (settingValue == CoachingMethod.HR.getValue()) {
                retValue = R.string.kCoachingMethodHRStr;
            } else if (settingValue == CoachingMethod.PACE.getValue()) {
                retValue = R.string.kCoachingMethodPaceStr;
            }
        } else if (userInfoStoreKey == 134L) {
            // Raw codes: 1 is on and 2 is off. Any other value, including 0, has no string.
            if (settingValue == 1) {
                retValue = R.string.kSettingsOnStr;
            } else if (settingValue == 2) {
                retValue = R.string.kSettingsOffStr;
            }
        } else if (userInfoStoreKey == 135L) {
            if (settingValue == MediaStorageLocation.INTERNAL.getValue()) {
                retValue = R.string.kStorageLocOptionPhoneStr;
            } else if (settingValue == MediaStorageLocation.EXTERNAL.getValue()) {
                retValue = R.string.kStorageLocOptionSDCardStr;
            }
        }

        // The error is only logged and 0 is still returned, so a new key needs its own branch
        // above or every lookup for it yields 0.
        if (retValue == 0) {
            Log.e(LOGID, "getResIfForSettingValue() - about to return 0 for a stringID!" +
                " You need to add some code for mapping your key onto the appropriate string resource ID.");
        }

        return retValue;
    }
}
