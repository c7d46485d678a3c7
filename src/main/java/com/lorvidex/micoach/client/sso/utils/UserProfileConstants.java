/*
 * Holds default and limit values for weight, height and age, and tests whether a user profile
 * still carries those defaults. anyDefaultValues asks three checks: weight or height against gram
 * and centimetre defaults, gender, and birth date. Any one of them being true makes the whole
 * result true. The getDefault methods pick kilograms and centimetres, or pounds and inches, by
 * gender and an isMetric flag. Only the birth-date check depends on outside state, because it
 * reads the current clock.
 */
package com.lorvidex.micoach.client.sso.utils;

import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class UserProfileConstants {

	public static final int DEFAULT_MALE_WEIGHT_IN_KGS = 80;

	public static final int DEFAULT_MALE_WEIGHT_IN_LBS = 176;

	public static final int DEFAULT_MALE_HEIGHT_IN_INCH = 67;

	public static final int DEFAULT_FEMALE_WEIGHT_IN_KGS = 65;

	public static final int DEFAULT_FEMALE_WEIGHT_IN_LBS = 143;

	public static final int DEFAULT_FEMALE_HEIGHT_IN_INCH = 63;

	public static final int DEFAULT_AGE = 30;

	public static final int DEFAULT_MALE_HEIGHT_IN_CM = 175;
	public static final int DEFAULT_FEMALE_HEIGHT_IN_CM = 160;

	/**
	 * Gram limits and defaults equal the kilogram values times 1000: 80 kg is 80000 g, and the
	 * range is 30 kg to 255 kg, or 30000 to 255000 g.
	 */
	public static final int DEFAULT_MALE_WEIGHT_IN_GRAMS = 80000;

	public static final int DEFAULT_FEMALE_WEIGHT_IN_GRAMS = 65000;

	public static final int MAX_WEIGHT_IN_KGS = 255;

	public static final int MAX_WEIGHT_IN_LBS = 562;

	public static final int MIN_WEIGHT_IN_KGS = 30;

	public static final int MIN_WEIGHT_IN_LBS = 67;

	public static final int MAX_HEIGHT_IN_FEET = 7;

	public static final int MAX_HEIGHT_IN_INCH = 100;

	public static final int MIN_HEIGHT_IN_FEET = 2;

	/**
	 * 2 feet is 24 inches, so the inch minimum matches MIN_HEIGHT_IN_FEET.
	 */
	public static final int MIN_HEIGHT_IN_INCH = 24;

	public static final int MAX_HEIGHT_IN_CM = 242;

	public static final int MIN_WEIGHT_IN_GRAMS = 30000;

	public static final int MAX_WEIGHT_IN_GRAMS = 255000;

	public static final int MIN_HEIGHT_IN_CM = 61;

	public static final int MAX_ALLOWED_YEAR_AGE = 98;

	/**
	 * 30 years times 12 months gives 360, the month count that matches DEFAULT_AGE.
	 */
	private static final int THIRTY_YEARS_IN_MONTHS = 360;

	private static final int GRAMS_IN_KG = 1000;

	/**
	 * The profile must not be null. Its weight is compared against the gram defaults and its
	 * height against the centimetre defaults.
	 */
	public static boolean anyDefaultValues(UserProfile userProfile) {
		boolean isWeight = isDefaultGenderWeightOrHeight(userProfile.getGender(), userProfile.getWeight(),
				userProfile.getHeight());
		boolean isGender = isDefaultGender(userProfile.getGender());
		boolean isBirthday = isDefaultBirthDay(userProfile.getDateOfBirth());
		return isWeight || isGender || isBirthday;
	}

	/**
	 * Only FEMALE counts as the default gender here; MALE and null give false.
	 */
	public static boolean isDefaultGender(Gender gender) {
		boolean result = false;

		if (gender == Gender.FEMALE) {
			result = true;
		}

		return result;
	}

	/**
	 * Any gender other than MALE, including null, is checked against the female height. For
	 * example, MALE with 175 gives true, while FEMALE with 175 gives false.
	 */
	public static boolean isDefaultGenderHeight(Gender gender, int height) {
		boolean result = false;

		if (gender == Gender.MALE) {
			if (height == DEFAULT_MALE_HEIGHT_IN_CM) {
				result = true;
			}
		} else {
			if (height == DEFAULT_FEMALE_HEIGHT_IN_CM) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Compares grams exactly, so MALE with 80000 matches but 80001 does not.
	 */
	public static boolean isDefaultGenderWeight(Gender gender, int weight) {
		boolean result = false;

		if (gender == Gender.MALE) {
			if (weight == DEFAULT_MALE_WEIGHT_IN_GRAMS) {
				result = true;
			}
		} else {
			if (weight == DEFAULT_FEMALE_WEIGHT_IN_GRAMS) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * This method check if passed weight is equal to the one that is default
	 */
	public static boolean isDefaultGenderWeight(Gender gender, int weight, boolean isMetric) {
		// For example, FEMALE with isMetric false compares against 143 lbs, and with isMetric true
		// against 65 kg.
		return weight == getDefaultWeight(gender, isMetric);
	}

	public static boolean isDefaultGenderWeightOrHeight(Gender gender, int weight, int height) {
		return isDefaultGenderWeight(gender, weight) || isDefaultGenderHeight(gender, height);
	}

	public static boolean isDefaultBirthDay(Date dateOfBirth) {
		// A null date counts as default. Otherwise the profile must be exactly 360 months old
		// today, so the same stored date stops matching once another month has passed.
		return dateOfBirth == null || monthsSinceBirth(dateOfBirth) == THIRTY_YEARS_IN_MONTHS;
	}

	public static int monthsSinceBirth(Date dateOfBirth) {
		DateUtils.CalendarDate birthday = DateUtils.CalendarDate.fromDate(dateOfBirth);
		// Both dates go through CalendarDate, so the month count is taken between calendar dates
		// of birth and today.
		DateUtils.CalendarDate today = DateUtils.CalendarDate.fromDate(Calendar.getInstance().getTime());

		return DateUtils.monthsBetween(birthday, today);
	}

	public static int getDefaultWeight(Gender gender, boolean isMetric) {
		if (gender == Gender.MALE) {
			return isMetric ? DEFAULT_MALE_WEIGHT_IN_KGS : DEFAULT_MALE_WEIGHT_IN_LBS;
		} else {
			return isMetric ? DEFAULT_FEMALE_WEIGHT_IN_KGS : DEFAULT_FEMALE_WEIGHT_IN_LBS;
		}
	}

	public static int getDefaultHeight(Gender gender, boolean isMetric) {
		if (gender == Gender.MALE) {
			return isMetric ? DEFAULT_MALE_HEIGHT_IN_CM : DEFAULT_MALE_HEIGHT_IN_INCH;
		} else {
			return isMetric ? DEFAULT_FEMALE_HEIGHT_IN_CM : DEFAULT_FEMALE_HEIGHT_IN_INCH;
		}
	}

	public static int getDefaultWeightInGrams(Gender gender, boolean isMetric) {
		// Always uses the kilogram default whatever isMetric is, so MALE gives 80 × 1000 = 80000,
		// which equals DEFAULT_MALE_WEIGHT_IN_GRAMS.
		return getDefaultWeight(gender, true) * GRAMS_IN_KG;
	}
}
