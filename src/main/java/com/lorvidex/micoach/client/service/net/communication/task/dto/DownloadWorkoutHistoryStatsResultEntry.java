/*
 * Holds the workout statistics for one date range. The range is stored as separate year, month and
 * day numbers for its start and end, alongside totals, averages, time in five zones, and counts,
 * extremes and sums for sprints, pace, reps, sets and weight. It is a plain bean, not Parcelable,
 * with no logic beyond storing values. Every setter keeps its argument unchanged with no range or
 * consistency check, and only setStartDate returns the entry so calls can be chained.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.Date;

public class DownloadWorkoutHistoryStatsResultEntry
{

	/**
	 * The start and end parts are independent ints; nothing here checks that the start comes
	 * before the end or that a day fits its month.
	 */
	private int yearStart;
	private int yearEnd;
	private int monthStart;
	private int monthEnd;
	private int dayStart;
	private int dayEnd;
	/**
	 * Totals are ints, so no value above 2147483647 fits; the setters take whatever int they are
	 * given, negatives included.
	 */
	private int totalTime;
	private int totalCalories;
	private int totalDistance;
	private int totalSteps;
	private int totalAltitudeGain;
	/**
	 * Averages are floats and, like every other numeric field, stay 0 when never set.
	 */
	private float avgHR;
	private float avgPace;
	private float avgStrideRate;
	/**
	 * Five separate time buckets; nothing here requires them to add up to totalTime.
	 */
	private int timeInZoneBlue;
	private int timeInZoneGreen;
	private int timeInZoneYellow;
	private int timeInZoneRed;
	private int timeInZoneNoData;
	private int numOfWorkouts;
	
	/**
	 * The fields below are set and read exactly like the ones above; each one stays 0 until its
	 * setter runs.
	 */
	private float maxSpeed;
	private int numOfSprints;
	private int highIntensityDistance;
	private float maxPace;
    private float minPace;
    private int numOfReps;
    private int totalSets;
    private int totalWeight;
    /**
     * Counted separately from numOfWorkouts; the code here does not relate the two values.
     */
    private int numOfWorkoutsWithPace;
    private int totalTimeInCardio;
    private int totalDistanceInCardio;
    /**
     * The only reference field; it is null until setStartDate runs and is neither derived from nor
     * kept in step with the year, month and day fields.
     */
    private Date startDate;
    
    public int getYearStart()
    {
        return yearStart;
    }
    public void setYearStart( int yearStart )
    {
        this.yearStart = yearStart;
    }
    public int getYearEnd()
    {
        return yearEnd;
    }
    public void setYearEnd( int yearEnd )
    {
        this.yearEnd = yearEnd;
    }
    public int getMonthStart()
    {
        return monthStart;
    }
    public void setMonthStart( int monthStart )
    {
        this.monthStart = monthStart;
    }
    public int getMonthEnd()
    {
        return monthEnd;
    }
    public void setMonthEnd( int monthEnd )
    {
        this.monthEnd = monthEnd;
    }
    public int getDayStart()
    {
        return dayStart;
    }
    public void setDayStart( int dayStart )
    {
        this.dayStart = dayStart;
    }
    public int getDayEnd()
    {
        return dayEnd;
    }
    public void setDayEnd( int dayEnd )
    {
        this.dayEnd = dayEnd;
    }
    public int getTotalTime()
    {
        return totalTime;
    }
    public void setTotalTime( int totalTime )
    {
        this.totalTime = totalTime;
    }
    public int getTotalCalories()
    {
        return totalCalories;
    }
    public void setTotalCalories( int totalCalories )
    {
        this.totalCalories = totalCalories;
    }
    public int getTotalDistance()
    {
        return totalDistance;
    }
    public void setTotalDistance( int totalDistance )
    {
        this.totalDistance = totalDistance;
    }
    public int getTotalSteps()
    {
        return totalSteps;
    }
    public void setTotalSteps( int totalSteps )
    {
        this.totalSteps = totalSteps;
    }
    public int getTotalAltitudeGain()
    {
        return totalAltitudeGain;
    }
    public void setTotalAltitudeGain( int totalAltitudeGain )
    {
        this.totalAltitudeGain = totalAltitudeGain;
    }
    public float getAvgHR()
    {
        return avgHR;
    }
    public void setAvgHR( float avgHR )
    {
        this.avgHR = avgHR;
    }
    public float getAvgPace()
    {
        return avgPace;
    }
    public void setAvgPace( float avgPace )
    {
        this.avgPace = avgPace;
    }
    public float getAvgStrideRate()
    {
        return avgStrideRate;
    }
    public void setAvgStrideRate( float avgStrideRate )
    {
        this.avgStrideRate = avgStrideRate;
    }
    public int getTimeInZoneBlue()
    {
        return timeInZoneBlue;
    }
    public void setTimeInZoneBlue( int timeInZoneBlue )
    {
        this.timeInZoneBlue = timeInZoneBlue;
    }
    public int getTimeInZoneGreen()
    {
        return timeInZoneGreen;
    }
    public void setTimeInZoneGreen( int timeInZoneGreen )
    {
        this.timeInZoneGreen = timeInZoneGreen;
    }
    public int getTimeInZoneYellow()
    {
        return timeInZoneYellow;
    }
    public void setTimeInZoneYellow( int timeInZoneYellow )
    {
        this.timeInZoneYellow = timeInZoneYellow;
    }
    public int getTimeInZoneRed()
    {
        return timeInZoneRed;
    }
    public void setTimeInZoneRed( int timeInZoneRed )
    {
        this.timeInZoneRed = timeInZoneRed;
    }
    public int getTimeInZoneNoData()
    {
        return timeInZoneNoData;
    }
    public void setTimeInZoneNoData( int timeInZoneNoData )
    {
        this.timeInZoneNoData = timeInZoneNoData;
    }
    
    public int getNumOfWorkouts()
    {
        return numOfWorkouts;
    }
    public void setNumOfWorkouts( int numOfWorkouts )
    {
        this.numOfWorkouts = numOfWorkouts;
    }
    public float getMaxSpeed()
    {
        return maxSpeed;
    }
    public void setMaxSpeed( float maxSpeed )
    {
        this.maxSpeed = maxSpeed;
    }
    public int getNumOfSprints()
    {
        return numOfSprints;
    }
    public void setNumOfSprints( int numOfSprints )
    {
        this.numOfSprints = numOfSprints;
    }
    public int getHighIntensityDistance()
    {
        return highIntensityDistance;
    }
    public void setHighIntensityDistance( int highIntensityDistance )
    {
        this.highIntensityDistance = highIntensityDistance;
    }
    public float getMaxPace()
    {
        return maxPace;
    }
    public void setMaxPace( float maxPace )
    {
        this.maxPace = maxPace;
    }
    public float getMinPace()
    {
        return minPace;
    }
    public void setMinPace( float minPace )
    {
        this.minPace = minPace;
    }
    public int getNumOfReps()
    {
        return numOfReps;
    }
    public void setNumOfReps( int numOfReps )
    {
        this.numOfReps = numOfReps;
    }
    public int getTotalSets()
    {
        return totalSets;
    }
    public void setTotalSets( int totalSets )
    {
        this.totalSets = totalSets;
    }
    public int getTotalWeight()
    {
        return totalWeight;
    }
    public void setTotalWeight( int totalWeight )
    {
        this.totalWeight = totalWeight;
    }
    public int getNumOfWorkoutsWithPace()
    {
        return numOfWorkoutsWithPace;
    }
    public void setNumOfWorkoutsWithPace( int numOfWorkoutsWithPace )
    {
        this.numOfWorkoutsWithPace = numOfWorkoutsWithPace;
    }
    public int getTotalTimeInCardio()
    {
        return totalTimeInCardio;
    }
    public void setTotalTimeInCardio( int totalTimeInCardio )
    {
        this.totalTimeInCardio = totalTimeInCardio;
    }
    public int getTotalDistanceInCardio()
    {
        return totalDistanceInCardio;
    }
    public void setTotalDistanceInCardio( int totalDistanceInCardio )
    {
        this.totalDistanceInCardio = totalDistanceInCardio;
    }
    
    
    /**
     * Returns the stored Date object itself, so changing it through setTime changes this entry
     * too.
     */
    public Date getStartDate()
    {
        return startDate;
    }
    /**
     * Unlike the other setters, this returns the entry, so a caller can write
     * entry.setStartDate(date).setNumOfWorkouts(3). The Date is stored by reference, not copied.
     */
    public DownloadWorkoutHistoryStatsResultEntry setStartDate( Date startDate )
    {
        this.startDate = startDate;
        return this;
    }
    
    

}
