/*
 * Starts one DownloadWorkoutDataTask per completed workout from the background call, then blocks
 * on a lock until a shared AtomicInteger of unfinished downloads reaches zero. Each download
 * reports to its own StatusHandler. The handler stores the workout's zone preference, computes
 * statistics only for workouts the goals service accepts, adds them to the progress info and
 * always ends in taskCompleted. taskCompleted sums into the shared statistics, reports percentage
 * progress and wakes the waiting call at zero. onSuccess then wraps the progress info and totals
 * for the caller's handler.
 */
package com.lorvidex.micoach.client.microgoals;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutDataTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.CardioWorkoutInfo;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetCompletedWorkoutResponseV4;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.util.RoboAsyncTask;

/**
 * Downloads given workouts and for each downloaded workout calculates its per-zone statistics. Status of each download is
 * handled by a {@link ServerCommStatusHandler} object; failed downloads are counted as completed without statistics.
 * The status handler passed in is notified when all tasks are completed, with the joined statistics from all workouts.
 */
    
public class DownloadWorkoutZoneData extends RoboAsyncTask<PerZoneStatistics> {
    
    @Inject
    private UserProfileService userProfileService;

    @Inject
    private MicroGoalsService microGoalsService;
    
    @Inject
    private ZoneCalculator zoneCalculator;
    
    private ServerCommStatusHandler statusHandler;
    
    private Collection<CompletedWorkout> workouts;

    private GoalProgressInfo progressInfo;

    /**
     * This is the monitor the background call waits on; taskCompleted notifies it once no download
     * is outstanding.
     */
    private Object pendingLock = new Object();

    /**
     * Incremented before each download starts, and decremented once per finished download, whether
     * it succeeded or failed.
     */
    private AtomicInteger outstandingRequests = new AtomicInteger();

    /**
     * Running totals shared by all handlers; every addition is made while holding this object's
     * own monitor.
     */
    private PerZoneStatistics statistics;

    private UserProfile userProfile;
    
    public DownloadWorkoutZoneData(Context context, Collection<CompletedWorkout> workouts, GoalProgressInfo progressInfo,
            ServerCommStatusHandler statusHandler) {
        super(context);
        
        this.statistics = new PerZoneStatistics();
        this.workouts = workouts;
        this.progressInfo = progressInfo;
        this.statusHandler = statusHandler;
        this.userProfile = userProfileService.getUserProfile();
    }
    
    private class StatusHandler extends SimpleServerCommStatusHandler implements ServerCommStatusHandler {
        
        private CompletedWorkout workout;
        
        public StatusHandler(CompletedWorkout workout) {
            super();
            this.workout = workout;
        }
        
        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
            
            PerZoneStatistics stat = null;
            
            // If anything below throws, stat is still null, so the workout is counted as done
            // without statistics.
            try {
                super.onSucess(result);
                
                GetCompletedWorkoutResponseV4 response = (GetCompletedWorkoutResponseV4) result;
                CardioWorkoutInfo workoutInfo = response.getCardioWorkoutInfo();
                
                CoachingMethod pref = CoachingMethod.PACE;
                // Without cardio info the workout is treated as heart-rate coached; otherwise the
                // preference comes from the response's zone preference value.
                if (workoutInfo == null) {
                	pref = CoachingMethod.HR;
                } else {
                    pref = CoachingMethod.fromValue(workoutInfo.getZonePreference());
                }
                
                ZonePreferenceUtil util = ZonePreferenceUtil.getUtil(DownloadWorkoutZoneData.this.context);
                util.setZonePreference(workout, pref);

                if (microGoalsService.isWorkoutForGoal(workout)) {
                	// workout is for this goal, process it
                	
                    WorkoutDataPoints dataPoints = response.getWorkoutSummary().getWorkoutDataPoints();
                    
                    stat = microGoalsService.getStatisticsFor(workout, dataPoints.getAll());
                    
                    progressInfo.add(workout, stat);
                } else {
                	// not for this goal, ignore it, lets still let it count as workout processed.
                	stat = new PerZoneStatistics();
                }
            } finally {
            	// mark it as complete and add to total statistics
            	taskCompleted(stat);
            }
        }

        @Override
        public void onError(int alertId, Throwable t) {
            try {
                super.onError(alertId, t);
            } finally {
                // Failed downloads still decrement the outstanding count, so the waiting call is
                // not left blocked.
                taskCompleted(null);
            }
        }
    }
    
    @Override
    public PerZoneStatistics call() throws Exception {
        
        Bundle workoutBundle;
        
        // With an empty collection no download starts, and the wait loop below exits at once with
        // empty statistics.
        for (CompletedWorkout cw : workouts) {
            
            workoutBundle = new Bundle();
            // workout id
            workoutBundle.putInt("IntArg1", cw.getCompletedWorkoutId());
            // downloaded argument id
            workoutBundle.putLong("LongArg1", cw.getWorkoutTs());
            
            StatusHandler handler = new StatusHandler(cw);
            
            DownloadWorkoutDataTask singleTask = new DownloadWorkoutDataTask(context, handler, workoutBundle);

            // The count is raised before execute, so a download cannot decrement a count that does
            // not yet include it.
            outstandingRequests.incrementAndGet();
            
            singleTask.execute();
        }
        
        // wait for all elements to execute
        synchronized (pendingLock) {
            // The loop rechecks the count after each wake. So if early downloads finish before
            // later ones are counted and a notify is sent, the wait does not end early.
            while (outstandingRequests.get() > 0) {
                pendingLock.wait();
            }
        }
        
        return statistics;
    }
    
    private void taskCompleted(PerZoneStatistics stat) {
        
        // a task finished. Process its results if any
        if (stat != null) {
            // sync on this since onSucess and error can be invoked on different thread!
            synchronized (statistics) {
                zoneCalculator.sum(statistics, stat);
            }
        }
        
        // update progress
        int val = outstandingRequests.decrementAndGet();
        // Reaching zero wakes the call instead of reporting progress, so onProgressChanged never
        // receives 100.
        if (val <= 0) {
            synchronized (pendingLock) {
                pendingLock.notify();
            }
        } else {
            // Example: with 4 workouts and 3 still outstanding, progress is (int)(100 * (4 - 3) /
            // 4) = 25.
            int progress = (int) (100f * (workouts.size() - val) / workouts.size());
            statusHandler.onProgressChanged(progress);
        }
    }

    @Override
    protected void onSuccess(PerZoneStatistics t) throws Exception {
        // finished :. notify caller
        super.onSuccess(t);
        // The result pairs the progress info filled in by the handlers with the summed totals
        // returned from call.
        statusHandler.onSucess(new WorkoutZoneDataResult(progressInfo, t));
    }

    
}
