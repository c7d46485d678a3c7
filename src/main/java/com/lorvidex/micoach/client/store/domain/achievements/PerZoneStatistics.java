/*
 * Holds accumulated time per colour zone (blue, green, yellow and red) plus a no-data bucket as
 * one ORMLite row, and lets callers read a zone either by enum or by numeric colour id. The add
 * and subtract methods change this instance in place and return it, so a running total can be
 * built by chaining them; a null argument leaves the instance unchanged. A fresh instance starts
 * with every bucket at zero through Java's field defaults.
 */
package com.lorvidex.micoach.client.store.domain.achievements;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PerZoneStatistics.TABLE_NAME)
public class PerZoneStatistics
{
	public static final String TABLE_NAME = "WorkoutHistoryStatsData_PerZoneStatistics";
	private static final String ID_FIELD = "id";

	/**
	 * Sentinel that getDurationInZone returns for any zone type its switch does not list.
	 */
	public static int DURATION_NONE = -1;

	/**
	 * Generated key; WorkoutHistoryStatsData points at this row through its foreign PerZone
	 * column.
	 */
	@DatabaseField(generatedId = true, columnName = ID_FIELD, index = true)
	private int id;
	@DatabaseField(canBeNull = false)
	private int timeInZoneBlue;
	@DatabaseField(canBeNull = false)
	private int timeInZoneGreen;
	/**
	 * Time that fell in no colour zone; it is kept separately and left out of
	 * getDurationInAllZones.
	 */
	@DatabaseField(canBeNull = false)
	private int timeInZoneNoData;
	@DatabaseField(canBeNull = false)
	private int timeInZoneRed;
	@DatabaseField(canBeNull = false)
	private int timeInZoneYellow;

	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getTimeInZoneBlue()
	{
		return this.timeInZoneBlue;
	}

	public void setTimeInZoneBlue(final int timeInZoneBlue)
	{
		this.timeInZoneBlue = timeInZoneBlue;
	}

	public int getTimeInZoneGreen()
	{
		return this.timeInZoneGreen;
	}

	public void setTimeInZoneGreen(final int timeInZoneGreen)
	{
		this.timeInZoneGreen = timeInZoneGreen;
	}

	public int getTimeInZoneYellow()
	{
		return this.timeInZoneYellow;
	}

	public void setTimeInZoneYellow(final int timeInZoneYellow)
	{
		this.timeInZoneYellow = timeInZoneYellow;
	}

	public int getTimeInZoneRed()
	{
		return this.timeInZoneRed;
	}

	public void setTimeInZoneRed(final int timeInZoneRed)
	{
		this.timeInZoneRed = timeInZoneRed;
	}

	public int getTimeInZoneNoData()
	{
		return this.timeInZoneNoData;
	}

	public void setTimeInZoneNoData(final int timeInZoneNoData)
	{
		this.timeInZoneNoData = timeInZoneNoData;
	}

	/**
	 * Sums the four colour zones only, so no-data time is excluded; e.g. blue 10, green 20, yellow
	 * 5, red 0 and no data 7 give 35.
	 */
	public int getDurationInAllZones()
	{
		return this.timeInZoneRed + this.timeInZoneGreen + this.timeInZoneBlue + this.timeInZoneYellow;
	}

	/**
	 * A zone type other than the four colours yields DURATION_NONE (-1), which callers must tell
	 * apart from a real zero; a null zoneType throws NullPointerException at the switch.
	 */
	public int getDurationInZone(MiCoachZoneType zoneType)
	{
		int ret = PerZoneStatistics.DURATION_NONE;
		switch (zoneType)
		{
			case RED:
				ret = this.getTimeInZoneRed();
				break;

			case BLUE:
				ret = this.getTimeInZoneBlue();
				break;

			case YELLOW:
				ret = this.getTimeInZoneYellow();
				break;

			case GREEN:
				ret = this.getTimeInZoneGreen();
				break;

			default:
				break;
		}
		return ret;
	}

	// colorId: 1 blue, 2 green, 3 yellow, 4 red, anything else no data
	public int getTimeInZone(int colorId)
	{
		int timeInZone = 0;
		// Unlike getDurationInZone, an unmatched id falls back to the no-data bucket instead of a
		// sentinel.
		switch (colorId)
		{
			case 1:
				timeInZone = this.getTimeInZoneBlue();
				break;
			case 2:
				timeInZone = this.getTimeInZoneGreen();
				break;
			case 3:
				timeInZone = this.getTimeInZoneYellow();
				break;
			case 4:
				timeInZone = this.getTimeInZoneRed();
				break;
			default:
				timeInZone = this.getTimeInZoneNoData();
				break;
		}
		return timeInZone;
	}

	/**
	 * Adds every bucket of other into this one, no data included; the result is this object, not a
	 * new one.
	 */
	public PerZoneStatistics add(PerZoneStatistics other)
	{
		if (other != null)
		{
			this.timeInZoneBlue += other.getTimeInZoneBlue();
			this.timeInZoneYellow += other.getTimeInZoneYellow();
			this.timeInZoneGreen += other.getTimeInZoneGreen();
			this.timeInZoneRed += other.getTimeInZoneRed();
			this.timeInZoneNoData += other.getTimeInZoneNoData();
		}
		return this;
	}

	/**
	 * Mirror of add; nothing clamps at zero, so subtracting larger totals leaves negative buckets.
	 */
	public PerZoneStatistics subtract(PerZoneStatistics other)
	{
		if (other != null)
		{
			this.timeInZoneBlue -= other.getTimeInZoneBlue();
			this.timeInZoneYellow -= other.getTimeInZoneYellow();
			this.timeInZoneGreen -= other.getTimeInZoneGreen();
			this.timeInZoneRed -= other.getTimeInZoneRed();
			this.timeInZoneNoData -= other.getTimeInZoneNoData();
		}
		return this;
	}
	
	@Override
	public String toString()
	{
		return "Time in blue: " + timeInZoneBlue + " Time in green: " + timeInZoneGreen + " Time in yellow: " + timeInZoneYellow + " Time in red: " + timeInZoneRed + " Time in unknown: " + timeInZoneNoData;
	}
}
