/*
 * Estimates passive calories over a span of minutes from the stored user profile, building a
 * calorie profile from age, height, gender and weight and scaling the library's hourly rate; the
 * profile service arrives through Guice constructor injection.
 */
package com.lorvidex.micoach.client.activitytracker;

import com.lorvidex.micoach.calorieCalculation.CalorieCalculation;
import com.lorvidex.micoach.calorieCalculation.CalorieProfile;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import java.util.Calendar;

public class DefaultPassiveCaloriesService implements PassiveCaloriesService {
	
	private UserProfileService userProfileService;

	@Inject
	public DefaultPassiveCaloriesService(UserProfileService userProfileService) {
		super();
		this.userProfileService = userProfileService;
	}

	@Override
	public int calculateCalories(int minutes) {
		int calories = 0;
		CalorieCalculation calorieCalculation = new CalorieCalculation();
		CalorieProfile calorieProfile = new CalorieProfile();
		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		
		UserProfile userProfile = userProfileService.getUserProfile();
		cal.setTime(userProfile.getDateOfBirth());
		int birthYear = cal.get(Calendar.YEAR);
		
		int age = year - birthYear;
		
		// Age is a plain difference of calendar years, so a user born this year or later yields 0
		// calories.
		if (age > 0) {
			calorieProfile.setUserApproximateAgeInYears(age);
			calorieProfile.setUserHeight(userProfile.getHeight());
			calorieProfile.setUserIsMale(userProfile.getGender() == Gender.MALE);
			calorieProfile.setUserWeightInGrams(userProfile.getWeight());
			
			calorieCalculation.setProfile(calorieProfile);

			// The hourly rate is spread per minute and the product truncated, e.g. 90 per hour
			// over 45 minutes gives 67.
			double caloriesPerMinute = calorieCalculation.passiveCaloriesPerHour() / 60.0;
			calories = (int)(minutes * caloriesPerMinute);
		}
		return calories;
	}

}
