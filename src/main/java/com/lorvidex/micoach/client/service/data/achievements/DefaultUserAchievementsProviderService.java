/*
 * Guice singleton supplying a user's achievements data, built by a UserAchievementsDataProvider
 * from the stats and micro goals services. When a workout is added or removed, updateCachedData
 * patches the cached data in place and republishes it. It then forwards the same change to the
 * injected running focus service. reset and invalidateDbCache also cascade to that service after
 * the base class runs, so both caches are cleared together.
 */
package com.lorvidex.micoach.client.service.data.achievements;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsDataProvider;
import com.lorvidex.micoach.client.data.focus.RunningFocusProviderService;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultUserAchievementsProviderService extends UserAchievementsProviderService
{
    
    private static final Logger LOGGER = LoggerFactory.getLogger( DefaultUserAchievementsProviderService.class );
    
    private WorkoutHistoryStatsService statsService;
    
    private Context context;
    
    private MicroGoalsService microGoalsService;

    /**
     * Field-injected, so it is set only after the constructor has run; no method here is called
     * from the constructor.
     */
    @Inject
    private RunningFocusProviderService runningFocusProviderService;
    
    @Inject
    public DefaultUserAchievementsProviderService( Application context, WorkoutHistoryStatsService statsService,
            MicroGoalsService microGoalsService )
    {
        this.context = context;
        this.statsService = statsService;
        this.microGoalsService = microGoalsService;
    }

    @Override
    protected AbstractDataProvider< UserAchievementsData > createDataProvider(
            DataProviderListener< UserAchievementsData > dataListener )
    {
        return new UserAchievementsDataProvider( this.context, false, dataListener, this.statsService,
                this.microGoalsService );
    }

    @Override
    public void updateCachedData( CompletedWorkout completedWorkout, boolean workoutRemoved )
    {
        UserAchievementsData achievementsData = getCachedData();
        if ( achievementsData != null )
        {
            // update only when something is cached
            if ( workoutRemoved )
            {
                // Only a removal lowers the lifetime count; an added workout leaves it unchanged
                // here. For example, 12 lifetime workouts become 11 after one removal.
                long lifeWorkouts = achievementsData.getLifetimeWorkouts();
                lifeWorkouts -= 1;
                achievementsData.setLifetimeWorkouts( lifeWorkouts );
            }
            
            try
            {
                // The workout's per-zone statistics are fetched once and applied to the active
                // goal: subtracted on removal, added otherwise.
                PerZoneStatistics workoutStats = this.microGoalsService.getStatisticsFor( completedWorkout );
                
                GoalProgressInfo goalProgressInfo = achievementsData.getActiveGoalProgressInfo();
                // With no active goal there is nothing to adjust, though the statistics above are
                // still fetched.
                if ( goalProgressInfo != null )
                {
                    if ( workoutRemoved )
                        goalProgressInfo.subtract( completedWorkout, workoutStats );
                    else
                        goalProgressInfo.add( completedWorkout, workoutStats );
                }
            }
            catch ( DataAccessException e )
            {
                // A failed lookup is logged and reported but not rethrown, so the lifetime count
                // change above stays and the data is still published.
                String message = "Unable to retrieve statistics for microgoals Service.";
                LOGGER.error( message, e );
                ReportUtil.logHandledException( message, e );
            }
        }
        
        // Runs even when nothing was cached, in which case null is passed to updateData.
        updateData( achievementsData );

        // The running focus cache is updated on every call, whether or not achievements were
        // cached.
        this.runningFocusProviderService.updateCachedData( completedWorkout, workoutRemoved );
    }
    
    @Override
    public void reset()
    {
        super.reset();
        this.runningFocusProviderService.reset();
    }
    
    @Override
    public void invalidateDbCache()
    {
        super.invalidateDbCache();
        this.runningFocusProviderService.invalidateDbCache();
    }
}
