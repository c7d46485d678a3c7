/*
 * Works out which workout is currently selected and which interval the user is on.
 * getRunningWorkoutObject builds a ScheduledWorkout from ids stored in LocalSettingsService,
 * loading it from the scheduled or custom workout lists, and getCurrWorkoutFirstIntervalOrderNum
 * reads the first interval of that workout. getCurrIntervalOrderNumber chooses between that and
 * getIntervalOrderNumber, which reads live state from TriggerManagerData, depending on whether a
 * workout is in progress.
 */
package com.lorvidex.micoach.client.service.coaching;

import android.content.Context;

import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.ContextScopedProvider;

public class WorkoutInfoService {
    private TriggerManagerData triggerManagerData;
    private LocalSettingsService localSettingsService;
    private Context context;
    private ScheduledWorkoutListService scheduledWorkoutListService;
    private ContextScopedProvider<CustomWorkoutListService> workoutListServiceProvider;

    @Inject
    public WorkoutInfoService(TriggerManagerData triggerManagerData,
            LocalSettingsService localSettingsService,
            Context context,
            ScheduledWorkoutListService scheduledWorkoutListService,
            ContextScopedProvider<CustomWorkoutListService> workoutListServiceProvider)
    {
        this.triggerManagerData = triggerManagerData;
        this.localSettingsService = localSettingsService;
        // Only the application context is kept, and it is the context later handed to the custom
        // workout list provider.
        this.context = context.getApplicationContext();
        this.scheduledWorkoutListService = scheduledWorkoutListService;
        this.workoutListServiceProvider = workoutListServiceProvider;
    }
    
    /*
     * ---------------------------------------------------------------------------
     *  workout objects from persistency
     * ---------------------------------------------------------------------------
     */
    
    public ScheduledWorkout getRunningWorkoutObject() throws DataAccessException {
        // Both values come from settings; the workout class only matters on the template path
        // below.
        int workoutClass = WorkoutClassSettingsHelper.getWorkoutClass(localSettingsService);
        long scheduledId = WorkoutClassSettingsHelper.getScheduledWorkoutId(localSettingsService);

        ScheduledWorkout returnObj;
        // A scheduled id above 1 loads a stored ScheduledWorkout; if the lookup returns null an
        // empty ScheduledWorkout is returned instead, so this method never returns null.
        if (scheduledId > 1) {
            returnObj = scheduledWorkoutListService.findWorkoutById(scheduledId);
            if (returnObj == null) {
                returnObj = new ScheduledWorkout();
            }
        }
        else {
            // Otherwise a template ScheduledWorkout is built: an id above 1 with workout class 1
            // or 2 loads the template from the custom workout list, an id of 1 or less with class
            // 10 gets a new FitWorkout, and in every other case setTemplateWorkout isn't called.
            returnObj = new ScheduledWorkout();
            returnObj.setIsTemplate(true);

            int id = WorkoutClassSettingsHelper.getWorkoutOrPlanId(localSettingsService);
            if (id > 1) {
                if (workoutClass == 1 || workoutClass == 2) {
                    BaseWorkout baseWorkout =
                            workoutListServiceProvider.get(context).findWorkoutById(id);
                    returnObj.setTemplateWorkout(baseWorkout);
                }
            }
            else if (10 == workoutClass) {
                returnObj.setTemplateWorkout(new FitWorkout());
            }
        }

        return returnObj;
    }

    /*
     * ---------------------------------------------------------------------------
     *  interval order numbers from persistency
     * ---------------------------------------------------------------------------
     */
    
    /**
     * Returns interval order number of first interval for currently selected
     * workout.
     * @return the interval order number
     * @throws DataAccessException
     */
    public int getCurrWorkoutFirstIntervalOrderNum() throws DataAccessException {
        // Stays 0 when there is no template workout, when it isn't a BaseIntervalWorkout, or when
        // it has no intervals.
        int intervalOrderNum = 0;

        ScheduledWorkout scheduledWorkout = getRunningWorkoutObject();
        BaseWorkout runningWorkoutObject = null;
        if (scheduledWorkout != null) {
            runningWorkoutObject = scheduledWorkout.getTemplateWorkout();
        }
        BaseIntervalWorkout runningPlannedWO = null;
        BaseIntervalWorkout runningCustomWO = null;

        // Planned and custom interval workouts are kept apart but read the same way; a
        // non-interval workout leaves both null.
        if (runningWorkoutObject instanceof BaseIntervalWorkout) {
            if (runningWorkoutObject.isPlanned()) {
                runningPlannedWO = (BaseIntervalWorkout) runningWorkoutObject;
            }
            else {
                runningCustomWO = (BaseIntervalWorkout) runningWorkoutObject;
            }
        }

        Collection<Interval> intervals = null;
        if (runningPlannedWO != null) {
            intervals = runningPlannedWO.getIntervalDefinition().getIntervals();
        }
        else if (runningCustomWO != null) {
            intervals = runningCustomWO.getIntervalDefinition().getIntervals();
        }

        // The first interval is whatever the collection's iterator yields first, so the result
        // depends on that collection's ordering.
        if (intervals != null && intervals.size() > 0) {
            Iterator<Interval> iterator = intervals.iterator();
            Interval currInterval = iterator.next();
            intervalOrderNum = currInterval.getIntervalOrderNumber();
        }

        return intervalOrderNum;
    }

    /**
     * Gets the current interval order number. While a workout is in progress it
     * is taken from TriggerManagerData.
     * @return intervalOrderNum
     * @throws DataAccessException
     */
    public int getCurrIntervalOrderNumber() throws DataAccessException {
        int intervalOrderNum;

        // During a workout the live interval index is used; otherwise the selected workout's first
        // interval order number is returned.
        if (triggerManagerData.isWorkoutInProgress()) {
            intervalOrderNum = getIntervalOrderNumber();
        }
        else {
            intervalOrderNum = getCurrWorkoutFirstIntervalOrderNum();
        }

        return intervalOrderNum;
    }

    /**
     * @return the order number of the current interval or 0 if the workout
     * hasn't started. Also returns 0 if this is a continuous workout.
     */
    public synchronized int getIntervalOrderNumber() {
        // Returns 0 when there is no workout manager, no planned or custom workout, or when the
        // interval index is -1 or not below the interval count.
        int orderNum = 0;
    
        if (triggerManagerData.getWorkoutMgr() != null) {
            List<Interval> intervals = null;
            // A planned workout takes precedence over a custom one; the intervals are copied into
            // an ArrayList so they can be fetched by index.
            if (triggerManagerData.getPlannedWorkout() != null) {
                intervals = new ArrayList<Interval>(triggerManagerData
                        .getPlannedWorkout().getIntervalDefinition()
                        .getIntervals());
            }
            else if (triggerManagerData.getCustomWorkout() != null) {
                intervals = new ArrayList<Interval>(triggerManagerData
                        .getCustomWorkout().getIntervalDefinition().getIntervals());
            }
    
            // Example: with three intervals, an index of 2 gives the third interval's order
            // number, while an index of 3 or -1 gives 0.
            if (intervals != null && triggerManagerData.getIntervalIdx() != -1
                    && triggerManagerData.getIntervalIdx() < intervals.size())
            {
                Interval currInterval = intervals.get(triggerManagerData.getIntervalIdx());
                orderNum = currInterval.getIntervalOrderNumber();
            }
        }
    
        return orderNum;
    }
}
