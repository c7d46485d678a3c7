package com.lorvidex.micoach.ui.inworkout.cardio;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.ui.inworkout.model.InWorkoutModel;

/**
 * Class used to perform specific check and processing for coaching support
 */
public class CoachingSupportHelper {

	/**
	 * Get the coaching warning depending on various parameters
	 * 
	 * @param model
	 *            reference to {@link InWorkoutModel}, used to get basic parameters related to selected sensors and coaching method
	 * @param hrmSensorPaired
	 *            true if HRM sensor is paired with device
	 * @param isCyclingAT
	 *            true if this is cycling assessment
	 * @return {@link CoachingWarningType} which represent what type of warning is need to display or NONE otherwise
	 */
	public static CoachingWarningType getCoachingWarningType(
			final InWorkoutModel model,
			final boolean hrmSensorPaired,
			final boolean isCyclingAT
			) {
		
		// Stays NONE when no rule below matches, including any coaching method other than HR or
		// PACE.
		CoachingWarningType warningType = CoachingWarningType.NONE;
				
		// Batelli dual mode counts as an HRM selection here and as a distance source in
		// strideSensorOrGpsSelected, so it satisfies both HR and pace coaching.
		final boolean isHrmSelected = model.isHrmWorkout() || model.isBatelliDualModeWorkout();
		final boolean isGpsSelected = model.isGpsWorkout();
		final boolean isSdmSelected = model.isSdmWorkout();
		final boolean isBatelliSelected = model.isBatelliDualModeWorkout();
		
		final CoachingMethod coachingMethod = model.getCoachingMethod();

		final boolean anySensorSelected = isHrmSelected || isGpsSelected || isSdmSelected;
		final boolean strideSensorOrGpsSelected = isGpsSelected || isSdmSelected || isBatelliSelected;

		// Having no sensor selected takes precedence over every coaching-method check.
		if (!anySensorSelected) {
			warningType = CoachingWarningType.NO_SENSOR_SELECTED;
		} else if(coachingMethod==CoachingMethod.HR){
			// Pairing is checked before selection, so an unpaired HRM reports HR_BASED_NO_HRM even
			// when HRM is selected.
			if(!hrmSensorPaired){
				warningType = CoachingWarningType.HR_BASED_NO_HRM;
			}else if(!isHrmSelected){
				warningType = CoachingWarningType.HR_BASED_HRM_NOT_SELECTED;
			}
		} else if(coachingMethod==CoachingMethod.PACE){
			// A cycling assessment needs no distance source; it is judged only by the HRM checks
			// that follow.
			if((!strideSensorOrGpsSelected) && !isCyclingAT){
				warningType = CoachingWarningType.PACE_BASED_NO_DISTANCE;
			}else if(isHrmSelected && hrmSensorPaired && isCyclingAT){
				warningType = CoachingWarningType.PACE_BASED_CYCLING_HRM;
			}else if((!isHrmSelected || !hrmSensorPaired) && isCyclingAT){
				warningType = CoachingWarningType.PACE_BASED_CYCLING_NO_HRM;
			}
		}
		
		return warningType;
	}

}
