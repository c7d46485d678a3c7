package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.EntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

/**
 * A service interface to manage the UserProfile entity.
 */
public interface UserProfileService extends EntityService<UserProfile>
{
	/**
	 * @return returns the user profile domain object.
	 */
	UserProfile getUserProfile();

	/**
	 * Find MiCoachZone for colorId.
	 * 
	 * @param colorId
	 *            - The colorId of the MiCoachZone
	 * @return MiCoachZone matching the colorId.
	 */
	MiCoachZone getZoneForColorId(int colorId);

	/**
	 * Returns the color ID of the zone for the given speed.
	 * 
	 * @param speed
	 *            speed
	 * 
	 * @return int colorId of zone
	 */
	int getZoneColorForSpeed(int speed);

	/**
	 * Returns the color ID of the zone for the given heart rate.
	 * 
	 * @param hr
	 *            heart rate
	 *            
	 * @return zone colorId
	 */
	int getZoneColorForHeartRate(int hr);

	/**
	 * Get the speed target for a given zone color id.
	 * 
	 * @param zoneColorId
	 *            The colorId of the MiCoachZone
	 * 
	 * @return The speed target for the zone.
	 */
	int getSpeedTargetForZoneColorId(int zoneColorId);

	/**
	 * Update the users gender
	 * 
	 * @param gender
	 *            The users gender
	 */
	void updateGender(Gender gender);

	/**
	 * Update the coaching method preference
	 * 
	 * @param coachingMethod
	 *            The users coaching method preference
	 */
	void updateCoachingMethodProperty(CoachingMethod coachingMethod);

	/**
	 * Update the activity level
	 * 
	 * @param activityLevel
	 *            The users activity level
	 * @param activityLevelDescription
	 *            The description of the activity level
	 */
	void updateActivityLevel(int activityLevel, String activityLevelDescription);

	/**
	 * Update user profile height, weight, zones and coaching method preference
	 * 
	 * @param height
	 *            users height
	 * @param weight
	 *            users weight
	 * @param coachingMethod
	 *            users coaching method preference
	 * @param miCoachZones
	 *            the collection of individual MiCoachZones
	 */
	void updateFitnessData(int height, int weight, Collection<MiCoachZone> miCoachZones,
			CoachingMethod coachingMethod);

	/**
	 * Update users activity tracking settings
	 * 
	 * @param activityTracking
	 *            activity tracking settings
	 */
	void updateActivityTrackingSettings(ActivityTracking activityTracking);

	/**
	 * Sets the last modified date on the user given a timestamp
	 * 
	 * @param timeStamp
	 * 			  the time stamp to use
	 */
	void updateTimestamp(long timeStamp);

	/**
	 * Sets the last modified date to now
	 */
	void updateTimestamp();
	
	/**
	 * Accessor for the firmware repository id.
	 * 
	 * @return repository id
	 */
	String getFirmwareRepositoryId();
	
	/**
	 * Checks whether the stored user profile needs to be updated with the passed one.
	 * 
	 * @param userProfile the UserProfile object to compare with
	 * @return true if database userProfile update is needed
	 * 
	 * @throws DataAccessException
	 * 			an exception occurred while accessing the database
	 */
	boolean isUpdateNeeded(final UserProfile userProfile) throws DataAccessException;
}
