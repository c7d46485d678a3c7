/*
 * Stores the one active user profile, with its zones and device accessories, through ORMLite.
 * getEntity loads the first profile whose account status is not Unknown, and creates and saves a
 * blank one if none is found. update writes the zones, the devices and then the profile in one
 * transaction. Each updateX method loads the profile with getEntity, changes some fields, sets
 * lastModified and calls update; it logs a DataAccessException instead of throwing it. The zone
 * lookups pass the profile from getUserProfile to ZoneUtils.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.OrmServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.persistency.workout.DeviceAccessoryService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of the {@link EntityService} interface for the UserProfile entity
 */
public class SQLiteUserProfileService extends OrmServiceHelper<UserProfile> implements UserProfileService
{
	/** Logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteUserProfileService.class);

	/** Device accessory service */
	private DeviceAccessoryService deviceAccessoryService;

	/**
	 * Constructor, used by all UserProfile service implementations.
	 * @param ormHelper ORM helper class
	 * @param deviceAccessoryService device accessory service
	 */
	@Inject
	public SQLiteUserProfileService(final MicoachOrmHelper ormHelper, final DeviceAccessoryService deviceAccessoryService)
	{
		super(UserProfile.class, ormHelper);
		this.deviceAccessoryService = deviceAccessoryService;
	}

	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public UserProfile getEntity() throws DataAccessException
	{
		Dao<UserProfile, ?> dao = getDao();

		try
		{
			// Rows whose accountStatus is Unknown are skipped, so if only such rows exist, a new
			// profile is created and saved instead.
			UserProfile result = dao.queryBuilder().where().ne("accountStatus",
					AccountStatus.Unknown).queryForFirst();
			if (result == null)
			{
				result = new UserProfile();
				// The blank profile is saved through update, so its zones and devices go through
				// the same transactional path as any other profile.
				update(result);
			}

			return result;
		}
		catch (SQLException exc)
		{
			throw new DataAccessException("Can not access database.", exc);
		}
	}

	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public void update(final UserProfile entity) throws DataAccessException
	{
		// The zone, device and profile writes commit together: setTransactionSuccessful is reached
		// only when no SQLException occurs, and endTransaction in finally closes the transaction
		// either way.
		beginTransaction();
		try
		{
			Collection<MiCoachZone> mcZones = entity.getMiCoachZones();

			Dao<MiCoachZone, ?> miCoachZoneDao = getHelper().getDao(MiCoachZone.class);

			// When mcZones is null or empty this block is skipped, so zones already stored for the
			// profile are kept rather than deleted.
			Set<Integer> currentIds = new HashSet<Integer>();
			if (mcZones != null && !mcZones.isEmpty())
			{
				for (MiCoachZone zone : mcZones)
				{
					// Link the zone to its profile
					zone.setParentUserProfile(entity);
					// The id is read only after createOrUpdate, so currentIds holds the ids the
					// rows were saved under.
					miCoachZoneDao.createOrUpdate(zone);
					currentIds.add(zone.getId());
				}

				DeleteBuilder<MiCoachZone, ?> deleteZones = miCoachZoneDao.deleteBuilder();

				// Deletes only this profile's zones that are not in currentIds. Example: stored
				// zones 1, 2 and 3 with the entity holding 1 and 3 means zone 2 is deleted.
				deleteZones.where().eq("parentUserProfile", entity.getId()).and().notIn("id",
						currentIds);
				deleteZones.delete();
			}
			
			// Sync the devices
			for (DeviceAccessory device : entity.getDeviceAccessories())
			{
				device.setParentUserProfile(entity);
			}
			// Devices are saved first, then removeOrphans receives the profile's current device
			// collection to keep.
			deviceAccessoryService.updateList(new ArrayList<DeviceAccessory>(entity.getDeviceAccessories()));
			deviceAccessoryService.removeOrphans(entity, entity.getDeviceAccessories());
			
			// Update the userprofile
			getDao().createOrUpdate(entity);

			setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			throw new DataAccessException("Can not access database.", e);
		}
		finally
		{
			endTransaction();
		}

	}

	/**
	 * Clears child rows before the profile rows: all zones, then the devices, then the table
	 * handled by super.resetDatabase.
	 */
	@Override
	public void resetDatabase() throws DataAccessException
	{
		beginTransaction();
		try
		{
			// Delete the zones
			Dao<MiCoachZone, ?> miCoachZoneDao = getHelper().getDao(MiCoachZone.class);
			DeleteBuilder<MiCoachZone, ?> deleteZones = miCoachZoneDao.deleteBuilder();
			// The builder has no where clause, so every zone row is deleted, whichever profile it
			// belongs to.
			deleteZones.delete();

			// Delete the devices
			deviceAccessoryService.removeOrphans(getEntity(), new HashSet<DeviceAccessory>());
			
			// Now delete the user profile
			super.resetDatabase();
			
			setTransactionSuccessful();
		}
		catch (SQLException exc)
		{
			throw new DataAccessException("Can not access database.", exc);
		}
		finally
		{
			endTransaction();
		}
	}

	@Override
	public UserProfile getUserProfile()
	{
		// Stays null when getEntity throws; the error is logged and the caller gets null.
		UserProfile retval = null;
		try
		{
			retval = getEntity();
		}
		catch (DataAccessException exc)
		{
			LOGGER.error("Can not access database.", exc);
		}
		return retval;
	}

	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public MiCoachZone getZoneForColorId(final int zoneColorId)
	{
		return ZoneUtils.getZoneForColorId(getUserProfile(), zoneColorId);
	}

