/*
 * Stores completed workouts through the ORMLite DAO of the base list helper and keeps each
 * workout's nested records in step with it by delegating to one injected service per kind:
 * statistics, interval definition, device accessories, training components and fitness zones.
 * Writes run inside helper transactions. In updateList, statistics and the interval definition are
 * written before the workout rows, and the children that get a back reference to the workout are
 * written after. Most read queries keep only rows with isValid true and return the newest
 * workoutTs first. Uploaded workouts are hidden by setting isValid to false rather than by
 * deleting rows.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.FitnessZonesService;
import com.lorvidex.micoach.persistency.workout.cardio.IntervalDefinitionService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.sf.TrainingComponentService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteCompletedWorkoutService extends
		OrmListServiceHelper<CompletedWorkout> implements
		CompletedWorkoutService
{
	/**
	 * Log message for the methods that catch an exception, log it and go on with a default result
	 * (null or an empty list).
	 */
	private static final String ERROR_SWALLOWED = "Swallowed exception";
	/**
	 * Marks a workoutLatestTs that has been reset; the queries use gt(-1), so only values of 0 or
	 * more count as set.
	 */
	private static final int WORKOUT_LATEST_TS_DEFAULT_VALUE = -1;
	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteCompletedWorkoutService.class);
	
    /**
     * Each child service owns one kind of nested record; clear and the updateNested helpers pass
     * work to them, and none of them is used outside those paths.
     */
    private WorkoutStatisticsService statisticsService;
    private IntervalDefinitionService intervalDefinitionService;
    private DeviceAccessoryService deviceAccessoryService;
    private TrainingComponentService componentService;
    private FitnessZonesService fitnessZonesService;
    /**
     * Gives the per-workout data service that removeWorkoutData resets.
     */
    private WorkoutDataFactory dataFactory;
    
    @Inject
    public SQLiteCompletedWorkoutService(MicoachOrmHelper helper,
            WorkoutStatisticsService statisticsService,
            IntervalDefinitionService intervalDefinitionService,
            DeviceAccessoryService deviceAccessoryService,
            TrainingComponentService componentService,
            FitnessZonesService fitnessZonesService,
            WorkoutDataFactory dataFactory)
    {
        super(CompletedWorkout.class, helper);
        this.statisticsService = statisticsService;
        this.intervalDefinitionService = intervalDefinitionService;
        this.deviceAccessoryService = deviceAccessoryService;
        this.componentService = componentService;
        this.fitnessZonesService = fitnessZonesService;
        this.dataFactory = dataFactory;
    }

    /**
     * The other lookups here (by index, fit tests, to upload, mark completed) build on this list,
     * so index 0 is always the newest valid workout; rows marked invalid never appear.
     */
    @Override
    public List<CompletedWorkout> listEntities() throws DataAccessException
    {
        Dao<CompletedWorkout, ?> dao = getDao();
        try
        {
            return dao.queryBuilder()
                            .orderBy("workoutTs", false) //$NON-NLS-1$
                            .where().eq("isValid", true).query(); //$NON-NLS-1$
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
    }
    
    /**
     * The whole batch runs in one transaction, so a failure in any nested write ends it without
     * marking it successful.
     */
    @Override
    public void updateList(List<CompletedWorkout> list) throws DataAccessException
    {
        beginTransaction();
        try
        {
	        for (CompletedWorkout workout : list)
	        {
	            // Statistics and the interval definition are written before the workout rows, and
	            // the interval helper first attaches an empty IntervalDefinition when none is set,
	            // so every workout saved here ends up with one.
	            updateNestedStats(workout);
	            updateNestedIntervalDefinitions(workout);
	        }
	        
	        // The base helper writes the workout rows themselves; this is the point between the
	        // two passes.
	        super.updateList(list);
	
	        // Second pass: children that get setParent... calls are written only after their
	        // workout row has been written.
	        for (CompletedWorkout workout : list)
	        {
	        	if (workout != null)
	        	{
	        		updateNestedDeviceAccessories(workout);
	        		updateNestedTrainingComponents(workout);
	        		updateNestedFitnessZones(workout);
	        	}   
	        }
            // Reached only when nothing above threw; endTransaction in the finally block then ends
            // the transaction with or without this mark.
            setTransactionSuccessful();
        }
        finally
        {
        	endTransaction();
        }
    }
    
    /**
     * Clears each nested record through its own service before the workout row itself is removed
     * by super.clear; a null collection or reference is skipped rather than treated as an error.
     */
    @Override
    public void clear(CompletedWorkout entity) throws DataAccessException
    {
        beginTransaction();
        try
        {
        	Collection<DeviceAccessory> deviceAccessories = entity.getDeviceAccessories();
        	if (deviceAccessories != null)
        	{
        		for (DeviceAccessory accessory : deviceAccessories)
        		{
        			deviceAccessoryService.clear(accessory);
        		}
        	}
        	
	        IntervalDefinition intervalWorkout = entity.getIntervalWorkout();
	        if (intervalWorkout != null)
	        {
	            intervalDefinitionService.clear(intervalWorkout);
	        }
	
	        Collection<TrainingComponent> sfTrainingComponents = entity.getSfTrainingComponents();
	        if (sfTrainingComponents != null)
	        {
	            for (TrainingComponent component : sfTrainingComponents)
	            {
	                componentService.clear(component);
	            }
	        }
	        
	        WorkoutStatistics statistics = entity.getStatistics();
	        if (statistics != null)
	        {
	            statisticsService.clear(statistics);
	        }
	        
	        Collection<FitnessZone> fitnessZones = entity.getFitnessZones();
	        if (fitnessZones != null)
	        {
	        	for(FitnessZone zone : fitnessZones)
	        	{
	        		fitnessZonesService.clear(zone);
	        	}
	        }
	        
	        super.clear(entity);
	        setTransactionSuccessful();
        }
        finally
        {
        	endTransaction();
        }

    }

    /**
     * Points each component at this workout, saves them, then passes the saved list to
     * removeOrphans; when the workout has no components, updateList is skipped but removeOrphans
     * still runs with an empty list.
     */
    private void updateNestedTrainingComponents(CompletedWorkout workout) throws DataAccessException
    {
        List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();

        if (workout.getSfTrainingComponents() != null)
        {
            for (TrainingComponent component : workout.getSfTrainingComponents())
            {
                component.setParentCompletedWorkout(workout);
                trainingComponents.add(component);
            }
            componentService.updateList(trainingComponents);
        }
        componentService.removeOrphans(workout, trainingComponents);

    }
    
    /**
     * Same pattern as the training components: link, save when present, then removeOrphans with
     * what was saved (an empty list when the collection is null).
     */
    private void updateNestedFitnessZones(CompletedWorkout workout) throws DataAccessException
    {
        List<FitnessZone> fitnessZones = new ArrayList<FitnessZone>();

        if (workout.getFitnessZones() != null)
        {
            for (FitnessZone zone : workout.getFitnessZones())
            {
                zone.setParentCompletedWorkout(workout);
                fitnessZones.add(zone);
            }
            fitnessZonesService.updateList(fitnessZones);
        }
        fitnessZonesService.removeOrphans(workout, fitnessZones);
    }

    /**
     * Unlike the two helpers above, updateList runs even when the workout has no accessories; it
     * then gets an empty list, as does removeOrphans.
     */
    private void updateNestedDeviceAccessories(CompletedWorkout workout) throws DataAccessException
    {
        List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>();

        Collection<DeviceAccessory> originalAccessories = workout.getDeviceAccessories();
        if (originalAccessories != null)
        {
	        for (DeviceAccessory accessory : originalAccessories)
	        {
	            accessory.setParentWorkout(workout);
	            deviceAccessories.add(accessory);
	        }
        }
        deviceAccessoryService.updateList(deviceAccessories);
        deviceAccessoryService.removeOrphans(workout, deviceAccessories);
    }

    private void updateNestedIntervalDefinitions(CompletedWorkout workout)
            throws DataAccessException
    {
        // A missing interval definition is replaced by a new empty one that is stored on the
        // workout, so later reads see it.
        IntervalDefinition intervalWorkout = workout.getIntervalWorkout();
        if (intervalWorkout == null)
        {
            intervalWorkout = new IntervalDefinition();
            workout.setIntervalWorkout(intervalWorkout);
        }

        intervalDefinitionService.updateList(Collections.singletonList(intervalWorkout));
    }

    /**
     * A present statistics object is saved; a null one makes the statistics service clear whatever
     * is stored for this workout.
     */
    private void updateNestedStats(CompletedWorkout workout) throws DataAccessException
    {
        WorkoutStatistics statistics = workout.getStatistics();
        if (statistics != null)
        {
            statisticsService.updateList(Collections.singletonList(statistics));
        }
        else
        {
            statisticsService.clearByCompletedWorkout(workout);
        }
    }
    
	/**
	 * Exact match on workoutTs, with no isValid filter, so invalidated rows can be returned; null
	 * when no row matches.
	 */
	@Override
	public CompletedWorkout findWorkoutByTimestamp(long timeStamp) throws DataAccessException {

		try {
			Dao<CompletedWorkout, ?> workoutDao = getDao();
			return workoutDao.queryForFirst(workoutDao.queryBuilder()
					.where()
					.eq("workoutTs", timeStamp)
					.prepare());
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * Sets workoutLatestTs back to -1 for every row of the given activity type whose value is
	 * above -1, valid or not. Example: activity 2 with rows at 500 and -1 updates only the first.
	 */
	@Override
	public void resetAllWorkoutLatestTsToDefault(int activityType) throws DataAccessException{
		
	      try {
	            Dao<CompletedWorkout, ?> workoutDao = getDao();
	            
	            UpdateBuilder<CompletedWorkout, ?> updateBuilder = workoutDao.updateBuilder();
	            updateBuilder.where().gt("workoutLatestTs", WORKOUT_LATEST_TS_DEFAULT_VALUE)
	                    .and().eq("activityTypeId", activityType);
	            updateBuilder.updateColumnValue("workoutLatestTs", (WORKOUT_LATEST_TS_DEFAULT_VALUE));
	            updateBuilder.update(); 
	           
	        } catch (SQLException e) {
	            throw new DataAccessException(e);
	        }
	}

    /**
     * Turns every valid IN_PROGRESS workout into SAVED with saveConfirmed true, writing each
     * changed row directly.
     */
    @Override
    public void markAllCompleted() throws DataAccessException
    {
        beginTransaction();
        try
        {
            List<CompletedWorkout> list = listEntities();
            for (CompletedWorkout workout : list)
            {
                if (workout.getWorkoutStatus() == WorkoutStatus.IN_PROGRESS)
                {
                    workout.setWorkoutStatus(WorkoutStatus.SAVED);
                    workout.setSaveConfirmed(true);
                    getDao().update(workout);
                }
            }
            // Then the whole valid list, changed or not, goes through updateList, so nested
            // records are rewritten for every workout.
            updateList(list);
            setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            throw new DataAccessException(
                    "Can not access database.", e); //$NON-NLS-1$
        }
        finally
        {
            endTransaction();
        }
    }
	
    /**
     * Index 0 is the newest valid workout; an index equal to or past the list size gives null. The
     * full list is loaded for each call.
     */
    @Override
    public CompletedWorkout findWorkoutByIndex(int index) throws DataAccessException
    {
        List<CompletedWorkout> listEntities = listEntities();
        CompletedWorkout result = null;
        if (listEntities.size() > index)
        {
            result = listEntities.get(index);
        }
        return result;
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public CompletedWorkout findWorkoutById(int id) throws DataAccessException
    {
        try
        {
            // raw DAO: the ID type of the typed DAO is a wildcard
            return (CompletedWorkout) ((Dao) getDao()).queryForId(id);
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e); //$NON-NLS-1$
        }
    }
    
    /**
     * Ids of 0 or below return null without querying; the match ignores isValid and status.
     */
    @Override
    public CompletedWorkout findWorkoutByCompletedWorkoutId(int id) throws DataAccessException
    {
        CompletedWorkout workout = null;
        if(id > 0){  	
        	try {
				workout = getDao().queryBuilder().where().eq("completedWorkoutId", id).queryForFirst(); //$NON-NLS-1$
			} catch (SQLException e) {
				throw new DataAccessException(e.getMessage(), e);
			}      	
        }
        return workout;
    }
    
    /**
     * First row of the same filter and order as listEntities, or null when there are no valid
     * workouts.
     */
    @Override
    public CompletedWorkout getLatestWorkout() throws DataAccessException
    {
        try
        {
            return getDao().queryBuilder().orderBy("workoutTs", false) //$NON-NLS-1$
                    .where().eq("isValid", true).queryForFirst(); //$NON-NLS-1$
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e); //$NON-NLS-1$
        }
    }
    
    /**
     * ORMLite combines these infix calls from left to right, so the filter reads (SAVED or
     * DOWNLOADED_FROM_BATELLI) and isValid, newest workoutTs first.
     */
    @Override
    public CompletedWorkout getLatestOfflineWorkout() throws DataAccessException
    {
        try
        {
            return getDao().queryBuilder().orderBy("workoutTs", false) //$NON-NLS-1$
                    .where().eq("workoutStatus", WorkoutStatus.SAVED) //$NON-NLS-1$
                    .or().eq("workoutStatus", WorkoutStatus.DOWNLOADED_FROM_BATELLI) //$NON-NLS-1$
                    .and().eq("isValid", true) //$NON-NLS-1$
                    .queryForFirst();
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e); //$NON-NLS-1$
        }
    }
    
    /**
     * Both branches need workoutLatestTs above the -1 reset value and isValid true.
     */
    @Override
    public CompletedWorkout getLatestWorkoutByLatestTsAndActivityType(int activityTypeId) throws DataAccessException
    {
        Where<CompletedWorkout, ?> query = null;
        try
        {
            QueryBuilder<CompletedWorkout, ?> completedWorkoutQueryBuilder = getDao().queryBuilder();
            
            // A specific activity type filters on it and orders by workoutLatestTs; NONE or
            // anything at or below its id drops the type filter and orders by workoutTs instead.
            if (activityTypeId > ActivityTypeId.NONE.getId())
            {
                query  =  
                completedWorkoutQueryBuilder.orderBy("workoutLatestTs", false) //$NON-NLS-1$
                                        .where()
                                        .gt("workoutLatestTs", WORKOUT_LATEST_TS_DEFAULT_VALUE) //$NON-NLS-1$
                                        .and()
                                        .eq("activityTypeId", activityTypeId) //$NON-NLS-1$
                                        .and()
                                        .eq("isValid", true); //$NON-NLS-1$
            }
            else
            {
                query = 
                        completedWorkoutQueryBuilder.orderBy("workoutTs", false) //$NON-NLS-1$
                                                    .where()
                                                    .gt("workoutLatestTs", WORKOUT_LATEST_TS_DEFAULT_VALUE) //$NON-NLS-1$
                                                    .and()
                                                    .eq("isValid", true); //$NON-NLS-1$
            }
            
            return query.queryForFirst();    
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e); //$NON-NLS-1$
        }
    }

	/**
	 * Unlike findUploadedWorkoutByCompletedWorkoutId, this does not check workoutStatus, and
	 * errors are logged and turn into null instead of being thrown.
	 */
	@Override
	public CompletedWorkout findUploadedWorkoutByCompletedId(int completedId) {
		CompletedWorkout result = null;
		try {
		result = getDao().queryBuilder().where()
				 .eq("completedWorkoutId", completedId) //$NON-NLS-1$
				 .queryForFirst();	
		}
		catch (SQLException | DataAccessException e) 
		{
			LOGGER.error(ERROR_SWALLOWED, e);
		}
		return result;
	}
    
    /**
     * No ordering is applied; on any error the log gets the exception and the caller gets an empty
     * list.
     */
    @Override
    public List<CompletedWorkout> listByWorkoutStatus(WorkoutStatus status)
    {
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        try
        {
            
            result = getDao().queryBuilder().where().eq(
                    "workoutStatus", //$NON-NLS-1$
                    status).and().eq("isValid", true).query(); //$NON-NLS-1$
        }
        catch (SQLException | DataAccessException e)
        {
            LOGGER.error(ERROR_SWALLOWED, e); 
        }
        return result;
    }

    /**
     * Deletes, in one statement and without calling clear, DOWNLOADED_FROM_NET rows whose
     * workoutTs is strictly after the given time. Example: workoutTs 1000 with activity 0 removes
     * downloaded rows of every type at 1001 or later, while activity 3 limits the delete to type
     * 3.
     */
    @Override
    public void removeWorkoutsAfterDate(long workoutTs, int activityTypeId)
            throws DataAccessException
    {
        try
        {
            DeleteBuilder<CompletedWorkout, ?> deleteBuilder = getDao().deleteBuilder();
            Where<CompletedWorkout, ?> deleteWhere = deleteBuilder.where();
            if (activityTypeId > 0)
            {
                deleteWhere.eq("activityTypeId", activityTypeId) //$NON-NLS-1$
                        .and().gt("workoutTs", workoutTs); //$NON-NLS-1$
            }
            else
            {
                deleteWhere.gt("workoutTs", workoutTs); //$NON-NLS-1$
            }
            deleteWhere.and().eq("workoutStatus", WorkoutStatus.DOWNLOADED_FROM_NET); //$NON-NLS-1$
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            throw new DataAccessException(e);
        }
    }

    @Override
    public List<CompletedWorkout> findPendingWorkout() throws DataAccessException
    {
        try
        {
            // Read left to right this gives ((SAVED and saveConfirmed and not uploading) or
            // DOWNLOADED_FROM_BATELLI) and not uploading, so both statuses exclude workouts with
            // an upload in progress; isValid is not checked.
            Where<CompletedWorkout, ?> where = getDao().queryBuilder().where();
            where.eq("workoutStatus",WorkoutStatus.SAVED).and().eq("saveConfirmed",true).and().eq("workoutUploadInProgress",false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            where.or();
            where.eq("workoutStatus", WorkoutStatus.DOWNLOADED_FROM_BATELLI).and().eq("workoutUploadInProgress",false); //$NON-NLS-1$ //$NON-NLS-2$
            return where.query();
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Find pending workouts failed", e); //$NON-NLS-1$
        }
    }
    
	/**
	 * Valid workouts not yet uploaded, newest first, filtered in memory from listEntities.
	 */
	@Override
	public List<CompletedWorkout> listWorkoutsToUpload() throws DataAccessException
	{
		List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
		for (CompletedWorkout workout : listEntities())
		{
			if (!workout.isUploaded())
			{
				result.add(workout);
			}
		}
		return result;
	}  
    
	/**
	 * Hides each valid workout that is uploaded and not pending by setting isValid false. Failures
	 * are only logged.
	 */
	@Override
	public void removeAllCompletedUploadedWorkouts()
	{
		List<CompletedWorkout> workouts;
		try
		{
			workouts = new ArrayList<CompletedWorkout>();
            List<CompletedWorkout> list = listEntities();
            for (CompletedWorkout c : list)
            {
                if(!c.isPending() && c.isUploaded()
                && c.isValid())
                {
                	workouts.add(c);
                	c.setIsValid(false);
                }
            }
            // The base updateList writes only the workout rows, so nested records stay as stored.
            super.updateList(workouts);
		}
		catch (DataAccessException e)
		{
			LOGGER.error(ERROR_SWALLOWED, e); 
		}
		
	}

    /**
     * Goes through the same cascading updateList as save, with a single-element list.
     */
    @Override
    public void addWorkout(CompletedWorkout workout) throws DataAccessException
    {
        updateList(Collections.singletonList(workout));
    }
 
    @Override
    public void save(CompletedWorkout workout) throws DataAccessException {
        updateList(Collections.singletonList(workout));       
    }

    /**
     * Writes only the statistics (or clears them when null) and this workout's row; accessories,
     * components, zones and the interval definition are not touched.
     */
    @Override
    public void updateStatistics(CompletedWorkout workout)
            throws DataAccessException
    {
        beginTransaction();
        try
        {
            updateNestedStats(workout);
            try
            {
                getDao().createOrUpdate(workout);
            }
            catch (SQLException e)
            {
                throw new DataAccessException(
                        "Can not access database.", e); //$NON-NLS-1$
            }
            setTransactionSuccessful();
        }
        finally
        {
            endTransaction();
        }
    }

    /**
     * The factory picks the data service for this workout; when it gives null nothing is reset.
     * The workout row itself is kept.
     */
    @Override
    public void removeWorkoutData(CompletedWorkout workout)
            throws DataAccessException
    {
        beginTransaction();
        try
        {
            WorkoutDataService dataService = dataFactory.loadDataService(workout);
            if (dataService != null)
            {
                dataService.resetDatabase();
            }
            setTransactionSuccessful();
        }
        finally
        {
            endTransaction();
        }
    }

    /**
     * Valid fit-test workouts, newest first; on error an empty list is returned after logging.
     */
    @Override
    public List<CompletedWorkout> listFitTests()
    {
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        
        try
        {
            List<CompletedWorkout> list = listEntities();
            for (CompletedWorkout workout : list)
            {
                if (workout.isFitTest())
                {
                    result.add(workout);
                }
            }
        }
        catch (DataAccessException e)
        {
            LOGGER.error(ERROR_SWALLOWED, e);
        }
        
        return result;
    }

    @Override
    public CompletedWorkout getLatestAssessmentWorkout()
            throws DataAccessException
    {
        try
        {           
            // Read left to right, the filter is (V3_ASSESSMENT or PACE_ASSESSMENT) and isValid;
            // the newest match is returned, or null.
            Where<CompletedWorkout, ?> where = getDao().queryBuilder().orderBy("workoutTs", false) //$NON-NLS-1$
            .where();            
            where.eq("workoutType", WorkoutType.V3_ASSESSMENT) //$NON-NLS-1$
            .or().eq("workoutType", WorkoutType.PACE_ASSESSMENT); //$NON-NLS-1$
            where
            .and().eq("isValid", true); //$NON-NLS-1$
                       
            CompletedWorkout assessmentWorkout = where.queryForFirst();
            return assessmentWorkout;
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e); //$NON-NLS-1$
        }
    }
    
    /**
     * Matches only rows downloaded from the network, and ignores isValid.
     */
    @Override
    public CompletedWorkout findUploadedWorkoutByCompletedWorkoutId(long completedWorkoutId) throws DataAccessException
    {
        try
        {
            Where<CompletedWorkout, ?> where = getDao().queryBuilder().where();
            where.eq("completedWorkoutId", completedWorkoutId); //$NON-NLS-1$
            where.and().eq("workoutStatus", WorkoutStatus.DOWNLOADED_FROM_NET); //$NON-NLS-1$
           
            CompletedWorkout completedWorkout = where.queryForFirst();
            return completedWorkout;
        }
        catch (SQLException e)
        {
            throw new DataAccessException("Can not access database.", e); //$NON-NLS-1$
        }
    } 
}
