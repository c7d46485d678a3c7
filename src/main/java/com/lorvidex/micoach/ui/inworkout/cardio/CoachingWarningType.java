package com.lorvidex.micoach.ui.inworkout.cardio;

import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

/**
 * Possible types of coaching warning that are displayed as a red bar with
 * warning symbol and a message in In Workout screen, at top of Heart Rate
 * Progress View. Each type corresponds to a single message from Strings.xml
 * 
 */
public enum CoachingWarningType {

	/** when coaching is HR based and instead of heart rate monitor there was
	 * select other sensor (GPS, stride) */
	HR_BASED_HRM_NOT_SELECTED(R.string.inworkout_coaching_warning_message_1),

	/** when coaching is HR based and user didn't pair heart rate monitor with
	 * device */
	HR_BASED_NO_HRM(R.string.inworkout_coaching_warning_message_2),

	/** when coaching is pace based and user didn't select any distance sensor
	 * (GPS, stride) */
	PACE_BASED_NO_DISTANCE(R.string.inworkout_coaching_warning_message_3),

	/** when no sensor including HRM was selected */
	NO_SENSOR_SELECTED(R.string.inworkout_coaching_warning_message_4),

	/* Cycling AT warnings */
	PACE_BASED_CYCLING_HRM(R.string.inworkout_coaching_warning_message_5), PACE_BASED_CYCLING_NO_HRM(
			R.string.inworkout_coaching_warning_message_6),

	/** nothing to display */
	NONE(0);

	/**
	 * The resource id is also the lookup key for fromValue, so ids must stay distinct among the
	 * types.
	 */
	private final int messageResId;

	private CoachingWarningType(final @StringRes int messageResId) {
		this.messageResId = messageResId;
	}

	public int getMessageResId() {
		return messageResId;
	}

	/**
	 * convert warning message resource id to {@link CoachingWarningType}
	 * 
	 * @param warningValue
	 *            warning resource id
	 * @return warning type enum item or NONE when not found
	 */
	public static CoachingWarningType fromValue(final int warningValue) {
		// Unknown ids fall back to NONE. NONE is declared last, so the loop matches 0 only after
		// every real message id has been checked.
		CoachingWarningType result = CoachingWarningType.NONE;
		for (CoachingWarningType type : values()) {
			if (type.getMessageResId() == warningValue) {
				result = type;
				break;
			}
		}
		return result;
	}

}
