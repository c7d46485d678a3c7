/*
 * Estimates calories and distance from how long a workout spent in each of four heart-rate zones,
 * which are fetched with the user profile through UserProfileService. Calories come from the
 * CalorieCalculation library: one profile is built, then byHeartRate is called once per zone with
 * that zone's mid-point heart rate. Distance adds up each zone's mid-point speed times its
 * duration, then scales the total to kilometres or metres. A missing zone contributes a mid-point
 * of 0.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.calorieCalculation.ActivityType;
import com.lorvidex.micoach.calorieCalculation.CalorieCalculation;
import com.lorvidex.micoach.calorieCalculation.CalorieProfile;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;

import java.util.Date;

/**
 * Main Class to calculate Calories.
 */
public class MicroCalorieCalculator {
    
    private static final double METER_TO_MILLIMETERS = 1000.0;
    private static final double KILOMETER_TO_MILLIMETERS = 1000 * METER_TO_MILLIMETERS;
    
    /**
     * Init the Calorie Calculation SDK and calculate the Calories by round up
     * all zones info.
     * 
     * @param userProfileService
     * @param durationGreen
     * @param durationBlue
     * @param durationYellow
     * @param durationRed
     * @return calories
     */
	public static double caloriesForZones(UserProfileService userProfileService, double durationGreen,
			double durationBlue, double durationYellow, double durationRed) {

		final UserProfile profile = userProfileService.getUserProfile();
		// Colour ids map as 2 green, 1 blue, 3 yellow and 4 red. getDistanceSumForZones repeats
		// the same mapping, so the two must stay in step.
		final MiCoachZone greenZone = userProfileService.getZoneForColorId(2);
		final MiCoachZone blueZone = userProfileService.getZoneForColorId(1);
		final MiCoachZone yellowZone = userProfileService.getZoneForColorId(3);
		final MiCoachZone redZone = userProfileService.getZoneForColorId(4);

		boolean userIsMale = profile.getGender() == Gender.MALE;
		// Age is the fractional number of years from the date of birth to the current moment.
		float userAge = UtilsMath.ageDifference(profile.getDateOfBirth(), new Date());
		int userWeightInGrams = profile.getWeight();
		int userHeight = profile.getHeight();
		// These stay 0 when the green or red zone is missing, and the profile then receives 0 as
		// that boundary.
		int userTopOfGreen = 0;
		int userTopOfRed = 0;

		if (greenZone != null) {
			userTopOfGreen = greenZone.getUpperBpmBoundary();
		}

		if (redZone != null) {
			userTopOfRed = redZone.getUpperBpmBoundary();
		}

		double calories = 0.0;

		final CalorieProfile calorieProfile = new CalorieProfile();

		calorieProfile.setUserIsMale(userIsMale);
		calorieProfile.setUserTopOfRedHeartRateInBPM(userTopOfRed);
		calorieProfile.setUserTopOfGreenHeartRateInBPM(userTopOfGreen);

		calorieProfile.setUserApproximateAgeInYears(userAge);
		calorieProfile.setUserHeight(userHeight);
		calorieProfile.setUserWeightInGrams(userWeightInGrams);

		final CalorieCalculation calorieCalculation = new CalorieCalculation();
		calorieCalculation.setProfile(calorieProfile);
		// Every estimate assumes road or track running, whatever the actual workout was.
		calorieCalculation.setActivityType(ActivityType.ActivityTypeRunningTrackRoad);

		// A null zone still triggers a call, with 0 bpm and the given duration.
		calories += calorieCalculation.byHeartRate(averageBPMForZone(greenZone), durationGreen);
		calories += calorieCalculation.byHeartRate(averageBPMForZone(blueZone), durationBlue);
		calories += calorieCalculation.byHeartRate(averageBPMForZone(yellowZone), durationYellow);
		calories += calorieCalculation.byHeartRate(averageBPMForZone(redZone), durationRed);

		return calories;
	}
    
    public static int averageBPMForZone(MiCoachZone zone) {
    	// Integer division truncates. For example, bounds 121 and 140 give 261 / 2 = 130.
    	return zone != null ? ((zone.getUpperBpmBoundary() + zone.getLowerBpmBoundary()) / 2) : 0;
    }
    
    public static int averageSpeedForZone(MiCoachZone zone) {
    	// Truncates the same way. A null zone gives 0, so that zone adds no distance.
    	return zone != null ? ((zone.getFastSpeedBoundary() + zone.getSlowSpeedBoundary()) / 2) : 0;
    }
    
    /**
     * Calculate the total Distance by round up all zones info.
     * 
     * @param userProfileService
     * @param durationGreen
     * @param durationBlue
     * @param durationYellow
     * @param durationRed
     * @return distance
     */
    public static double distanceForZones(UserProfileService userProfileService, double durationGreen, double durationBlue, double durationYellow,
            double durationRed) {

        final double distance = getDistanceSumForZones(userProfileService, durationGreen, durationBlue, durationYellow, durationRed);
        // The summed product is treated as millimetres, and dividing by 1,000,000 gives
        // kilometres, for example 2,500,000 to 2.5.
        return distance / KILOMETER_TO_MILLIMETERS;
    }
    
    /**
     * Calculate the total Distance by round up all zones info.
     * 
     * @param userProfileService
     * @param durationGreen
     * @param durationBlue
     * @param durationYellow
     * @param durationRed
     * @return distance
     */
    public static double distanceForZonesInMeters(UserProfileService userProfileService, double durationGreen, double durationBlue, double durationYellow,
            double durationRed) {

        final double distance = getDistanceSumForZones(userProfileService, durationGreen, durationBlue, durationYellow, durationRed);
        // Divides by 1000 instead, so the same 2,500,000 becomes 2500 metres.
        return distance / METER_TO_MILLIMETERS;
    }
    
	private static double getDistanceSumForZones(UserProfileService userProfileService, double durationGreen,
			double durationBlue, double durationYellow, double durationRed) {
		final MiCoachZone greenZone = userProfileService.getZoneForColorId(2);
		final MiCoachZone blueZone = userProfileService.getZoneForColorId(1);
		final MiCoachZone yellowZone = userProfileService.getZoneForColorId(3);
		final MiCoachZone redZone = userProfileService.getZoneForColorId(4);

		double distance = 0.0;

		// Nothing is rounded here. The units of the product follow the zone speed boundaries and
		// the durations passed in.
		distance += MicroCalorieCalculator.averageSpeedForZone(greenZone) * durationGreen;
		distance += MicroCalorieCalculator.averageSpeedForZone(blueZone) * durationBlue;
		distance += MicroCalorieCalculator.averageSpeedForZone(yellowZone) * durationYellow;
		distance += MicroCalorieCalculator.averageSpeedForZone(redZone) * durationRed;

		return distance;
	}
}
