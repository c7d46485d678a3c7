/*
 * Each get() takes a new DefaultWorkoutEventLogger from the injected provider and gives it the
 * recording data store and workout manager that the coaching context holds at that moment.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Supplies an event logger writing to the workout currently recorded.
 */
public class WorkoutEventLoggerProvider implements Provider<WorkoutEventLogger> {

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private Provider<DefaultWorkoutEventLogger> loggerProvider;

    @Override
    public WorkoutEventLogger get() {
        DefaultWorkoutEventLogger logger = loggerProvider.get();
        logger.setDataStore(coachingContext.getCurrentRecordingDataStore());
        logger.setWorkoutManager(coachingContext.getCurrentWorkoutManager());
        return logger;
    }
}
