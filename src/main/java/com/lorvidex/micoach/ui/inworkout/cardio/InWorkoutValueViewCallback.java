package com.lorvidex.micoach.ui.inworkout.cardio;

/**
 * An interface, that can be implemented by fragments containing InWorkoutValueView controls.
 *
 */
public interface InWorkoutValueViewCallback {
	/**
	 * The callback function that will be called just before the change.
	 * 
	 * @param position position of InWorkoutValueView in the parent, that wants to change
	 * @param newValue new true if control should be shown selected,
	 *         false when the control should be shown unselectioned.
	 * @return true if the change is allowed. Returning false should revert the change,
	 * to the value, that it was before the call.
	 */
	boolean onCheckedChanged(int position, boolean newValue);
}
