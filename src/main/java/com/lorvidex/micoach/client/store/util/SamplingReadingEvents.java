/*
 * Collects speed, altitude, stride rate and heart rate samples over a window and turns them into
 * one averaged ReadingEvent. Callers feed readings through addReadingEvent or the single add
 * methods, then call getReadingEvent. That call writes the averages and clears all four lists, so
 * the next window starts empty.
 */
package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;

import java.util.ArrayList;
import java.util.List;

public class SamplingReadingEvents
{
    /**
     * The four lists hold only non-null samples, and reset empties all of them together.
     */
    List<Integer> speedArray = new ArrayList<Integer>();

    List<Integer> altitudeArray = new ArrayList<Integer>();

    List<Integer> strideRateArray = new ArrayList<Integer>();

    List<Integer> heartRateArray = new ArrayList<Integer>();

    public void reset()
    {
        this.speedArray.clear();
        this.altitudeArray.clear();
        this.strideRateArray.clear();
        this.heartRateArray.clear();
    }

    /**
     * A null value is dropped rather than stored, so each average covers only the samples actually
     * present. A channel that only ever received nulls averages to 0.
     */
    public void addHeartRate(Integer heartRate)
    {
        if (heartRate != null)
        {
            heartRateArray.add(heartRate);
        }
    }

    public void addStrideRate(Integer strideRate)
    {
        if (strideRate != null)
        {
            strideRateArray.add(strideRate);
        }
    }

    public void addSpeed(Integer speed)
    {
        if (speed != null)
        {
            speedArray.add(speed);
        }
    }

    public void addAltitude(Integer altitude)
    {
        if (altitude != null)
        {
            this.altitudeArray.add(altitude);
        }
    }

    /**
     * Sums in a float and rounds the mean with Math.round. For example, readings 120 and 121 give
     * 241 / 2 = 120.5, which rounds to 121. An empty list returns 0.
     */
    public int getAvgHeartRate()
    {
        int avgHeartRate = 0;
        if (heartRateArray.size() > 0)
        {
            float sumAvgheartRate = 0.0f;
            for (Integer heartRate : heartRateArray)
            {
                sumAvgheartRate += heartRate;
            }
            avgHeartRate = Math.round(sumAvgheartRate / heartRateArray.size());
        }
        return avgHeartRate;
    }

    public int getAvgStrideRate()
    {
        int avgStrideRate = 0;
        if (strideRateArray.size() > 0)
        {
            float sumAvgStrideRate = 0.0f;
            for (Integer strideRate : strideRateArray)
            {
                sumAvgStrideRate += strideRate;
            }
            avgStrideRate = Math.round(sumAvgStrideRate / strideRateArray.size());
        }
        return avgStrideRate;
    }

    public int getAvgSpeed()
    {
        int avgSpeed = 0;
        if (speedArray.size() > 0)
        {
            float sumAvgSpeed = 0.0f;
            for (Integer speed : speedArray)
            {
                sumAvgSpeed += speed;
            }
            avgSpeed = Math.round(sumAvgSpeed / speedArray.size());
        }
        return avgSpeed;
    }

    /**
     * For readings 100, 0, 200 the loop stops at the 0 with a sum of 0, so the result is 0 and 200
     * is never read. With no zeros, the result rounds the same way as the other averages.
     */
    public int getAvgAltitude()
    {
        int avgAltitude = 0;
        if (altitudeArray.size() > 0)
        {
            float sumAvgAltitude = 0;
            for (Integer altitude : altitudeArray)
            {
                sumAvgAltitude += altitude;
                // any zero reading makes the average altitude zero
                if (altitude == 0)
                {
                    sumAvgAltitude = 0;
                    break;
                }
            }
            avgAltitude = Math.round(sumAvgAltitude / altitudeArray.size());
        }
        return avgAltitude;
    }

    public void addReadingEvent(ReadingEvent readingEvent)
    {
        this.addAltitude(readingEvent.getAltitude());
        this.addHeartRate(readingEvent.getHrm());
        this.addSpeed(readingEvent.getSpeed());
        this.addStrideRate(readingEvent.getStrideRate());

    }

    /**
     * Fills the given event in place and also returns it. Because reset runs afterwards, a second
     * call with no new readings sets every field to 0.
     */
    public ReadingEvent getReadingEvent(ReadingEvent readingEvent)
    {
        readingEvent.setSpeed(getAvgSpeed());
        readingEvent.setAltitude(getAvgAltitude());
        readingEvent.setHrm(getAvgHeartRate());
        readingEvent.setStrideRate(getAvgStrideRate());
        reset();
        return readingEvent;
    }
}
