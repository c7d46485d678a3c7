/*
 * Builds ReadingEvent objects from three sources: a recording-service reading row, a GPS reading
 * plus workout statistics, or raw values. All three entry points funnel into doCreate. doCreate
 * copies location only when the GPS status code is not 13, then adds stride, speed, calories,
 * distance, interval and heart rate. The only state is the last phone timestamp handed out, shared
 * across every call on the same instance so those timestamps keep rising.
 */
package com.lorvidex.micoach.client.store.domain.workout.event;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.HrmReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.util.ReadingRowTimestampUtil;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadingEventFactory {
    private static final Logger LOGGER = LoggerFactory
	    .getLogger(ReadingEventFactory.class);

    /**
     * -1 means no phone timestamp has been issued yet; otherwise it holds the last one, after
     * longToFactor10 scaling.
     */
    private long lastPhoneTimestampLogged = -1;

    public ReadingEvent create(ReadingRow row, int intervalNumber,
	    long userUtcOffset) {
	GpsReading readingToSave = row.getLastGps();
	// Wraps the row's HRM data in a new HrmReading instead of passing the row's object on.
	HrmReading reading = row.getLastHrm() == null ? null : new HrmReading(
		row.getLastHrm());
	StrideData sdmToSave = row.getLastSdm();
	int calories = row.getCalories();
	int speed = row.getSpeed();
	int distance = row.getDistance();

	// status code 13 marks a reading without valid GPS data
	if (readingToSave == null) {
	    // A row without a GPS fix still yields an event: a placeholder with the interval number
	    // and status 13, which doCreate turns into an event without location.
	    readingToSave = GpsReading.empty();
	    readingToSave.setIntervalOrderNumber(intervalNumber);
	    readingToSave.setStatusCode((byte) 13);
	}

	// Runs for both branches, and overwrites the timestamp on the row's own GpsReading when one
	// exists.
	readingToSave.setTimestamp(ReadingRowTimestampUtil
		.selectSavedTimestamp(row, userUtcOffset));

	ReadingEvent retval = doCreate(readingToSave, reading, sdmToSave,
		calories, speed, distance);

	// Lap markers only add log lines here; the returned event is the same either way.
	if (row.getLapMarker() != null) {
	    LOGGER.debug("Saving reading: ts: {}", retval.getTimestamp());
	    LOGGER.info("Registered LapMarker.");
	}

	return retval;
    }

    public ReadingEvent create(GpsReading gpsReading, WorkoutStatistics stats) {
	if (gpsReading == null) {
	    throw new IllegalArgumentException();
	}

	ReadingEvent retval = new ReadingEvent();

	// With null stats an empty ReadingEvent is returned, not null; any exception during conversion
	// returns null instead.
	if (stats != null) {
	    try {
		int calories = stats.getTotalCaloriesInt();
		int speed = (int) UtilsMath.kphToThousandthMetersPerSec(stats
			.getCurrentSpeed(true));
		// Total distance times 1000 is rounded to whole units, so 3.2456 becomes 3246.
		int distance = (int) UtilsMath.round(
			(stats.getTotalDistance(true) * 1000), 0);

		retval = doCreate(gpsReading, null, null, calories, speed,
			distance);
	    } catch (Exception e) {
		LOGGER.warn("Unable to create reading event", e);
		retval = null;
	    }
	}

	return retval;
    }

    public ReadingEvent create(GpsReading gpsReading, HrmReading hrmReading,
	    int calories, int speed, int distance) {
	if (gpsReading == null) {
	    throw new IllegalArgumentException();
	}

	// Unlike the stats overload, a failure here yields null rather than an empty event.
	ReadingEvent retval = null;

	try {
	    retval = doCreate(gpsReading, hrmReading, null, calories, speed,
		    distance);
	} catch (Exception ex) {
	    LOGGER.warn("Unable to create reading event", ex);
	}

	return retval;
    }

    private ReadingEvent doCreate(GpsReading reading, HrmReading hrmReading,
	    StrideData strideData, int calories, int speed, int distance) {
	ReadingEvent retval = null;

	// Status 13 skips location and phone timestamp, leaving those fields at their defaults.
	if (reading.getStatusCode() != 13) {
	    retval = createGpsReading(reading, hrmReading);
	} else {
	    retval = new ReadingEvent();
	}

	// Only the reading-row overload passes stride data; the other entry points pass null.
	if (strideData != null) {
	    retval.setTotalSteps(strideData.getTotalStepCount());
	    retval.setStrideRate(strideData.getCurrentStrideRate());
	}

	retval.setSpeed(speed);
	// The event timestamp gets the same longToFactor10 scaling with -1 that phone timestamps get.
	retval.setTimestamp(UtilsMath.longToFactor10(reading.getTimestamp(),
		-1));
	retval.setEventCode(reading.getStatusCode());
	retval.setCalories(calories);
	retval.setDistance(distance);
	retval.setIntervalOrderNumber(reading.getIntervalOrderNumber());

	// A missing or non-positive heart rate leaves hrm at 0.
	if (hrmReading != null && hrmReading.getHrm() > 0) {
	    retval.setHrm(hrmReading.getHrm());
	} else if (reading.getStatusCode() != 0) {
	    retval.setHrm(0);
	}

	return retval;
    }

    private ReadingEvent createGpsReading(GpsReading reading,
	    HrmReading hrmReading) {
	long newPhoneTimestamp = adjustPhoneTimestamp(reading);

	ReadingEvent retval = new ReadingEvent();
	retval.setLatitude(reading.getLatitude());
	retval.setLongitude(reading.getLongitude());
	retval.setAltitude((int) UtilsMath.round(reading.getAltitude(), 0));
	retval.setLatLonAccuracy((int) UtilsMath.round(reading.getAccuracy(), 0));

	// A zero result means the GPS status was not 0; the HRM data timestamp is then used if an HRM
	// reading exists.
	if (newPhoneTimestamp > 0) {
	    retval.setPhoneTimestamp(newPhoneTimestamp);
	} else if (hrmReading != null) {
	    retval.setPhoneTimestamp(hrmReading.getData().getTimestamp());
	}

	return retval;
    }

    private long adjustPhoneTimestamp(GpsReading reading) {
	long retval = 0;
	boolean isGpsDataValid = reading.getStatusCode() == 0;

	// Only status 0 readings join the rising sequence; others return 0 and leave
	// lastPhoneTimestampLogged untouched.
	if (isGpsDataValid) {
	    long newPhoneTimestamp = UtilsMath.longToFactor10(
		    reading.getPhoneTimestamp(), -1);

	    // keep logged phone timestamps strictly increasing
	    if (lastPhoneTimestampLogged > -1
		    && newPhoneTimestamp <= lastPhoneTimestampLogged) {
		// For example, with 500 last issued, a new value of 500 or 480 becomes 501.
		newPhoneTimestamp = lastPhoneTimestampLogged + 1;
	    }

	    lastPhoneTimestampLogged = newPhoneTimestamp;
	    retval = newPhoneTimestamp;
	}

	return retval;
    }
}
