package com.lorvidex.micoach.persistency.user;

import android.annotation.SuppressLint;

import com.lorvidex.micoach.calories.service.CaloriesApi;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.OrmServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.ActivityTypeService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of the {@link EntityService} interface for the {@link GlobalSettings} entity
 */
public class SQLiteGlobalSettingsService extends OrmServiceHelper<GlobalSettings> implements GlobalSettingsService
{
	/** The default {@link GlobalSettings} id to use */
	private static final int DEFAULT_GLOBAL_SETTINGS_ID = 1;
	
	/** Logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteGlobalSettingsService.class);
	
	/** Activity type service */
	private ActivityTypeService activityTypeService;
	
	// The BPMCalorieConstants service
	private BPMCalorieConstantsService constantsService;

	/**
	 * Guice injects this field after the constructor has run, so the constructor must not use
	 * caloriesApi.
	 */
	@Inject
	private CaloriesApi caloriesApi;
	
	/**
	 * Constructor.
	 * 
	 * @param ormHelper
	 *            ORM helper class
	 * @param activityTypeService 
	 * 			  activity type service object
	 * @param constantsService
 	 * 			  BPMCalorieConstants service 
	 */
	@Inject
	public SQLiteGlobalSettingsService(final MicoachOrmHelper ormHelper,
			final ActivityTypeService activityTypeService,
			final BPMCalorieConstantsService constantsService)
	{
		super(GlobalSettings.class, ormHelper);
		this.activityTypeService = activityTypeService;
		this.constantsService = constantsService;
	}

	/**
	 * @see {@inheritDoc}
	 */
	@Override
	public GlobalSettings getEntity() throws DataAccessException
	{
		Dao<GlobalSettings, Integer> dao = (Dao<GlobalSettings, Integer>) getDao();
		
		try
		{
			// Settings live in a single row with the fixed id 1. A missing row is filled with
			// defaults and written through update, so the first read also stores them.
			GlobalSettings result = dao.queryForId(DEFAULT_GLOBAL_SETTINGS_ID);
			
			// Nothing stored yet, persist the defaults
			if (result == null)
			{
				result = GlobalSettings.getDefault();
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
	public void update(final GlobalSettings entity) throws DataAccessException 
	{
		// Constants, activity types and the settings row are written in one transaction.
		// setTransactionSuccessful is reached only when every write passes, so an SQLException
		// leaves endTransaction to roll all of them back.
		beginTransaction();
		try
		{
			// Update the calorie constants first.
			Collection<BPMCalorieConstants> constants = entity.getBPMCalorieDefs();
			for (BPMCalorieConstants constant : constants)
			{
				// Each child is linked to this settings object before it is saved, so its stored
				// parent reference points at these settings.
				constant.setParentSettings(entity);
			}
			constantsService.updateList(new ArrayList<BPMCalorieConstants>(constants));
			
			// Make sure there are items in there.   If not, add them
			Collection<ActivityType> activityTypes = entity.getActivityTypes(false);
			// An empty or stale list is replaced with the full list from the calories API before
			// saving.
			if (isMissingActivityTypes(activityTypes, false))
			{
				addActivityTypesToEntity(entity);
			}
			
			// Update the parent entity if we needed to refresh
			for (ActivityType activityTypeEntity : entity.getActivityTypes(false))
			{
				activityTypeEntity.setParentSettings(entity);
			}
			activityTypeService.updateList(new ArrayList<ActivityType>(entity.getActivityTypes(false)));

			// The settings row is written only after its children.
			Dao.CreateOrUpdateStatus status = this.getDao().createOrUpdate(entity);
			LOGGER.debug("GlobalSettings updated. Lines changed: {}", status.getNumLinesChanged());

			setTransactionSuccessful();
		}
		catch(SQLException e)
		{
			throw new DataAccessException("Can not access database.", e);
		}
		finally
		{
			endTransaction();
		}		
	}

	/**
	 * @see {@inheritDoc}
	 */		
	@Override
	public GlobalSettings getGlobalSettings()
	{
		GlobalSettings retval = null;
		
		try
		{
			retval = this.getEntity();
			
			Collection<ActivityType> activityTypes = retval.getActivityTypes(true);
			// Here the expected count is one less than the API count, unlike in update. A mismatch
			// reloads the types and writes them back.
			if (isMissingActivityTypes(activityTypes, true))
			{
				addActivityTypesToEntity(retval);
				update(retval);
			}
		}
		catch (DataAccessException exc)
		{
			LOGGER.error("Can not access database.", exc);
		}
		
		// This is null when the database cannot be read, and the error is only logged.
		return retval;
	}
	
	/**
	 * Returns whether or not it is missing the activity types that it needs.
	 * @param activityTypes
	 * 	list of activity types
	 * @param ignoreSF
	 * 	True to ignore SF
	 * @return
	 * 	true if missing
	 */
	private boolean isMissingActivityTypes(Collection<ActivityType> activityTypes, boolean ignoreSF)
	{
		boolean addActivityTypes = false;
		
		// Null or empty always counts as missing. Otherwise the size must equal the API count,
		// minus one when ignoreSF is set. With 12 API types, 11 are expected with ignoreSF and 12
		// without.
		if (activityTypes == null || activityTypes.isEmpty())
		{
			addActivityTypes = true;
		}
		
		// If the cached count differs from the calorie api, adjust as needed
		if (activityTypes != null && 
				activityTypes.size() != caloriesApi.getAllActivityTypes().size() - (ignoreSF ? 1 : 0))
		{
			addActivityTypes = true;
		}
		
		return addActivityTypes;
	}
	
	/**
	 * Adds the activity types to the cached entities
	 * @param entity
	 * 	the entity representing the global settings
	 */
	private void addActivityTypesToEntity(GlobalSettings entity)
	{
		entity.setActivityTypes(this.caloriesApi.getAllActivityTypes());
	}

	/**
	 * @see {@inheritDoc}
	 */	
	@SuppressLint("UseSparseArrays")
	@Override
	public Map<Integer, ActivityType> getActivityTypeMap()
	{
		// The map is built fresh from the calories API on each call, not from the stored settings.
		// On a repeated id the later type wins.
		Map<Integer, ActivityType> retval = new HashMap<Integer, ActivityType>();
		for (ActivityType type : caloriesApi.getAllActivityTypes())
		{
			retval.put(type.getActivityTypeId(), type);
		}
		return retval;
	}

}
