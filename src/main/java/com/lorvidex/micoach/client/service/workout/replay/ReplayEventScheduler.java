package com.lorvidex.micoach.client.service.workout.replay;

import android.app.Application;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;

/**
 * Loads the readings of the replayed workout and hands each to the listeners once as much time
 * has passed since the replay start as had passed since the first reading.
 */
public class ReplayEventScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReplayEventScheduler.class);

    /** reading timestamps are stored in units of 10 ms */
    private static final int TEN_MILLISECS = 10;

    @Inject
    private Application application;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private ContextScopedProvider<WorkoutDataFactory> workoutDataFactoryProvider;

    private List<ReadingEvent> readings = new ArrayList<ReadingEvent>();

    private int nextReading;

    /**
     * Loads the workout's readings.
     * 
     * @return true if the workout has readings to replay
     */
    public synchronized boolean onStart(long workoutTs) {
        readings = new ArrayList<ReadingEvent>();
        nextReading = 0;
        Iterator<? extends ReadingEvent> iterator = null;
        try {
            CompletedWorkout workout = completedWorkoutService.findWorkoutByTimestamp(workoutTs);
            if (workout != null) {
                iterator = workoutDataFactoryProvider.get(application).createDataService(workout)
                        .getReadingEventsIterator(EventReader.ALL_EVENT_CODES);
                while (iterator.hasNext()) {
                    readings.add(iterator.next());
                }
            }
        } catch (DataAccessException e) {
            LOGGER.warn("Cannot load workout " + workoutTs + " for replay", e);
        } finally {
            if (iterator != null) {
                IteratorUtil.close(iterator);
            }
        }
        return !readings.isEmpty();
    }

    /**
     * Delivers the readings that are due at this moment.
     * 
     * @param startTs
     *            system time in ms the replay started at
     */
    public synchronized void onSchedule(long startTs, Set<ReplayControllerListener> listeners) {
        if (readings.isEmpty()) {
            return;
        }
        long elapsed = System.currentTimeMillis() - startTs;
        long first = readings.get(0).getTimestamp() * TEN_MILLISECS;
        while (nextReading < readings.size()
                && readings.get(nextReading).getTimestamp() * TEN_MILLISECS - first <= elapsed) {
            ReadingEvent reading = readings.get(nextReading++);
            for (ReplayControllerListener listener : listeners) {
                listener.onReplayReading(reading);
            }
        }
    }

    public synchronized void onStop() {
        readings = new ArrayList<ReadingEvent>();
        nextReading = 0;
    }
}