	/**
	 * @see com.lorvidex.micoach.persistency.user.UserProfileService#getZoneColorForSpeed(int)
	 */
	@Override
	public int getZoneColorForSpeed(final int speed)
	{
		// The profile's zones are copied into an ArrayList before being passed to ZoneUtils with
		// the speed.
		return ZoneUtils.getZoneColorIdForSpeed(new ArrayList<MiCoachZone>(getUserProfile().getMiCoachZones()), speed);
	}

	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public int getZoneColorForHeartRate(final int hr)
	{
		return ZoneUtils.getZoneColorForHeartRate(new ArrayList<MiCoachZone>(getUserProfile().getMiCoachZones()), hr);
	}

	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public int getSpeedTargetForZoneColorId(final int zoneColorId)
	{
		return ZoneUtils.getSpeedTargetForColorId(getUserProfile(), zoneColorId);
	}

	@Override
	public void updateGender(final Gender gender)
	{
		try
		{
			final UserProfile user = getEntity();
			user.setGender(gender);
			// Every field setter in this class also refreshes lastModified with the current
			// wall-clock time before saving.
			user.setLastModified(System.currentTimeMillis());
			update(user);
		}
		catch (DataAccessException e)
		{
			LOGGER.error("Can not access database.", e);
		}
	}

	@Override
	public void updateCoachingMethodProperty(final CoachingMethod coachingMethod)
	{
		try
		{
			final UserProfile user = getEntity();
			user.setCoachingMethodPreference(coachingMethod);
			user.setLastModified(System.currentTimeMillis());
			update(user);
		}
		catch (DataAccessException e)
		{
			LOGGER.error("Can not access database.", e);
		}

	}

	@Override
	public void updateActivityLevel(int activityLevel, String description)
	{
		try
		{
			final UserProfile user = getEntity();
			user.setActivityLevel(activityLevel);
			user.setActivityLevelDescription(description);
			user.setLastModified(System.currentTimeMillis());
			update(user);
		}
		catch (DataAccessException e)
		{
			LOGGER.error("Can not access database.", e);
		}
	}

	@Override
	public void updateFitnessData(final int height, final int weight, final Collection<MiCoachZone> zones,
			final CoachingMethod coachingMethod)
	{
		try
		{
			UserProfile user = getEntity();
			user.setCoachingMethodPreference(coachingMethod);
			user.setHeight(height);
			user.setWeight(weight);
			// Parent links are set only for a non-empty collection, but setMiCoachZones always
			// runs. With null or empty zones, update then leaves the stored zone rows untouched.
			if ((zones != null) && (zones.size() > 0))
			{
				for (final MiCoachZone zone : zones)
				{
					zone.setParentUserProfile(user);
				}
			}
			user.setMiCoachZones(zones);
			user.setLastModified(System.currentTimeMillis());
			update(user);
		}
		catch (DataAccessException e)
		{
			LOGGER.error("Can not access database.", e);
		}
	}

	/**
	 * @see com.lorvidex.micoach.persistency.user.UserProfileService#updateActivityTrackingSettings
	 * 						(com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking)
	 */
	@Override
	public void updateActivityTrackingSettings(final ActivityTracking activityTracking)
	{
		try
		{
			UserProfile user = getEntity();
			user.setEnableActivityTracking(activityTracking.isEnableActivityTracking());
			user.setActivityTrackerGoal(activityTracking.getActivityTrackerGoal());
			user.setActivityTrackerResetTime(activityTracking.getActivityTrackerResetTime());
			// The target type is stored as the enum constant's name string.
			user.setActivityTrackerTargetType(activityTracking.getActivityTrackerTargetType().name());
			user.setLastModified(System.currentTimeMillis());

			update(user);
		}
		catch (DataAccessException exc)
		{
			LOGGER.error("Can not access database.", exc);
		}

	}

	@Override
	public void updateTimestamp(final long timeStamp)
	{
		try
		{
			UserProfile user = getEntity();
			user.setLastModified(timeStamp);
			update(user);
		}
		catch (DataAccessException exc)
		{
			// Unlike the other setters, this failure is also passed to ReportUtil as a handled
			// exception.
			String error = "Unable to update userProfile";
			LOGGER.error(error, exc);
			ReportUtil.logHandledException(error, exc);
		}
	}

	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public void updateTimestamp()
	{
		// Delegates with the current time, so lastModified becomes now.
		updateTimestamp(System.currentTimeMillis());
	}
	
	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public String getFirmwareRepositoryId()
	{
		// Reads the value from whatever profile getUserProfile returns; no separate query is made.
		return getUserProfile().getFirmwareRepositoryId();
	}

	@Override
	public boolean isUpdateNeeded(final UserProfile entity) throws DataAccessException
	{
		// Always report an update as needed, forcing a full sync.
		return true;
	}
	
	/**
	 * Gets a map of device accessory serial numbers to last update times.
	 * 
	 * @param original
	 * 	the original userprofile
	 * @return
	 * 	a map of serial numbers to last update times
	 */
	private Map<String, Long> getDeviceAccessoriesLastUpdate(UserProfile original)
	{
		// Maps each accessory's serial number to its lastUpdated value; if two accessories share a
		// serial, the later one in iteration order wins.
		Map<String, Long> deviceAccessoryLastUpdateTimes= new HashMap<String, Long>();
		for (DeviceAccessory originalAccessory : original.getDeviceAccessories())
		{
			deviceAccessoryLastUpdateTimes.put(
					originalAccessory.getSerialNum(), originalAccessory.getLastUpdated());
		}
		return deviceAccessoryLastUpdateTimes;
	}
}
