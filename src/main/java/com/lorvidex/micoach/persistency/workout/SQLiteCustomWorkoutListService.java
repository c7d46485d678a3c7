/*
 * Offers one view of the user-made workouts: interval workouts and sf workouts whose isPlanned
 * flag is false. Reads go through filtered ORM list views built once in the constructor. Writes
 * and clearAll are passed to the two typed workout services. getAllWorkouts merges both kinds into
 * one list ordered by listOrder.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceFilter;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SQLiteCustomWorkoutListService implements CustomWorkoutListService
{
    private MicoachOrmHelper helper;
    private SQLiteIntervalWorkoutService intervalWorkoutService;
    private SQLiteSfWorkoutService sfWorkoutService;
    
    private OrmListServiceFilter<BaseIntervalWorkout> customIntervalWorkouts;
    private OrmListServiceFilter<BaseSfWorkout> customSfWorkouts;
    private OrmListServiceFilter<BaseIntervalWorkout> assessmentWorkoutFilter;

    @Inject
    public SQLiteCustomWorkoutListService(MicoachOrmHelper helper, 
                                            SQLiteIntervalWorkoutService intervalWorkoutService, 
                                            SQLiteSfWorkoutService sfWorkoutService)
    {
        this.helper = helper;
        this.intervalWorkoutService = intervalWorkoutService;
        this.sfWorkoutService = sfWorkoutService;
        
        initFilters();
    }

    /**
     * Each filter fixes a column value for every query it runs; the assessment filter adds
     * assessment true to the isPlanned false constraint.
     */
    private void initFilters()
    {
        customIntervalWorkouts = new OrmListServiceFilter<BaseIntervalWorkout>(BaseIntervalWorkout.class, helper);
        customIntervalWorkouts.setFilter("isPlanned", false);
        
        customSfWorkouts = new OrmListServiceFilter<BaseSfWorkout>(BaseSfWorkout.class, helper);
        customSfWorkouts.setFilter("isPlanned", false);
        
        assessmentWorkoutFilter = new OrmListServiceFilter<BaseIntervalWorkout>(BaseIntervalWorkout.class, helper);
        assessmentWorkoutFilter.setFilter("isPlanned", false);
        assessmentWorkoutFilter.setFilter("assessment", true);
    }
    
    /**
     * Resets through the two custom filters only; the assessment filter is left alone.
     */
    @Override
    public void resetDatabase() throws DataAccessException
    {
        customIntervalWorkouts.resetDatabase();
        customSfWorkouts.resetDatabase();
    }

    @Override
    public List<BaseIntervalWorkout> getIntervalWorkouts() throws DataAccessException
    {
        return customIntervalWorkouts.listEntities();
    }

    @Override
    public List<BaseSfWorkout> getSfWorkouts() throws DataAccessException
    {
        return customSfWorkouts.listEntities();
    }

    @Override
    public List<BaseWorkout> getAllWorkouts() throws DataAccessException
    {
        return merge(getSfWorkouts(), getIntervalWorkouts());
    }

    @Override
    public BaseIntervalWorkout findIntervalWorkoutById(int id) throws DataAccessException
    {
        return customIntervalWorkouts.queryForIntegerId(id);
    }

    @Override
    public BaseSfWorkout findSfWorkoutById(int id) throws DataAccessException
    {
        return customSfWorkouts.queryForIntegerId(id);
    }

    /**
     * Interval workouts are tried first, so if both kinds have a row with this id, the interval
     * workout is returned.
     */
    @Override
    public BaseWorkout findWorkoutById(int id) throws DataAccessException
    {
        BaseWorkout retval = customIntervalWorkouts.queryForIntegerId(id);
        
        if (retval == null)
        {
            retval = customSfWorkouts.queryForIntegerId(id);
        }
        
        return retval;
    }
    
    /**
     * First unplanned interval workout marked as an assessment; no ordering is set here, and null
     * means there is none.
     */
    @Override
    public BaseIntervalWorkout findAssessmentWorkout() throws DataAccessException
    {
        return assessmentWorkoutFilter.queryForFirst();
    }

    /**
     * Elements that are neither interval nor sf workouts, nulls included, fail both instanceof
     * checks and are dropped without notice.
     */
    @Override
    public void updateList(List<BaseWorkout> workouts) throws DataAccessException
    {
        List<BaseIntervalWorkout> intervalWorkouts = new ArrayList<BaseIntervalWorkout>();
        List<BaseSfWorkout> sfWorkouts = new ArrayList<BaseSfWorkout>();
        split(workouts, intervalWorkouts, sfWorkouts);
        intervalWorkoutService.updateList(intervalWorkouts);
        sfWorkoutService.updateList(sfWorkouts);
    }

    @Override
    public void clearAll() throws DataAccessException
    {
        intervalWorkoutService.clearCustom();
        sfWorkoutService.clearCustom();
    }
    
    /**
     * Sorts by ascending listOrder. Collections.sort is stable, so for equal values the items of
     * list1 (sf workouts in getAllWorkouts) come before those of list2.
     */
    private List<BaseWorkout> merge(List<? extends BaseWorkout> list1, List<? extends BaseWorkout> list2)
    {
       List<BaseWorkout> retval = new ArrayList<BaseWorkout>();
       retval.addAll(list1);
       retval.addAll(list2);
       
       Collections.sort(retval, new Comparator<BaseWorkout>()
       {
           @Override
           public int compare(BaseWorkout w1, BaseWorkout w2)
           {
               return w1.getListOrder() - w2.getListOrder();
           }
       });
       
       return retval;
    }
    
    private void split(List<BaseWorkout> workouts, List<BaseIntervalWorkout> intervalWorkouts, List<BaseSfWorkout> sfWorkouts)
    {
        for (BaseWorkout w : workouts)
        {
            if (w instanceof BaseIntervalWorkout)
            {
                intervalWorkouts.add((BaseIntervalWorkout) w);
            }
            else if (w instanceof BaseSfWorkout)
            {
                sfWorkouts.add((BaseSfWorkout) w);
            }
        }
    }
}
