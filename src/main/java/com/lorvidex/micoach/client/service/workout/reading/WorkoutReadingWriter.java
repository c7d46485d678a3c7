package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves the rows collected by the workout's reading collector into its data store, in batches.
 */
public class WorkoutReadingWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutReadingWriter.class);

    /** rows are written once this many have been collected, unless forced */
    private static final int BATCH_SIZE = 10;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private WorkoutInfoService infoService;

    /**
     * @param force
     *            write whatever is collected, e.g. when the workout ends
     */
    public synchronized void saveReadings(boolean force) {
        WorkoutReadingCollector collector = coachingContext.getReadingCollector();
        WorkoutDataService dataService = coachingContext.getCurrentRecordingDataStore();
        if (collector == null || dataService == null) {
            return;
        }
        // Unless forced, rows wait in the collector until a batch is complete.
        List<ReadingRow> rows = collector.takeReadings(force ? 1 : BATCH_SIZE);
        if (rows.isEmpty()) {
            return;
        }
        try {
            dataService.addReadings(rows, infoService.getCurrIntervalOrderNumber());
        } catch (DataAccessException e) {
            LOGGER.error("Unable to save " + rows.size() + " readings", e);
        }
    }
}
