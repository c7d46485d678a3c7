/*
 * Source-retained int constants for the tab indices 0 to 2 of the workout options pager, so lint
 * can flag an int outside this set.
 */
package com.lorvidex.micoach.ui.home.settings;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
		WorkoutOptionsTabPosition.DEVICES_TAB_POSITION,
		WorkoutOptionsTabPosition.COACHING_TAB_POSITION,
		WorkoutOptionsTabPosition.OTHER_TAB_POSITION
})
public @interface WorkoutOptionsTabPosition {
	int DEVICES_TAB_POSITION = 0;
	int COACHING_TAB_POSITION = 1;
	int OTHER_TAB_POSITION = 2;
}
