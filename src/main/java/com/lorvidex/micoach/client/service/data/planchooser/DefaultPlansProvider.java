/*
 * Keeps cached plans data in step with workouts that are completed or removed, and starts a
 * delayed asset download when plans arrive from the server. updateCachedData first patches the
 * cached PlansData in memory: it flags the matching scheduled workout, recounts the completed and
 * missed workouts of the cardio or SF plan, and stores the missed count. It then persists the
 * change through the plan service, and a data-access failure is logged and reported rather than
 * thrown. notifyObserversOnNext hands the data to observers first, then posts the asset sync on a
 * Handler to run two seconds later.
 */
package com.lorvidex.micoach.client.service.data.planchooser;

import android.app.Application;
import android.os.Handler;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.data.planchooser.PlansDataProvider;
import com.lorvidex.micoach.client.service.data.sf.WorkoutAssetsSyncService;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultPlansProvider extends PlansProvider
{
    /**
     * Delay in milliseconds (2 * 1000 = 2000) between a server delivery and the start of the asset
     * sync.
     */
    private static final int        ASSETS_DOWNLOAD_DELAY = 2 * 1000;                                               // 2 sec

    private static final Logger     LOGGER                = LoggerFactory.getLogger(DefaultPlansProvider.class);
    private final PlanService       planService;
    private final Application       context;
    private WorkoutAssetsSyncService assetsSyncService;
    /**
     * Replaced by a new Handler on each qualifying server delivery.
     */
    private Handler assetsHandler;
    private final ScheduledWorkoutListService   scheduledWorkoutListService;

    @Inject
    public DefaultPlansProvider(Application context, PlanService planService, WorkoutAssetsSyncService assetsSyncService, ScheduledWorkoutListService scheduledWorkoutListService)
    {
        this.context = context;
        this.planService = planService;
        this.assetsSyncService = assetsSyncService;
        this.scheduledWorkoutListService = scheduledWorkoutListService;
    }

    @Override
    protected AbstractDataProvider<PlansData> createDataProvider(DataProviderListener<PlansData> dataListener)
    {
        return new PlansDataProvider(context, false, dataListener);
    }

    @Override
    public void updateCachedData(CompletedWorkout completedWorkout, boolean wasRemoved)
    {
        LOGGER.debug("PlansData updateCachedData start {}, wasRemoved: {}", System.currentTimeMillis(), wasRemoved);

        // A null workout, or one not tied to a scheduled workout, changes nothing here; only the
        // debug lines are logged.
        if (completedWorkout != null && completedWorkout.getScheduledWorkoutId() != null)
        {
            // The cache is patched before the plan service call, so a DataAccessException leaves
            // the cache updated while storage is not.
            updatePlannedCachedWorkout(completedWorkout, wasRemoved);
            try
            {
                planService.updatePlannedWorkout(completedWorkout, wasRemoved);
            }
            catch (DataAccessException ex)
            {
                String errorMessage = "Unable to update planned workout.";
                LOGGER.error(errorMessage, ex);
                ReportUtil.logHandledException(errorMessage, ex);
            }
        }

        LOGGER.debug("updateCachedData end {} ", System.currentTimeMillis());
    }

    private void updatePlannedCachedWorkout(CompletedWorkout completedWorkout, boolean wasRemoved)
    {
        // The workout's cardio flag chooses which cached plan is recounted and which missed
        // counter is set.
        boolean isCardio = completedWorkout.isCardioPlannedWorkout();
        PlansData cachedData = getCachedData();
        // With no cached data, nothing in this method runs, including the list service write
        // inside updateBaseWorkout; only the plan service update in the caller still happens.
        if (cachedData != null)
        {
            BasePlan<? extends BaseWorkout> plan;
            if (isCardio)
            {
                plan = cachedData.getCardioPlan();
            }
            else
            {
                plan = cachedData.getSfPlan();
            }

            // wasRemoved is inverted here, so a removed workout marks its scheduled workout as not
            // completed.
            updateBaseWorkout(completedWorkout, cachedData.getScheduledWorkouts(), !wasRemoved);
            int missedWorkouts = updateCachedPlan(plan);

            if (isCardio)
            {
                cachedData.setMissedCardioWorkoutsCount(missedWorkouts);
            }
            else
            {
                cachedData.setMissedSfWorkoutsCount(missedWorkouts);
            }
        }
    }
    
    private void updateBaseWorkout(CompletedWorkout completedWorkout, List<ScheduledWorkout> workouts, boolean isCompleted)
    {
        // updateCachedData already rejects a null scheduled id, so that caller never reaches the
        // 0L fallback.
        long workoutId = (completedWorkout.getScheduledWorkoutId() != null) ? completedWorkout.getScheduledWorkoutId() : 0L;

        // The completion flag and the completed workout id are stored through the list service
        // before the cached list is touched.
        scheduledWorkoutListService.setCompleted(workoutId, completedWorkout.getCompletedWorkoutId(), isCompleted);

        if (workouts != null)
        {
            for (ScheduledWorkout plannedWorkout : workouts)
            {
                // The loop stops at the first match, so at most one cached entry with this id is
                // flagged.
                if (workoutId == plannedWorkout.getId().longValue())
                {
                    plannedWorkout.setIsCompleted(isCompleted);
                    break;
                }
            }
        }
    }

    /**
     * Counts the completed and missed workouts, writes the completed count onto the plan and
     * returns the missed count to the caller. Because of the else-if, a completed workout is never
     * also counted as missed. For example, 5 workouts with 2 completed, 1 missed and 2 pending set
     * the completed count to 2 and return 1.
     */
    private int updateCachedPlan(BasePlan<? extends BaseWorkout> plan)
    {
        int completedWorkouts = 0;
        int missedWorkouts = 0;
        List<BaseWorkout> workouts = new ArrayList<BaseWorkout>(plan.getPlannedWorkouts());

        for (BaseWorkout baseCardioWorkout : workouts)
        {
            if (baseCardioWorkout.isPlanWorkoutCompleted())
            {
                completedWorkouts++;
            }
            else if (baseCardioWorkout.isPlanWorkoutMissed())
            {
                missedWorkouts++;
            }
        }

        LOGGER.debug("PlansData Cache NEW completedWorkouts: {}, missedWorkouts: {}", completedWorkouts, missedWorkouts);
        plan.setCompletedWorkoutsCount(completedWorkouts);
        return missedWorkouts;
    }

    @Override
    public void notifyObserversOnNext(final PlansData data, boolean isDataFromServer)
    {
        // Observers receive the data before any asset sync is scheduled.
        super.notifyObserversOnNext(data, isDataFromServer);

        // Only server-delivered data with a non-empty SF workout list starts a download, so local
        // deliveries never do.
        if (isDataFromServer && data != null && data.getSfWorkouts() != null && !data.getSfWorkouts().isEmpty())
        {
            // A Handler built with no arguments is bound to the calling thread's Looper, so this
            // thread needs one and the runnable runs on it.
            assetsHandler = new Handler();
            assetsHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The null listener means no completion callback. The workout list is read
                    // from data when the runnable runs, two seconds after delivery.
                    assetsSyncService.startSyncService(data.getSfWorkouts(), null);
                    assetsHandler.removeCallbacks(this);
                }
            }, ASSETS_DOWNLOAD_DELAY);
        }
    }

}
