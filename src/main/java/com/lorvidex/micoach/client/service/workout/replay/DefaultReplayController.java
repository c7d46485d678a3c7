/*
 * Replays a stored workout as if it were live. setReplaySource saves the workout timestamp in
 * ReplayWorkoutSettings, and startWorkout consumes it and asks ReplayEventScheduler to begin.
 * scheduleEvents forwards the registered listeners so the scheduler can feed them events, and
 * stopWorkout ends the run and notifies them. A stored value of -1 means no workout is selected.
 * As a Guice singleton it keeps one listener set and one started flag, changed only under the
 * instance lock.
 */
package com.lorvidex.micoach.client.service.workout.replay;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultReplayController implements ReplayController
{
    
    private final static Logger LOGGER = LoggerFactory.getLogger(DefaultReplayController.class);
    @Inject
    private ReplayEventScheduler replayEventScheduler;
    private Set<ReplayControllerListener> listeners;
    /**
     * Volatile so that isOn, which is not synchronized, sees the latest value written under the
     * lock.
     */
    private volatile boolean started;
    private Context context;

    @Inject
    private CoachingContext coachingContext;
    
    @Inject
    public DefaultReplayController(Context context)
    {
        this.context = context;
        listeners = new HashSet<ReplayControllerListener>();
    }

    /**
     * Null listeners are ignored, and the HashSet collapses repeated registration of the same
     * listener.
     */
    @Override
    public synchronized void registerListener(ReplayControllerListener listener)
    {
        if(listeners != null && listener != null)
        {
            listeners.add(listener);
        }
    }
    
    @Override
    public synchronized void unregisterListener(ReplayControllerListener listener)
    {
        if(listeners != null && listener != null)
        {
            listeners.remove(listener);
        }
    }
    
    @Override
    public void setReplaySource(long workoutTs)
    {
        ReplayWorkoutSettings.setReplayedWorkout(context, workoutTs);
    }

    
    /**
     * Reads the stored timestamp without consuming it, unlike startWorkout.
     */
    @Override
    public boolean hasReplaySource()
    {
        return checkStartConditions(ReplayWorkoutSettings.getReplayedWorkout(context));
    }
    
    @Override
    public synchronized boolean startWorkout(boolean hrm, boolean gps)
    {
        LOGGER.debug("Start replaying workout.");
        // A second start without stopWorkout in between is rejected with an exception rather than
        // ignored.
        if (isOn())
        {
            throw new UnsupportedOperationException("Invalid state: already started");
        }
        
        long workoutTs = ReplayWorkoutSettings.getReplayedWorkout(context);
        // When no source is stored, the scheduler is not called and the method returns false,
        // because started is still false here.
        if(checkStartConditions(workoutTs))
        {
            started = replayEventScheduler.onStart(workoutTs);
            
            // Listeners are only told about the start when the scheduler accepts the workout.
            if (started)
            {      
                for(ReplayControllerListener rcl : listeners)
                {
                    rcl.onStartReplay();
                }
                
                if (gps)
                {
                    // For GPS replay, the map points already in the coaching context are cleared
                    // so the replayed track starts empty.
                    coachingContext.getMapPointSet().getPointSet().clear();
                }
            }
            
            // -1 marks that no workout is selected for replay
            setReplaySource(-1L);
        }
        
        return started;
    }
    
    private boolean checkStartConditions(long workoutTs)
    {
        return workoutTs != -1L;
    }

    @Override
    public synchronized void scheduleEvents(long startTs)
    {
        // Events are only scheduled while a replay runs and at least one listener is registered.
        // The live listener set, not a copy, goes to the scheduler while this lock is held.
        if (started)
        {
            LOGGER.debug("Triggered sensor event.");
            if(listeners.size() > 0)
            {
                // Distribute to replay listeners...
                replayEventScheduler.onSchedule(startTs, this.listeners);
            }
        }
    }

    @Override
    public synchronized void stopWorkout()
    {
        LOGGER.debug("Stop replaying workout.");
        // Calling stop when nothing is running does nothing, so repeated stops are harmless.
        if (started)
        {
            replayEventScheduler.onStop();
            
            for(ReplayControllerListener rcl : listeners)
            {
                rcl.onStopReplay();
            }
            
            started = false;
        }
        
    }

    @Override
    public boolean isOn()
    {
        return started;
    }

}
