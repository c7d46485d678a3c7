/*
 * Builds the coaching display item for a target zone. The coaching method picks the kind: heart
 * rate yields bpm bounds, and any other method yields speed bounds shown either as pace or as
 * speed. A null zone gives zero bounds, and for speed and pace those zeros still pass through unit
 * conversion. Speed and pace values go through getSpeedDependsOnMetric, which converts them to
 * miles or kilometres per hour; pace is then derived from that speed and rounded.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.utils.UtilsMath;

/**
 * Helper factory to create coaching data items.
 */
public class CoachingDataItemFactory {

	/**
	 * Creates coaching data object to display specific metrics.
	 * 
	 * @param coachingMethod
	 *            method used for coaching
	 * @param zone
	 *            mi coach zone represents target zone
	 * @param useMiles
	 *            whether use british system
	 * @param speedDisplayIsPace
	 *            should speed display be displayed as pace (or as speed).
	 */
    public static CoachingDataItem createCoachingItem(@NonNull CoachingMethod coachingMethod, @Nullable MiCoachZone zone,
                                                      boolean useMiles, boolean speedDisplayIsPace) {

        CoachingDataItem coachingDataItem;
        // Heart-rate coaching takes priority over the pace flag: with CoachingMethod.HR the result
        // is an HR item even when speedDisplayIsPace is true.
        if (coachingMethod == CoachingMethod.HR) {
            coachingDataItem = createHRItem(zone);
        } else if (speedDisplayIsPace) {
            coachingDataItem = createPaceItem(zone, useMiles);
        } else {
            coachingDataItem = createSpeedItem(zone, useMiles);
        }

        return coachingDataItem;
    }

	private static CoachingDataItem createSpeedItem(@Nullable MiCoachZone zone, final boolean useEnglishMetric) {
		CoachingDataItem speedItem = new CoachingDataItem();
		float lowTarget = 0;
		float hiTarget = 0;
        if (zone != null) {
            // The slow boundary becomes the low target and the fast boundary the high target;
            // without a zone both stay 0 before conversion.
            lowTarget = zone.getSlowSpeedBoundary();
            hiTarget = zone.getFastSpeedBoundary();
        }

		lowTarget = getSpeedDependsOnMetric(useEnglishMetric, lowTarget);
		hiTarget = getSpeedDependsOnMetric(useEnglishMetric, hiTarget);

		speedItem.setLowTarget(lowTarget);
		speedItem.setHiTarget(hiTarget);
		speedItem.setType(CoachingDataType.SPEED);
		return speedItem;
	}

	private static CoachingDataItem createPaceItem(@Nullable MiCoachZone zone, final boolean useEnglishMetric) {
		CoachingDataItem paceItem = new CoachingDataItem();
		float lowTarget = 0;
		float hiTarget = 0;
        if (zone != null) {
            lowTarget = zone.getSlowSpeedBoundary();
            hiTarget = zone.getFastSpeedBoundary();
        }
		paceItem.setLowTarget(calculatePaceTarget(lowTarget, useEnglishMetric));
		paceItem.setHiTarget(calculatePaceTarget(hiTarget, useEnglishMetric));
		paceItem.setType(CoachingDataType.PACE);
		return paceItem;
	}

	private static float calculatePaceTarget(float targetInMeters, final boolean useEnglishMetric) {
		// Speed is converted to the chosen unit before UtilsMath.speedToPace, so the pace follows
		// the same miles or kilometres choice as the speed item.
		float paceSeconds = UtilsMath.speedToPace(getSpeedDependsOnMetric(useEnglishMetric, targetInMeters));
		// Rounded to zero decimal places, so the stored pace is a whole number.
		paceSeconds = UtilsMath.round(paceSeconds, 0);
		return paceSeconds;
	}

	private static CoachingDataItem createHRItem(@Nullable MiCoachZone zone) {
		CoachingDataItem HRItem = new CoachingDataItem();
        // Bpm boundaries are used without any unit conversion; a null zone gives 0 for both
        // bounds.
        HRItem.setHiTarget(zone != null ? zone.getUpperBpmBoundary() : 0);
        HRItem.setLowTarget(zone != null ? zone.getLowerBpmBoundary() : 0);
		HRItem.setType(CoachingDataType.HR);
		return HRItem;
	}

	private static float getSpeedDependsOnMetric(final boolean useEnglishMetric, float target) {

		float speed;
		// useEnglishMetric carries the useMiles flag passed into createCoachingItem.
		if (useEnglishMetric) {
			speed = UtilsMath.thousandthMetersPerSecToMph(target);
		} else {
			speed = UtilsMath.thousandthMetersPerSecToKph(target);
		}
		return speed;
	}
}
