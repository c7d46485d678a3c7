package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Builds the query of the time a workout spent within heart rate or speed bounds.
 */
public class TimeInZoneQueryBuilder {

    /** Event timestamps are in hundredths of a second. */
    private static final int CENTISECONDS_PER_SECOND = 100;

    private final MicoachOrmHelper helper;

    @Inject
    public TimeInZoneQueryBuilder(MicoachOrmHelper helper) {
        this.helper = helper;
    }

    /**
     * Starts a query on the readings of the workout with the given timestamp.
     */
    public Query forWorkout(long workoutTs) {
        return new Query(workoutTs);
    }

    /**
     * The time in zone query of one workout.
     */
    public class Query {

        private final long workoutTs;

        private boolean heartRate;

        private int minimum;

        private int maximum;

        Query(long workoutTs) {
            this.workoutTs = workoutTs;
        }

        /**
         * @param zoneReference HR compares the heart rate, any other method the speed
         * @param minimum lower bound, included
         * @param maximum upper bound, included
         */
        public Query withBoundaries(CoachingMethod zoneReference, int minimum, int maximum) {
            this.heartRate = zoneReference == CoachingMethod.HR;
            this.minimum = minimum;
            this.maximum = maximum;
            return this;
        }

        /**
         * @return the seconds between each reading inside the bounds and the reading after it
         */
        public int execute() throws SQLException {
            Dao<ReadingEvent, Integer> dao = helper.getWorkoutEventDao(ReadingEvent.class);
            CloseableIterator<ReadingEvent> iterator = dao.iterator(dao.queryBuilder()
                    .orderBy(WorkoutEvent.TIMESTAMP_FIELD, true).where()
                    .eq(WorkoutEvent.WORKOUT_TS_FIELD, workoutTs).prepare());
            long centiseconds = 0;
            try {
                ReadingEvent previous = null;
                while (iterator.hasNext()) {
                    ReadingEvent current = iterator.next();
                    if (previous != null && isInside(previous)) {
                        centiseconds += current.getTimestamp() - previous.getTimestamp();
                    }
                    previous = current;
                }
            } finally {
                try {
                    iterator.close();
                } catch (IOException e) {
                    // the cursor is gone already
                }
            }
            return (int) (centiseconds / CENTISECONDS_PER_SECOND);
        }

        private boolean isInside(ReadingEvent reading) {
            int value = heartRate ? reading.getHrm() : reading.getSpeed();
            return value >= minimum && value <= maximum;
        }
    }
}
