/*
 * Stores cardio and strength-and-functional plans in SQLite through ORMLite, using two list
 * services filtered by plan type, a workout service per plan kind and a DAO for each plan's
 * training record. The two update methods run in one database transaction: they load the stored
 * plan, clear it with its workouts and training when comparePlan says it differs, optionally write
 * the incoming planned workouts, store the training, recount completed workouts and then write the
 * plan. The getters never return null, substituting a fresh plan when no row exists. Transactions
 * commit only if setTransactionSuccessful is reached before endTransaction in the finally block.
 */
package com.lorvidex.micoach.persistency.plan;

import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.BasePlanTraining;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceFilter;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.SQLiteIntervalWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteSfWorkoutService;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SQLitePlanService implements PlanService
{
    private static final Logger LOGGER = LoggerFactory.getLogger( SQLitePlanService.class );
    
    /**
     * Column names used for the plan-type filter and for the id-only query in isAnyPlanActive.
     */
    private static final String FIELD_PLANID = "planId";
    private static final String FIELD_PLANTYPE = "planType";
    
    private OrmListServiceFilter<CardioPlan> cardioPlanService;
    
    private OrmListServiceFilter<SfPlan> sfPlanService;
    
    private MicoachOrmHelper helper;
    
    private SQLiteIntervalWorkoutService intervalWorkoutService;
    
    private SQLiteSfWorkoutService sfWorkoutService;
    
    /**
     * The filtered plan services are built here so every method can rely on both being set.
     */
    @Inject
    private SQLitePlanService( MicoachOrmHelper helper, SQLiteIntervalWorkoutService intervalWorkoutService,
        SQLiteSfWorkoutService sfWorkoutService )
    {
        this.helper = helper;
        this.intervalWorkoutService = intervalWorkoutService;
        this.sfWorkoutService = sfWorkoutService;
        
        initFilters();
    }
    
    private void initFilters()
    {
        // Both services share the same ORM helper but are filtered on the plan type column, so
        // queries through each see only rows of its own plan kind.
        cardioPlanService = new OrmListServiceFilter<CardioPlan>( CardioPlan.class, helper );
        cardioPlanService.setFilter( FIELD_PLANTYPE, PlanType.CARDIO );
        
        sfPlanService = new OrmListServiceFilter<SfPlan>( SfPlan.class, helper );
        sfPlanService.setFilter( FIELD_PLANTYPE, PlanType.SF );
    }
    
    @Override
    public CardioPlan getCardioPlan() throws DataAccessException
    {
        // queryForFirst yields null when no matching row exists; a new plan is returned instead so
        // callers need no null check.
        CardioPlan plan = cardioPlanService.queryForFirst();
        return plan == null ? new CardioPlan() : plan;
    }
    
    @Override
    public void invalidateCardioPlan() throws DataAccessException
    {
        helper.getDatabase().beginTransaction();
        try
        {
            CardioPlan plan = getCardioPlan();
            // Only a plan with a positive id is updated, so nothing is written for the fresh plan
            // returned when none is stored.
            if( plan.getId() > 0 )
            {
                plan.setLastUpdated( 0L );
                cardioPlanService.getDao().update( plan );
            }
            
            // If an exception is thrown before this call, the transaction is left unmarked and
            // endTransaction rolls it back.
            helper.getDatabase().setTransactionSuccessful();
        }
        catch ( SQLException e )
        {
            // Only the SQLException from the DAO update is wrapped here; a DataAccessException
            // from getCardioPlan passes through unchanged.
            throw new DataAccessException( "Unable to invalidate cardio plan.", e );
        }
        finally
        {
            helper.getDatabase().endTransaction();
        }
    }
    
    @Override
    public void updatePlannedWorkout( CompletedWorkout completedWorkout, boolean wasRemoved )
        throws DataAccessException
    {
        LOGGER.debug( "PlansData updatePlannedWorkout: wasRemoved: {}", wasRemoved );
        
        helper.getDatabase().beginTransaction();
        try
        {
            // The completed workout's flag picks which workout service and which plan are touched;
            // scheduled and training ids are passed on as they are.
            boolean isCardio = completedWorkout.isCardioPlannedWorkout();
            Long scheduledId = completedWorkout.getScheduledWorkoutId();
            long trainingId = completedWorkout.getTrainingId();
            if( isCardio )
            {
                boolean cardioWorkoutUpdated =
                    intervalWorkoutService.updateWorkoutByScheduledId( scheduledId, trainingId, wasRemoved );
                // The plan is recounted and rewritten only when the workout service reports that
                // it changed a workout.
                if( cardioWorkoutUpdated )
                {
                    CardioPlan cardioPlan = getCardioPlan();
                    updateCompletedWorkouts( cardioPlan );
                    cardioPlanService.updateList( Arrays.asList( cardioPlan ) );
                }
            }
            else
            {
                boolean sfUpdated = sfWorkoutService.updateWorkoutByScheduledId( scheduledId, trainingId, wasRemoved );
                if( sfUpdated )
                {
                    SfPlan sfPlan = getSfPlan();
                    updateCompletedWorkouts( sfPlan );
                    sfPlanService.updateList( Arrays.asList( sfPlan ) );
                }
            }
            
            // There is no catch here, so any DataAccessException skips this line, propagates, and
            // the transaction rolls back.
            helper.getDatabase().setTransactionSuccessful();
        }
        finally
        {
            helper.getDatabase().endTransaction();
        }
    }
    
    /**
     * Recounts completed planned workouts on the plan in memory; callers write the plan
     * afterwards. Example: three planned workouts, two completed, one having scheduled workouts,
     * sets the count to 2; if none has scheduled workouts the existing count stays.
     */
    private void updateCompletedWorkouts( BasePlan<? extends BaseWorkout> plan )
    {
        LOGGER.debug( "PlansData completedWorkouts: {}", plan.getCompletedWorkoutsCount() );
        
        List<BaseWorkout> workouts = new ArrayList<BaseWorkout>( plan.getPlannedWorkouts() );
        if( workouts != null && !workouts.isEmpty() )
        {
            int completedWorkouts = 0;
            boolean validData = false;
            
            for( BaseWorkout baseWorkout : workouts )
            {
                if( baseWorkout.isPlanWorkoutCompleted() )
                {
                    completedWorkouts++;
                }
                
                // Once one workout with scheduled workouts is found, later workouts skip this
                // copy.
                if( !validData )
                {
                    List<ScheduledWorkout> scheduledWorkouts =
                        new ArrayList<ScheduledWorkout>( baseWorkout.getScheduledWorkouts() );
                    if( !scheduledWorkouts.isEmpty() )
                    {
                        validData = true;
                    }
                }
            }
            
            // The counted value is only trusted if at least one workout has
            // scheduled workouts loaded; otherwise the stored counter is kept.
            if( validData )
            {
                plan.setCompletedWorkoutsCount( completedWorkouts );
            }
        }
        
        LOGGER.debug( "PlansData NEW completedWorkouts: {}", plan.getCompletedWorkoutsCount() );
    }
    
    private void clearCardioPlan( CardioPlan plan ) throws DataAccessException
    {
        // Interval workouts are cleared only for a plan with a positive id, so a fresh unsaved
        // plan skips that step while its training and plan row are still cleared.
        if( plan.getId() > 0 )
        {
            intervalWorkoutService.clear( plan );
        }
        
        clearTrainingDataOfPlan( plan );
        cardioPlanService.clear( plan );
    }
    
    private void updateIntervalWorkouts( CardioPlan plan, Collection<BaseIntervalWorkout> plannedWorkouts )
        throws DataAccessException
    {
        // Each workout is linked to the incoming plan before writing, and copying into a list lets
        // updateList accept any collection.
        List<BaseIntervalWorkout> list = new ArrayList<BaseIntervalWorkout>();
        
        for( BaseIntervalWorkout w : plannedWorkouts )
        {
            w.setParentPlan( plan );
            list.add( w );
        }
        
        intervalWorkoutService.updateList( list );
    }
    
    @Override
    public SfPlan getSfPlan() throws DataAccessException
    {
        // Same fallback as getCardioPlan: a fresh SfPlan stands in when no SF row exists.
        SfPlan plan = sfPlanService.queryForFirst();
        return plan == null ? new SfPlan() : plan;
    }
    
    @Override
    public void updateSfPlan( SfPlan plan, boolean updateWorkouts ) throws DataAccessException
    {
        helper.getDatabase().beginTransaction();
        try
        {
            SfPlan sfCurrentPlan = getSfPlan();
            
            long start = System.currentTimeMillis();
            // When the stored plan differs from the incoming one, the old plan, its workouts and
            // its training are removed before the new data is written.
            if( !sfCurrentPlan.comparePlan( plan ) )
            {
                clearSfPlan( sfCurrentPlan );
                LOGGER.debug( "-- PLAN clear SF plan takes {}ms", System.currentTimeMillis() - start );
            }
            
            // With updateWorkouts false the planned workouts are not written, but the training,
            // completed count and plan row are still updated.
            if( updateWorkouts )
            {
                Collection<BaseSfWorkout> plannedWorkouts = plan.getPlannedWorkouts();
                
                start = System.currentTimeMillis();
                updateSfWorkouts( plan, plannedWorkouts );
                LOGGER.debug( "-- PLAN updateSfWorkouts takes {}ms", System.currentTimeMillis() - start );
            }
            
            // Training is stored before the plan row is written; failures there are only logged
            // and do not stop the transaction.
            updateTrainingPlanData( plan );
            updateCompletedWorkouts( plan );
            
            // The single plan is wrapped in a list because updateList takes a list.
            sfPlanService.updateList( Arrays.asList( plan ) );
            
            helper.getDatabase().setTransactionSuccessful();
        }
        finally
        {
            helper.getDatabase().endTransaction();
        }
    }
    
    /**
     * Same steps as updateSfPlan, applied to the cardio plan and its interval workouts.
     */
    @Override
    public void updateCardioPlan( CardioPlan plan, boolean updateWorkouts ) throws DataAccessException
    {
        helper.getDatabase().beginTransaction();
        try
        {
            CardioPlan currentCardioPlan = getCardioPlan();
            
            long start = System.currentTimeMillis();
            if( !currentCardioPlan.comparePlan( plan ) )
            {
                clearCardioPlan( currentCardioPlan );
                LOGGER.debug( "-- PLAN clear Cardio plan takes {}ms", System.currentTimeMillis() - start );
            }
            
            if( updateWorkouts )
            {
                Collection<BaseIntervalWorkout> plannedWorkouts = plan.getPlannedWorkouts();
                
                start = System.currentTimeMillis();
                updateIntervalWorkouts( plan, plannedWorkouts );
                LOGGER.debug( "-- PLAN updateIntervalWorkouts takes {}ms", System.currentTimeMillis() - start );
            }
            updateTrainingPlanData( plan );
            updateCompletedWorkouts( plan );
            
            cardioPlanService.updateList( Arrays.asList( plan ) );
            
            helper.getDatabase().setTransactionSuccessful();
        }
        finally
        {
            helper.getDatabase().endTransaction();
        }
        
    }
    
    private void clearSfPlan( SfPlan plan ) throws DataAccessException
    {
        if( plan.getId() > 0 )
        {
            // The SF workout service is cleared by the plan id converted to int, while the cardio
            // variant passes the plan object itself.
            sfWorkoutService.clear( plan.getId().intValue() );
        }
        
        clearTrainingDataOfPlan( plan );
        sfPlanService.clear( plan );
    }
    
    private void updateSfWorkouts( SfPlan plan, Collection<BaseSfWorkout> plannedWorkouts )
        throws DataAccessException
    {
        List<BaseSfWorkout> list = new ArrayList<BaseSfWorkout>();
        
        for( BaseSfWorkout w : plannedWorkouts )
        {
            w.setParentPlan( plan );
            list.add( w );
        }
        
        sfWorkoutService.updateList( list );
    }
    
    @Override
    public void resetDatabase() throws DataAccessException
    {
        // Only the two plan services are asked to reset; the workout services and training DAO are
        // not called here.
        cardioPlanService.resetDatabase();
        sfPlanService.resetDatabase();
    }
    
    /**
     * Returns null after logging a warning if the DAO lookup throws SQLException.
     */
    private Dao<BasePlanTraining, Integer> getPlanTrainingDao()
    {
        Dao<BasePlanTraining, Integer> planTrainingService = null;
        try
        {
            planTrainingService = helper.getDao( BasePlanTraining.class );
        }
        catch ( SQLException e )
        {
            LOGGER.warn( "---getPlanTrainingDao {}", e );
        }
        return planTrainingService;
    }
    
    /**
     * Deletes the plan's training record if it has one; a SQLException is logged and swallowed, so
     * clearing the plan still continues.
     */
    private void clearTrainingDataOfPlan( BasePlan<? extends BaseWorkout> plan )
    {
        BasePlanTraining planTraining = plan.getTraining();
        if( planTraining != null )
        {
            try
            {
                getPlanTrainingDao().delete( planTraining );
            }
            catch ( SQLException e )
            {
                LOGGER.warn( "---clearTrainingDataOfPlan {}", e );
            }
        }
    }
    
    /**
     * createOrUpdate inserts the training row or updates an existing one; SQL errors are only
     * logged so the plan update goes on.
     */
    private void updateTrainingPlanData( BasePlan<? extends BaseWorkout> plan )
    {
        BasePlanTraining planTraining = plan.getTraining();
        if( planTraining != null )
        {
            try
            {
                getPlanTrainingDao().createOrUpdate( planTraining );
            }
            catch ( SQLException e )
            {
                LOGGER.warn( "---updateTrainingPlanData {}", e );
            }
        }
    }
    
    @Override
    public BaseWorkout findWorkoutByIdAndPlanType( PlanType planType, int workoutId ) throws DataAccessException
    {
        // Any plan type other than SF, including null, is looked up in the interval workout
        // service.
        return planType == PlanType.SF ? sfWorkoutService.findWorkoutById( workoutId ) : intervalWorkoutService
            .findWorkoutById( workoutId );
    }
    
    /**
     * Reads only the plan id column of the first row from each plan service's DAO, checking the SF
     * DAO only when the cardio result is null or has id 0. Example: no cardio row and an SF row
     * with id 5 gives true. Any DataAccessException or SQLException is logged at debug level and
     * the method returns false.
     */
    @Override
    public boolean isAnyPlanActive()
    {
        boolean isPlanActive = false;
        try
        {
            BasePlan<BaseIntervalWorkout> plan;
            plan =
                (BasePlan<BaseIntervalWorkout>) cardioPlanService.getDao().queryBuilder().selectColumns( FIELD_PLANID )
                    .queryForFirst();
            
            if( plan == null || plan.getId() == 0 )
            {
                isPlanActive = false;
            }
            else
            {
                isPlanActive = true;
            }
            if( !isPlanActive )
            {
                BasePlan<BaseSfWorkout> plan1;
                plan1 =
                    (BasePlan<BaseSfWorkout>) sfPlanService.getDao().queryBuilder().selectColumns( FIELD_PLANID )
                        .queryForFirst();
                
                if( plan1 == null || plan1.getId() == 0 )
                {
                    isPlanActive = false;
                }
                else
                {
                    isPlanActive = true;
                }
            }
        }
        catch ( DataAccessException | SQLException e )
        {
            LOGGER.debug( "Failed to load plans", e );
        }
        
        return isPlanActive;
    }
}
