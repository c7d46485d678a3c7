package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for calculating the Time In Zone - based on
 * zone type (Pace/Heart Rate).
 * 
 **/
public class TimeInZoneCalculator {
	
	/**
	 * Queried in this order; each id must match a branch in addToResults (1 blue, 2 green, 3
	 * yellow, 4 red), or its time is counted but not stored.
	 */
	public static final int[] COLOR_IDS = new int[] {1, 2, 3, 4};

	/** The logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(TimeInZoneCalculator.class);

	/** The time in zone query builder. */
	private TimeInZoneQueryBuilder timeInZoneQueryBuilder;

	/** The user profile service. Used to get bounds. */
	private UserProfileService userProfileService;

	@Inject
	public TimeInZoneCalculator(TimeInZoneQueryBuilder timeInZoneQueryBuilder, UserProfileService userProfileService) {
		super();
		this.timeInZoneQueryBuilder = timeInZoneQueryBuilder;
		this.userProfileService = userProfileService;
	}

	/**
	 * Calculates the Time-in-zone statistics for given completed workout.
	 * 
	 * @param cw
	 *            the completed workout
	 * @param zoneReference
	 *            identifies linked zones (may be Pace, or Heart Rate)
	 * @return time-in-zone statistics
	 */
	public PerZoneStatistics calculateForWorkout(CompletedWorkout cw, CoachingMethod zoneReference) {

		// Filled zone by zone; on failure, whatever was set before the exception is still
		// returned.
		PerZoneStatistics retval = new PerZoneStatistics();
		try {
			List<MiCoachZone> zoneBoundaries = getZoneBoundaries();
			// Seconds from all zones, needed afterwards to derive the no-data time.
			int sumTimeWithZoneData = 0;
			for (MiCoachZone zone : zoneBoundaries) {
				sumTimeWithZoneData += calculateTimeInZone(zone, cw.getWorkoutTs(), zoneReference, retval);
			}
			addTimeForNoData(cw, sumTimeWithZoneData, retval);
			LOGGER.debug("PerZone calculated locally: {}", retval);
		} catch (Exception e) {
			LOGGER.error("Exception while calculating time-in-zone statistics.", e);
		}
		return retval;
	}

	private List<MiCoachZone> getZoneBoundaries() {
		List<MiCoachZone> retval = new ArrayList<MiCoachZone>();
		// One entry per color id, kept even when the service returns null for it.
		for (int colorId : COLOR_IDS) {
			retval.add(userProfileService.getZoneForColorId(colorId));
		}
		return retval;
	}

	/**
	 * Calculates the Time-In-Zone for specified zone - by querying database.
	 * 
	 * @param zone
	 *            zone to be queried
	 * @param workoutTs
	 *            timestamp of workout
	 * @param zoneReference
	 *            either Pace or HeartRate
	 * @param results
	 *            calculated value is placed in this object
	 * @return the calculated time in zone
	 * @throws SQLException
	 *             in case of issues with database
	 */
	private int calculateTimeInZone(MiCoachZone zone, long workoutTs, CoachingMethod zoneReference,
			PerZoneStatistics results) throws SQLException {
		int minimum = 0;
		int maximum = 0;
		// A null zone is queried with bounds 0..0; its result still adds to the zone sum, but
		// addToResults stores nothing for it.
		if (zone != null) {
			// Only HR uses heart-rate bounds; every other coaching method is treated as pace and
			// uses speed bounds.
			if (zoneReference == CoachingMethod.HR) {
				minimum = zone.getLowerBpmBoundary();
				maximum = zone.getUpperBpmBoundary();
			} else {
				minimum = zone.getSlowSpeedBoundary();
				maximum = zone.getFastSpeedBoundary();
			}
		}
		int result = timeInZoneQueryBuilder.forWorkout(workoutTs).withBoundaries(zoneReference, minimum, maximum)
				.execute();
		addToResults(result, zone, results);
		return result;
	}

	/**
	 * A simple helper method.
	 * 
	 * @param result
	 *            - time-in-zone to be added to results
	 * @param zone
	 *            zone that this Time-in-zone corresponds to
	 * @param results
	 *            - output value
	 */
	private void addToResults(int result, MiCoachZone zone, PerZoneStatistics results) {
		// A colorId of 0 or above 4 matches no branch, so the value is dropped.
		int colorId = 0;
		if (zone != null) {
			colorId = zone.getColorId();
		}
		if (colorId == 1) {
			results.setTimeInZoneBlue(result);
		} else if (colorId == 2) {
			results.setTimeInZoneGreen(result);
		} else if (colorId == 3) {
			results.setTimeInZoneYellow(result);
		} else if (colorId == 4) {
			results.setTimeInZoneRed(result);
		} 
	}

	/**
	 * Adds the workout time not covered by any zone. This time is added as
	 * TimeInZoneNoData.
	 * 
	 * @param cw
	 *            the completed workout
	 * @param sumTimeWithData
	 *            cumulative time spent in zones
	 * @param retval
	 *            the value to be written into results
	 */
	private void addTimeForNoData(CompletedWorkout cw, int sumTimeWithData, PerZoneStatistics retval) {
		long totalDuration = cw.getStatistics().getTotalWorkoutDurationSecs();
		// Total minus zone time, clamped at 0: 3600 s total with 3300 s in zones gives 300 s; 3700
		// s in zones gives 0 rather than a negative value.
		int timeWithNoData = (int) Math.max(0, totalDuration - sumTimeWithData);
		retval.setTimeInZoneNoData(timeWithNoData);
	}
}
