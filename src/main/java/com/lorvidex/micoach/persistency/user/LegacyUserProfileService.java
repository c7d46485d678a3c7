/*
 * Adapts the legacy user profile entity service to the UserProfile API. Reads wrap the legacy
 * entity in a new UserProfile, and writes pass back the profile's legacy entity. Each field update
 * follows the same read-modify-write path: getUserProfile, a setter, then update, with errors
 * logged rather than thrown. Zone colour lookups skip the profile and go straight to the entity
 * service's parent store.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.LegacyEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link UserProfileService} backed by {@link LegacyUserProfileEntityService}
 * 
 */
public class LegacyUserProfileService implements UserProfileService
{
	/** The logger for {@link LegacyEntityService} */
	private static final Logger LOGGER = LoggerFactory.getLogger(LegacyEntityService.class.getName());

	/** the wrapped entity service */
	private LegacyUserProfileEntityService legacyEntityService;

	/**
	 * Guice supplies the wrapped entity service; reads, writes, reset and zone lookups all go
	 * through it.
	 */
	@Inject
	public LegacyUserProfileService(LegacyUserProfileEntityService legacyEntityService)
	{
		this.legacyEntityService = legacyEntityService;
	}

	@Override
	public UserProfile getEntity() throws DataAccessException
	{
		// Each call wraps whatever the entity service returns in a new UserProfile; a
		// DataAccessException from the read propagates to the caller.
		return new UserProfile(this.legacyEntityService.getEntity());
	}

	@Override
	public UserProfile getUserProfile()
	{
		// Non-throwing form of getEntity: a read failure is logged and null is returned, so
		// callers must handle null.
		UserProfile retval = null;
		try
		{
			retval = getEntity();
		}
		catch (DataAccessException dae)
		{
			LOGGER.error("Unable to retrieve UserProfile", dae);
		}

		return retval;
	}

	@Override
	public void update(UserProfile userProfile) throws DataAccessException
	{
		// Hands the profile's legacy entity to the entity service; a null profile throws before
		// any write happens.
		this.legacyEntityService.update(userProfile.getLegacyEntity());
	}

	@Override
	public void updateGender(Gender gender)
	{
		try
		{
			// Read-modify-write: if getUserProfile returned null, the setter throws and the catch
			// logs it, so nothing is written; lastModified is stamped before update so the stored
			// change carries its time.
			UserProfile entity = getUserProfile();
			entity.setGender(gender);
			entity.setLastModified(System.currentTimeMillis());
			update(entity);
		}
		catch (Exception e)
		{
			LOGGER.error("Error while updating gender", e);
		}
	}

	@Override
	public void updateCoachingMethodProperty(CoachingMethod method)
	{

		try
		{
			// Same read, set, stamp and write sequence as updateGender, applied to the coaching
			// method preference.
			UserProfile entity = getUserProfile();
			entity.setCoachingMethodPreference(method);
			entity.setLastModified(System.currentTimeMillis());
			update(entity);
		}
		catch (Exception e)
		{
			LOGGER.error("Error while updating coaching method", e);
		}

	}

	@Override
	public void updateActivityLevel(int activityLevel, String description)
	{

	}

	@Override
	public void updateFitnessData(int height, int weight, Collection<MiCoachZone> zones, CoachingMethod coachingMethod)
	{

	}

	@Override
	public void updateActivityTrackingSettings(ActivityTracking activityTracking)
	{

	}

	@Override
	public void updateTimestamp(long timestamp)
	{
		try
		{
			// Unlike the other updates, this writes the caller's timestamp as lastModified and
			// changes no other field.
			UserProfile entity = getUserProfile();
			entity.setLastModified(timestamp);
			update(entity);
		}
		catch (Exception e)
		{
			LOGGER.error("Error while updating timestamp", e);
		}
	}

	@Override
	public void updateTimestamp()
	{
		// Stamps the profile with the current wall-clock time through the overload above.
		updateTimestamp(System.currentTimeMillis());
	}

	@Override
	public void resetDatabase() throws DataAccessException
	{
		this.legacyEntityService.resetDatabase();
	}

	@Override
	public int getZoneColorForHeartRate(int hr)
	{
		// Zone lookups bypass the profile and ask the entity service's parent store directly.
		return this.legacyEntityService.getParentStore().getZoneColorForHeartRate(hr);
	}

	@Override
	public int getZoneColorForSpeed(int speed)
	{
		return this.legacyEntityService.getParentStore().getZoneColorForSpeed(speed);
	}

	@Override
	public MiCoachZone getZoneForColorId(int colorId)
	{
		return this.legacyEntityService.getParentStore().getZoneForColorId(colorId);
	}

	@Override
	public int getSpeedTargetForZoneColorId(int zoneColorId)
	{
		return 0;
	}

	@Override
	public String getFirmwareRepositoryId()
	{
		// Starts with the default repository id and keeps it when the profile read or lookup
		// throws; a successful read replaces it, even when the stored value is null.
		String retval = "micoach-public";
		try
		{
			retval = getEntity().getFirmwareRepositoryId();
		}
		catch (Exception e)
		{
			LOGGER.error("Unable to get firmware repo id from profile", e);
		}
		
		return retval;
	}

	@Override
	public boolean isUpdateNeeded(UserProfile newProfile)
	{
		return true;
	}
}
