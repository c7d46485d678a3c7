/*
 * Reads the raw data of one workout data service as UTF-8 text, one record a line, parses each
 * non-blank trimmed line into a workout event and hands all events to the target service in a
 * single addEvents call. Lines the parser turns into null are dropped. The source stream is closed
 * on every path, and if reading fails nothing reaches the target.
 */
package com.lorvidex.micoach.migration.workout.data;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.migration.workout.data.parser.WorkoutEventParser;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the recorded data of a workout from the legacy data file, one record a line, into another
 * data service.
 */
public class WorkoutDataMigrationService {

    private final WorkoutEventParser parser;

    @Inject
    public WorkoutDataMigrationService(WorkoutEventParser parser) {
        this.parser = parser;
    }

    public void migrate(WorkoutDataService from, WorkoutDataService to) throws DataAccessException {
        // Events are gathered first so the target gets them only after the whole stream has been
        // read; if no line parses, an empty list is still passed on.
        List<WorkoutEvent> events = new ArrayList<WorkoutEvent>();
        InputStream rawData = from.getRawData();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(rawData, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Whitespace-only lines trim to length 0 and are skipped without calling the
                // parser.
                if (line.trim().length() > 0) {
                    WorkoutEvent event = parser.parse(line.trim());
                    if (event != null) {
                        events.add(event);
                    }
                }
            }
        } catch (IOException e) {
            // Events read before the failure are discarded, since addEvents is never reached.
            throw new DataAccessException("Can not read workout data.", e);
        } finally {
            try {
                // A close failure is ignored: by then reading has either finished or already
                // failed.
                rawData.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
        to.addEvents(events);
    }
}
