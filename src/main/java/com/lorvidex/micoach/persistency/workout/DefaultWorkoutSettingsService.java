/*
 * Keeps workout settings in Preferences, storing each ReportError as a JSON string under its
 * report error type and reading it back with Gson. Reset clears the whole preference store, while
 * clearing report errors removes only a fixed set of keys.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.errors.ReportError;
import com.lorvidex.micoach.persistency.Preferences;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.gson.Gson;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWorkoutSettingsService implements WorkoutSettingsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultWorkoutSettingsService.class);
    private Preferences preferences;
    private final Gson gson;

    @Inject
    public DefaultWorkoutSettingsService(Preferences preferences, Gson gson) {
        super();
        this.preferences = preferences;
        this.gson = gson;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        // Clears every preference held by this Preferences instance, not just the report errors.
        preferences.clear();
    }

    @Override
    public void saveReportError(ReportError reportErrorType) {

        String json = gson.toJson(reportErrorType);
        // The error's own type doubles as the preference key, so saving a second error of the same
        // type overwrites the first.
        preferences.saveString(reportErrorType.getReportErrorType(), json);
        LOGGER.debug("Save report error {}", reportErrorType);
    }

    @Override
    public ReportError getReportError(int sensorErrorKey) {
        // A missing key yields the empty default string, which is then handed to Gson as the JSON
        // to parse.
        String json = preferences.getString(sensorErrorKey, "");
        return gson.fromJson(json, ReportError.class);
    }

    @Override
    public void clearReportErrors() {
        // Removes only these four keys; any other preference stays in place.
        preferences.removeKey(1000);
        preferences.removeKey(1001);
        preferences.removeKey(1002);
        preferences.removeKey(1003);
    }

}
