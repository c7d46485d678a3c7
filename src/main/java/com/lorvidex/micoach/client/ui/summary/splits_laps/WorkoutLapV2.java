/*
 * Holds the figures for one lap of a workout summary: lap and cumulated distance and time, heart
 * rate, pace, speed, and flags for the fastest and slowest lap. Every field is a boxed type, so a
 * getter returns null for any value that was never set, and unboxing that null in a caller throws
 * NullPointerException.
 */
package com.lorvidex.micoach.client.ui.summary.splits_laps;

public class WorkoutLapV2
{
    /**
     * The cumulated values cover all laps up to and including this one, while the lap values cover
     * this lap only.
     */
    Float cumulatedDistance;
    Float lapDistance;
    Long cumulatedTime;
    Long lapTime;
    Integer heartRate;
    Float pace;
    Float speed;
    /**
     * These flags are plain stored values: nothing in this class compares laps to set them, so
     * whoever fills the laps must set them.
     */
    Boolean isFastest;
    Boolean isSlowest;

    public Float getCumulatedDistance()
    {
        return cumulatedDistance;
    }

    public void setCumulatedDistance(Float cumulatedDistance)
    {
        this.cumulatedDistance = cumulatedDistance;
    }

    public Float getLapDistance()
    {
        return lapDistance;
    }

    public void setLapDistance(Float lapDistance)
    {
        this.lapDistance = lapDistance;
    }

    public Long getCumulatedTime()
    {
        return cumulatedTime;
    }

    public void setCumulatedTime(Long cumulatedTime)
    {
        this.cumulatedTime = cumulatedTime;
    }

    public Long getLapTime()
    {
        return lapTime;
    }

    public void setLapTime(Long lapTime)
    {
        this.lapTime = lapTime;
    }

    public Integer getHeartRate()
    {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate)
    {
        this.heartRate = heartRate;
    }

    public Float getPace()
    {
        return pace;
    }

    public void setPace(Float pace)
    {
        this.pace = pace;
    }

    public Float getSpeed()
    {
        return speed;
    }

    public void setSpeed(Float speed)
    {
        this.speed = speed;
    }

    public Boolean getIsFastest()
    {
        return isFastest;
    }

    public void setIsFastest(Boolean isFastest)
    {
        this.isFastest = isFastest;
    }

    public Boolean getIsSlowest()
    {
        return isSlowest;
    }

    public void setIsSlowest(Boolean isSlowest)
    {
        this.isSlowest = isSlowest;
    }
}
