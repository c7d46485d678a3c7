/*
 * Picks the colour zone with the largest time from a PerZoneStatistics by pairing each of the four
 * colour zones with its duration and scanning for a strict maximum. No-data time is never a
 * candidate.
 */
package com.lorvidex.micoach.client.store.domain.achievements;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

import java.util.ArrayList;
import java.util.List;

public class PerZoneStatisticsHelper
{
	private static final int ZONES_COUNT = 4;

	/**
	 * Ties keep the earlier zone in the order blue, green, yellow, red, because only a strictly
	 * larger duration replaces the current pick; e.g. blue 30, green 50, yellow 50, red 10 gives
	 * GREEN. If every zone is zero or less, the result is null. The argument must be non-null.
	 */
	public static MiCoachZoneType getMostUsedZoneType(PerZoneStatistics perZoneStatistics)
	{
		MiCoachZoneType mostUsedZone = null;

		List<ZoneDurationPair> durationPairs = new ArrayList<ZoneDurationPair>(ZONES_COUNT);
		durationPairs.add(new ZoneDurationPair(MiCoachZoneType.BLUE, perZoneStatistics.getTimeInZoneBlue()));
		durationPairs.add(new ZoneDurationPair(MiCoachZoneType.GREEN, perZoneStatistics.getTimeInZoneGreen()));
		durationPairs.add(new ZoneDurationPair(MiCoachZoneType.YELLOW, perZoneStatistics.getTimeInZoneYellow()));
		durationPairs.add(new ZoneDurationPair(MiCoachZoneType.RED, perZoneStatistics.getTimeInZoneRed()));

		long maxDuration = 0l;
		for (ZoneDurationPair pair : durationPairs)
		{
			int durationInZone = pair.getDurationInZone();
			if (durationInZone > maxDuration)
			{
				maxDuration = durationInZone;
				mostUsedZone = pair.getZoneType();
			}
		}

		return mostUsedZone;
	}

	/**
	 * Holder pairing a zone type with its duration, so the scan can return the zone that owns the
	 * maximum.
	 */
	private static class ZoneDurationPair
	{
		MiCoachZoneType zoneType;
		int durationInZone;

		public ZoneDurationPair(MiCoachZoneType zoneType, int durationInZone)
		{
			this.zoneType = zoneType;
			this.durationInZone = durationInZone;
		}

		public MiCoachZoneType getZoneType()
		{
			return this.zoneType;
		}

		public void setZoneType(MiCoachZoneType zoneType)
		{
			this.zoneType = zoneType;
		}

		public int getDurationInZone()
		{
			return this.durationInZone;
		}

		public void setDurationInZone(int durationInZone)
		{
			this.durationInZone = durationInZone;
		}

	}
}
