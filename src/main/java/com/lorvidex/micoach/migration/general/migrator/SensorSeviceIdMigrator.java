package com.lorvidex.micoach.migration.general.migrator;

import com.lorvidex.micoach.persistency.exception.DataAccessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Step 4 to 5: the paired sensors are kept by the sensor database with their service ids, so no
 * stored data needs to change; the step only moves the data version on.
 */
public class SensorSeviceIdMigrator implements DataMigrator {

    private static final int FROM_VERSION = 4;
    private static final int TO_VERSION = 5;

    private static final Logger LOGGER = LoggerFactory.getLogger(SensorSeviceIdMigrator.class);

    @Override
    public int update(int oldVersion) throws DataAccessException {
        LOGGER.debug("Sensor service ids kept as stored.");
        return TO_VERSION;
    }

    @Override
    public int getSupportedLocalVersion() {
        return FROM_VERSION;
    }
}
