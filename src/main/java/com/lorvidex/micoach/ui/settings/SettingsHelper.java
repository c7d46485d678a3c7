/*
 * Static helpers that turn stored settings and profile values into display text. A language code
 * becomes a name from a string array, a key selects one of three unit preferences, and the
 * auto-update mode, weight, height, birthday and gender become formatted strings. Each method
 * reads the services passed in at call time and keeps no state, and the private constructor blocks
 * instances.
 */
package com.lorvidex.micoach.ui.settings;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.Date;
import java.util.Locale;

public class SettingsHelper {

    private SettingsHelper() {
    }

    public static String getLanguageName(String adidasLangCode, Resources resources) {
        // The branches below rely on the array order: us 0, uk 1, de 2, fr 3, es 4, it 5, br/pt 6,
        // ru 7, ja 8, cn 9, hk/tw 10, ko 11. The array therefore needs at least 12 entries.
        String[] localeArray = resources.getStringArray(R.array.Languages);
        String name;
        // Matching ignores case, so "DE" and "de" give the same name. A null or unlisted code
        // falls through to index 0.
        if ("us".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[0];
        } else if ("uk".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[1];
        } else if ("de".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[2];
        } else if ("fr".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[3];
        } else if ("it".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[5];
        } else if ("es".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[4];
        } else if ("ja".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[8];
        } else if ("ko".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[11];
        } else if ("cn".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[9];
        } else if ("hk".equalsIgnoreCase(adidasLangCode)
                || "tw".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[10];
        } else if ("br".equalsIgnoreCase(adidasLangCode)
                || "pt".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[6];
        } else if ("ru".equalsIgnoreCase(adidasLangCode)) {
            name = localeArray[7];
        } else {
            name = localeArray[0];
        }

        return name;
    }


    public static UnitsOfMeasurement getSelectedUnit(LocalSettingsService localSettingsService, long localSettingsUnitKey) {
        UnitsOfMeasurement uom;
        // Only these three key values are accepted. Any other key throws
        // UnsupportedOperationException, so callers must pass one of them.
        if (localSettingsUnitKey == 5450310857807316623L) {
            uom = localSettingsService.getDistanceUnitPreference();
        } else if (localSettingsUnitKey == -4798752372567121071L) {
            uom = localSettingsService.getHeightUnitPreference();
        } else if (localSettingsUnitKey == -4243236307682720658L) {
            uom = localSettingsService.getWeightUnitPreference();
        } else {
            throw new UnsupportedOperationException("Unit not supported");
        }
        return uom;
    }

    public static String fetchAutoUpdateMode(Context context, LocalSettingsService localSettingsService) {
        String valueStr;
        AutoUpdateMode autoUpdateMode = localSettingsService.getAutoUpdateMode();
        boolean isMetric = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);
        // Time-based is checked before distance-based, and a mode that is neither shows the
        // "never" text. For example, a time-based mode of 5 minutes gives "5" followed by the
        // minutes string.
        if (autoUpdateMode.isTimeBased()) {
            int fMinutesValue = autoUpdateMode.getMinutes();
            valueStr = Integer.toString(fMinutesValue) + " " + context.getString(R.string.kSettingsMinutesStr);
        } else if (autoUpdateMode.isDistanceBased()) {
            float distance = autoUpdateMode.getDistance();
            // isMetric comes from the distance preference, so this label follows the distance unit
            // setting.
            String distUnits = UnitFormatter.getUnitAsString(5, isMetric);
            valueStr = UnitFormatter.formatDistance(distance, false) + " " + distUnits;
        } else {
            valueStr = context.getString(R.string.kSettingsUpdatesNeverStr);
        }
        return valueStr;
    }

    public static String fetchCurrentWeight(UserContext uc) {
        int totalWeightGrams = uc.getUserProfileService().getUserProfile().getWeight();
        boolean isMetric = uc.getLocalSettingsService().getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
        String valueStr;
        if (isMetric) {
            // The profile value is divided by 1000 and rounded to 0 places: 72400 gives 72.4,
            // which shows as 72.
            int kgs = (int) UtilsMath.round(totalWeightGrams / 1000.0F, 0);
            valueStr = Integer.toString(kgs);
        } else {
            // Imperial converts the kilogram value to pounds before rounding, so rounding happens
            // only once.
            int lbs = (int) UtilsMath.round(UtilsMath.kgToLbs(totalWeightGrams / 1000.0F), 0);
            valueStr = Integer.toString(lbs);
        }

        // The unit label uses the same metric flag as the number, so the two always agree.
        return String.format(Locale.getDefault(), "%s %s", valueStr, UnitFormatter.getUnitAsString(7, isMetric));
    }

    public static String fetchCurrentHeight(UserContext uc) {
        int totalHeightCm = uc.getUserProfileService().getUserProfile().getHeight();
        boolean useEnglishHeightUnits = uc.getLocalSettingsService().getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;
        // Height is clamped to 30 through 302 cm before formatting, so a stored 0 shows as 30 cm.
        if (totalHeightCm < 30) {
            totalHeightCm = 30;
        } else if (totalHeightCm > 302) {
            totalHeightCm = 302;
        }

        String valueStr;
        Context context = uc.getContext();
        if (useEnglishHeightUnits) {
            int inches = (int) UtilsMath.round(UtilsMath.cmToInches(totalHeightCm), 0);
            // Total inches are rounded first and then split. For example, 180 cm is about 70.87
            // in, which rounds to 71 and gives 5 feet 11 inches.
            int feet = inches / 12;
            inches = inches % 12;

            valueStr = Integer.toString(feet) + " " + context.getString(R.string.unit_uppercase_feet);
            valueStr += " " + Integer.toString(inches) + " " + context.getString(R.string.unit_uppercase_inch);
        } else {
            valueStr = Integer.toString(totalHeightCm) + " " + context.getString(R.string.unit_uppercase_cm);
        }
        return valueStr;
    }

    public static String fetchBirthday(UserContext uc) {
        Date date = uc.getUserProfileService().getUserProfile().getDateOfBirth();
        return DateUtils.format(date, uc.getDeviceLanguage());
    }

    public static String fetchGender(UserContext uc) {
        // Any gender other than MALE, including null, produces the female string.
        int genderRes = uc.getUserProfileService().getUserProfile().getGender() == Gender.MALE ?
                R.string.kSettingsGenderMaleStr :
                R.string.kSettingsGenderFemaleStr;
        return uc.getString(genderRes);
    }
}
