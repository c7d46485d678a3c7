/*
 * Builds the four-slot zone boundary arrays that the workout charts use for pace, speed and heart
 * rate. loadZoneBounds must run first, because it stores the workout in a field that
 * fillWorkoutBounds then reads. fillWorkoutBounds runs once per coaching method, using the
 * workout's own zones or, when those are null or empty, the HR and pace zones of the profile read
 * at construction. Pace bounds are converted to miles when the distance preference is not metric,
 * and speed bounds are derived from those converted pace values. Heart rate bounds are widened by
 * half a beat.
 */
package com.lorvidex.micoach.ui.chartsV2;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.FitnessZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.chartsV2.model.ChartZoneBound;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartZoneData;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;

public class ChartDataLoaderZoneBounds {

	/**
	 * Size of every bounds array; matching zones past the fourth are skipped, and if fewer match,
	 * the remaining slots stay null.
	 */
	private static final int NUMBER_OF_MICOACH_ZONES = 4;

	/**
	 * Read once in the constructor, so this instance does not see later profile changes.
	 */
	private UserProfile userProfile;

	/**
	 * Holds the workout of the latest loadZoneBounds call; fillWorkoutBounds reads it here instead
	 * of taking it as a parameter.
	 */
	private CompletedWorkout completedWorkout;

	private LocalSettingsService localSettingsService;

	@Inject
	public ChartDataLoaderZoneBounds(UserProfileService userProfileService, LocalSettingsService localSettingsService) {
		this.userProfile = userProfileService.getUserProfile();
		this.localSettingsService = localSettingsService;
	}

	public WorkoutChartZoneData loadZoneBounds(CompletedWorkout completedWorkout) {
		this.completedWorkout = completedWorkout;
		boolean useMetricDistance = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;

		WorkoutChartZoneData workoutChartZoneData = new WorkoutChartZoneData();

		workoutChartZoneData.setPaceBounds(new ChartZoneBound[NUMBER_OF_MICOACH_ZONES]);
		workoutChartZoneData.setSpeedBounds(new ChartZoneBound[NUMBER_OF_MICOACH_ZONES]);
		workoutChartZoneData.setHeartRateBounds(new ChartZoneBound[NUMBER_OF_MICOACH_ZONES]);

		// Pace fills the pace and speed arrays at the same index; HR passes null, so no speed
		// bounds are made from heart rate zones.
		fillWorkoutBounds(CoachingMethod.PACE, useMetricDistance, workoutChartZoneData.getPaceBounds(), workoutChartZoneData.getSpeedBounds());
		fillWorkoutBounds(CoachingMethod.HR, useMetricDistance, workoutChartZoneData.getHeartRateBounds(), null);

		return workoutChartZoneData;
	}

	private void fillWorkoutBounds(CoachingMethod type, boolean useMetricDistance, ChartZoneBound[] bounds, ChartZoneBound[] speedBounds) {
		int zoneIndex = 0;
		Collection<FitnessZone> fitnessZones = completedWorkout.getFitnessZones();
		if (fitnessZones == null || fitnessZones.isEmpty()) {
			// The merged list holds both methods; the check in the loop keeps only zones of the
			// requested type.
			fitnessZones = getZonesFromUserProfile();
		}
		
		for (FitnessZone zone : fitnessZones) {
			// Zones are taken in collection order, so slot order follows the source order, not the
			// boundary values.
			if (zone.getCoachingMethod() == type.getValue() && zoneIndex < NUMBER_OF_MICOACH_ZONES) {

				ChartZoneBound bound = new ChartZoneBound();

				float lowerBound = zone.getLowerBoundary();
				float upperBound = zone.getUpperBoundary();

				if (type == CoachingMethod.HR) {
					// widen the ranges by half a beat so that adjacent zones meet
					if (zoneIndex > 0) {
						// For zones 100-120 and 121-140, the first becomes 100-120.5 and the
						// second 120.5-140.5; the first zone keeps its original lower bound.
						lowerBound += -0.5f;
					}
					if (zoneIndex < NUMBER_OF_MICOACH_ZONES) {
						upperBound += 0.5;
					}
				} else if (type == CoachingMethod.PACE) {
					if(!useMetricDistance) {
						lowerBound = UtilsMath.paceInKmToPaceInMiles(lowerBound);
						upperBound = UtilsMath.paceInKmToPaceInMiles(upperBound);
					}
				}

				bound.setLower(lowerBound);
				bound.setUpper(upperBound);
				bound.setZoneType(MiCoachZoneType.fromValue(zone.getColorId()));
				bounds[zoneIndex] = bound;

				if (speedBounds != null) {
					ChartZoneBound speedBound = new ChartZoneBound();
					// Computed from the pace values after any mile conversion above, so the speed
					// bounds follow the same distance unit as the pace bounds.
					speedBound.setLower(UtilsMath.convertSpeedToPace(lowerBound, -1.0f));
					speedBound.setUpper(UtilsMath.convertSpeedToPace(upperBound, -1.0f));
					speedBound.setZoneType(MiCoachZoneType.fromValue(zone.getColorId()));
					speedBounds[zoneIndex] = speedBound;
				}
				zoneIndex++;
			}
		}
	}

	private Collection<FitnessZone> getZonesFromUserProfile() {
		Collection<FitnessZone> fitnessZones = new ArrayList<FitnessZone>();
		// HR zones come first, then pace; each fillWorkoutBounds call rebuilds this list.
		fitnessZones.addAll(userProfile.getFitnessZones(CoachingMethod.HR));
		fitnessZones.addAll(userProfile.getFitnessZones(CoachingMethod.PACE));
		return fitnessZones;
	}
}
