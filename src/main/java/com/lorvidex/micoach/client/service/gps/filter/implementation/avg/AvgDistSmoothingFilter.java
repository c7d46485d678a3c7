package com.lorvidex.micoach.client.service.gps.filter.implementation.avg;

import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SimpleSmootherResult;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.service.gps.filter.SpeedCalculator;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.smoother.implementation.calculations.GpsPoint;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Averaging Distance smoothing filter
 */

public class AvgDistSmoothingFilter implements DistanceSmoothingFilter
{
    
    // Measurement constants
    
    // This is what we use to determine if a point has strayed too far and is
    // whacking our calculations
    private static final float ERRANT_PACE_RATIO = 3.0f;
    
    // Fraction of each point's weight that is based on its reported accuracy
    private static final double UNCERTAINTY_PCT = 0.5;
    
    /**
     * Always true. With false, readings would leave the pipe at their raw positions and the
     * middle-point errant check after insertion would not run.
     */
    private static final boolean DO_PATH_SMOOTHING = true;
    
    // gpspipe declaration with default (4 max depth) settings
    private GPSPipeReading[] gpsPipe = new GPSPipeReading[4];
    
    private double e1;
    
    private double e2;
    
    private double e3;
    
    /**
     * Next free slot, 1..4. Slot 0 holds the last reading shifted out and serves only as the left
     * neighbour when smoothing slot 1. Slots 1..3 hold pending, unflushed readings.
     */
    private int gpsPipeInsertionPt;
    
    /**
     * Counts submitted readings minus a dropped first point. Only the first-point check reads it.
     */
    private int gpsPipeCount;
    
    /**
     * This is cleared after the second reading and reset() does not set it again, so the
     * first-point check runs once per instance.
     */
    private boolean gpsErrantFirstPtCheck;
    
    private SpeedCalculator recentSpeedCalc;
    
    private StoppedDeterminator stoppedDeterminator;
    
    private SmoothedReadingReceiver receiver;
    
    private GpsReading lastSmoothedReading;
    
    private static Logger LOGGER = LoggerFactory.getLogger(AvgDistSmoothingFilter.class);
    
    /**
     * Constructor, building a DistanceSmoothingFilter with some algorithm
     * parameters. The params are the three weight and variance reducing
     * coefficients and sum to 1. For instance: e1 = .25; e2 = .5; e3 = .25;
     */
    private AvgDistSmoothingFilter(double e1, double e2, double e3)
    {
        
        // set parameters
        this.e1 = e1;
        this.e2 = e2;
        this.e3 = e3;
        
        // initialize the gps pipe
        for (int i = 0; i < 4; i++)
        {
            gpsPipe[i] = null;
        }
        
        // Start at 1 because slot 0 stays null until the first shift, which is why slot 1 is
        // re-smoothed only once slot 0 is set.
        gpsPipeInsertionPt = 1;
        gpsPipeCount = 0;
        gpsErrantFirstPtCheck = true;
        
    }
    
    /**
     * Constructor, building a DistanceSmoothingFilter with the default
     * coefficients e1 = .25; e2 = .5; e3 = .25;
     * 
     * @param speedCalculator
     *            - calculator for the recent speed
     * @param stoppedDeterminator
     *            - determinator receiving the current speed and readings
     */
    @Inject
    public AvgDistSmoothingFilter(SpeedCalculator speedCalculator, StoppedDeterminator stoppedDeterminator)
    {
        this(0.25, 0.5, 0.25); // these e params will get/retain center weight
                               // without being heavily biased by variance
        
        this.recentSpeedCalc = speedCalculator;
        this.stoppedDeterminator = stoppedDeterminator;
    }
    
    /**
     * Shifts the gps pipe left one spot when it is full. The entry at 1 is
     * flushed to the receiver and moves to position 0, all other points are
     * shifted one position down.
     */
    private void gpsPipeShiftLeft()
    {
        // This acts only when slots 1..3 are all taken. Afterwards the insertion point is 3, so a
        // caller can write slot 3 without running past the 4-entry array.
        if (gpsPipeInsertionPt >= 4)
        {
            flushReading(gpsPipe[1]);
            gpsPipe[0] = gpsPipe[1];
            gpsPipe[1] = gpsPipe[2];
            gpsPipe[2] = gpsPipe[3];
            
            // if we run out of push calls, this is where the new value will
            // go.
            gpsPipeInsertionPt = 3; // make sure the pipe doesn't
            // over-flow
        }
    }
    
    /**
     * Flushes whatever is left in the pipe to the receiver and prepares the
     * pipe for further use.
     */
    private void gpsPipeFlush()
    {
        boolean lastPtIsErrant = false;
        
        // This leaves at most slots 1 and 2 pending, so the checks below cover every unflushed
        // reading.
        gpsPipeShiftLeft();
        
        // check last reading for errancy
        if (gpsPipeInsertionPt >= 3)
        {
            // if the current reading is 10 meters away from the last reading, then
            // skip flushing it to prevent weird values, taking the last reading as starting point
            if (UtilsMath.latLonDistance(
                gpsPipe[1].fRawReading.getLatitude(), gpsPipe[1].fRawReading.getLongitude(),
                gpsPipe[2].fRawReading.getLatitude(), gpsPipe[2].fRawReading.getLongitude()) > 10.0f)
                {
                // A newest reading that jumped is dropped rather than flushed, and it never
                // reaches recentSpeedCalc.
                lastPtIsErrant = true;
                }
            else
                {
                lastPtIsErrant = false;
                }
        }
        
        // keep the least recent, then flush the remaining 2 from the pipe.
        if (gpsPipeInsertionPt >= 2)
        {
            // Flushed readings feed recentSpeedCalc with their smoothed position, after it already
            // saw the raw one on submit.
            flushReading(gpsPipe[1]);
            // use it for recent speed calculation
            recentSpeedCalc.addGpsReading(gpsPipe[1].fSmoothedReading);
        }
        
        // and keep the most recent as long as not very errant
        if ((gpsPipeInsertionPt >= 3) && !lastPtIsErrant)
        {
            flushReading(gpsPipe[2]);
            // use it for recent speed calculation
            recentSpeedCalc.addGpsReading(gpsPipe[2].fSmoothedReading);
        }
        
        // re-initialize the pipe insertion point.
        gpsPipeInsertionPt = 1;
        gpsPipe[0] = null;
        
    }
    
    /**
     * Smooths the reading at position pp between its two neighbours, using
     * the coefficients e1, e2 & e3 and the reported accuracy of the three
     * raw readings to weight their lat/lng values. Nothing is smoothed if the
     * point has the same position as one of its neighbours.
     * 
     * @param pp
     *            - position of the reading in the pipe
     */
    private void gpsPipeSmoothReading(int pp)
    {
        double u1, u2, u3; // reciprocal uncertainties of the three points
        double u, w1, w2, w3; // the weight factors
        double v, v1, v2, v3; // the resulting weight factors per point
        double lat1, lat2, lat3, lng1, lng2, lng3;
        
        boolean divByZero = false;
        
        // if everything is as it should be try smoothing
        if (!((gpsPipe[pp - 1].fRawReading.getLatitude() == gpsPipe[pp].fRawReading.getLatitude()) && (gpsPipe[pp - 1].fRawReading
            .getLongitude() == gpsPipe[pp].fRawReading.getLongitude()))
            && !((gpsPipe[pp].fRawReading.getLatitude() == gpsPipe[pp + 1].fRawReading.getLatitude()) && (gpsPipe[pp].fRawReading
                .getLongitude() == gpsPipe[pp + 1].fRawReading.getLongitude())))
        {
            // 1st: calculate uncertainty reciprocals
            if (gpsPipe[pp - 1].fRawReading.getAccuracy() != 0)
            {
                // 1/u^2
                double uiSquared = (gpsPipe[pp - 1].fRawReading.getAccuracy() * gpsPipe[pp - 1].fRawReading.getAccuracy());
                u1 = (1 / uiSquared);
            }
            else
            {
                // An accuracy of 0 gets the same weight as an accuracy of 10.
                u1 = .01; // small but not huge
            }
            
            if (gpsPipe[pp].fRawReading.getAccuracy() != 0)
            {
                // 1/u^2
                double uiSquared = (gpsPipe[pp].fRawReading.getAccuracy() * gpsPipe[pp].fRawReading.getAccuracy());
                u2 = (1 / uiSquared);
            }
            else
            {
                u2 = .01; // small but not huge
            }
            
            if (gpsPipe[pp + 1].fRawReading.getAccuracy() != 0)
            {
                // 1/u^2
                double uiSquared = (gpsPipe[pp + 1].fRawReading.getAccuracy() * gpsPipe[pp + 1].fRawReading.getAccuracy());
                u3 = (1 / uiSquared);
            }
            else
            {
                u3 = .01; // small but not huge
            }
            
            // 2nd: build the uncertainty proportional weight factors
            u = (u1 + u2 + u3);
            
            if (u != 0)
            {
                // Half of each weight follows accuracy and half is a flat 1/6. Example: accuracies
                // 5, 10, 5 give u = .04, .01, .04 and w = .389, .222, .389. With e = .25, .5, .25
                // this yields v = .318, .364, .318, which sum to 1.
                w1 = ((u1 / u) * (UNCERTAINTY_PCT)) + ((1 - UNCERTAINTY_PCT) / 3);
                w2 = ((u2 / u) * (UNCERTAINTY_PCT)) + ((1 - UNCERTAINTY_PCT) / 3);
                w3 = ((u3 / u) * (UNCERTAINTY_PCT)) + ((1 - UNCERTAINTY_PCT) / 3);
                
                // 3rd - now can build real weight factors per actual point
                v = (e1 * w1) + (e2 * w2) + (e3 * w3);
                
                if (v != 0)
                {
                    v1 = (e1 * w1) / (v);
                    v2 = (e2 * w2) / (v);
                    v3 = (e3 * w3) / (v);
                    
                    // apply the weighted average to the smoothed reading
                    lat1 = (v1 * gpsPipe[pp - 1].fRawReading.getLatitude());
                    lat2 = (v2 * gpsPipe[pp].fRawReading.getLatitude());
                    lat3 = (v3 * gpsPipe[pp + 1].fRawReading.getLatitude());
                    
                    // Only the middle's smoothed copy is written and the neighbours are read raw,
                    // so smoothing one slot never feeds into another.
                    gpsPipe[pp].fSmoothedReading.setLatitude(lat1 + lat2 + lat3);
                    
                    lng1 = (v1 * gpsPipe[pp - 1].fRawReading.getLongitude());
                    lng2 = (v2 * gpsPipe[pp].fRawReading.getLongitude());
                    lng3 = (v3 * gpsPipe[pp + 1].fRawReading.getLongitude());
                    
                    gpsPipe[pp].fSmoothedReading.setLongitude(lng1 + lng2 + lng3);
                }
                else
                {
                    divByZero = true;
                }
            }
            else
            {
                divByZero = true;
            }
            // if there was a div by zero, let's just do a 0-variance average.
            if (divByZero)
            {
                // Fallback: a plain unweighted mean of the three raw positions.
                gpsPipe[pp].fSmoothedReading.setLatitude((gpsPipe[pp - 1].fRawReading.getLatitude() / 3) + (gpsPipe[pp].fRawReading.getLatitude() / 3)
                    + (gpsPipe[pp + 1].fRawReading.getLatitude() / 3));
                gpsPipe[pp].fSmoothedReading
                    .setLongitude((gpsPipe[pp - 1].fRawReading.getLongitude() / 3) + (gpsPipe[pp].fRawReading.getLongitude() / 3)
                        + (gpsPipe[pp + 1].fRawReading.getLongitude() / 3));
            }
        }
    }
    
    /**
     * Determines whether the middle filter reading is spurious or errant
     * given the ones on either side.
     */
    private boolean gpsPipeMiddleReadingIsErrant(GPSPipeReading before, GPSPipeReading middle, GPSPipeReading after, float errantPaceRatio)
    {
        float time1, time2, timeTot;
        float distance1, distance2, distanceTot;
        float pace1, pace2, paceTot;
        boolean middleReadingIsErrant = false;
        
        // first make sure there are no screwy timestamps coming in.
        // better to throw out the sample outright than to have it jam up
        // the works and cause an exception downstream.
        time1 = middle.fRawReading.getTimestamp() - before.fRawReading.getTimestamp();
        time2 = after.fRawReading.getTimestamp() - middle.fRawReading.getTimestamp();
        timeTot = after.fRawReading.getTimestamp() - before.fRawReading.getTimestamp();
        
        // we work in millis, so if anything comes in less than 1 moment,
        // something is amiss.
        if ((time1 <= 0) || (time2 <= 0) || (timeTot <= 0))
        {
            middleReadingIsErrant = true;
        }
        else
        {
        
            distance1 = UtilsMath.latLonDistance(before.fRawReading.getLatitude(), before.fRawReading.getLongitude(), middle.fRawReading.getLatitude(), middle.fRawReading.getLongitude());
            
            distance2 = UtilsMath.latLonDistance(middle.fRawReading.getLatitude(), middle.fRawReading.getLongitude(), after.fRawReading.getLatitude(), after.fRawReading.getLongitude());
            
            distanceTot = UtilsMath.latLonDistance(before.fRawReading.getLatitude(), before.fRawReading.getLongitude(), after.fRawReading.getLatitude(), after.fRawReading.getLongitude());
            
            // now calculate the paces
            pace1 = (distance1 / time1);
            pace2 = (distance2 / time2);
            paceTot = (distanceTot / timeTot);
            
            // avoid dividing by zero
            if (paceTot == 0)
            {
                // When the two ends are at the same spot, the middle is never marked errant.
                middleReadingIsErrant = false;
            }
            else
            {
                float paceRatio1, paceRatio2;
            
                paceRatio1 = (pace1 / paceTot);
                paceRatio2 = (pace2 / paceTot);
                
                // Example: 100 m and then 100 m, each in 1 s, but only 10 m between the ends over
                // 2 s. Then ratio1 = 0.1/0.005 = 20 > 3 and 100 > 10, so the middle is errant. A
                // pace spike alone is not enough; the leg must also be longer than the whole span.
                if (paceRatio1 > errantPaceRatio)
                {
                    if (distance1 > distanceTot)
                    {
                        middleReadingIsErrant = true;
                    }
                    else
                    {
                    
                        // this means we are not in cadence but we've been
                        // in a speed spike
                        // self-correcting down so leave the point
                    }
                }
                else if (paceRatio2 > errantPaceRatio)
                {
                    if (distance2 > distanceTot)
                    {
                        middleReadingIsErrant = true;
                    }
                    else
                    {
                    
                        // we are probably recovering from a speed spike.
                        // leave the point, accept the lag
                    }
                }
            }
            
        }
        
        return middleReadingIsErrant;
        
    }
    
    @Override
    public synchronized void reset()
    {
        // flush in case we have good data in pipe
        gpsPipeFlush();
        // now erase the slate
        recentSpeedCalc.reset();
        stoppedDeterminator.reset();
    }
    
    @Override
    public synchronized void submitForDistanceSmoothing(GpsReading rawReading)
    {
        try
        {
            LOGGER.debug("submit for distance smoothing");
            gpsPipeCount++;
            
            // first for non-deterministic phone restarts, etc. Make sure
            // it's only after second point
            // when we can first look at dist/time
            if (gpsErrantFirstPtCheck && (gpsPipeCount == 2) && (gpsPipeInsertionPt == 2))
            {
                float f, duration, distance, phoneDuration;
                
                distance = UtilsMath.latLonDistance(gpsPipe[1].fRawReading.getLatitude(), gpsPipe[1].fRawReading.getLongitude(),
                    rawReading.getLatitude(), rawReading.getLongitude());
                
                duration = (rawReading.getTimestamp() - gpsPipe[1].fRawReading.getTimestamp()) / (float) 1000;
                if (duration != 0)
                {
                    f = distance / duration;
                }
                else
                {
                    f = 0;
                }
                
                phoneDuration = (rawReading.getPhoneTimestamp() - gpsPipe[1].fRawReading.getPhoneTimestamp()) / (float) 1000;
                
                // too fast for the distance covered, or the gps and phone
                // durations differ by more than 10 minutes: adjust the phone
                // ts and drop the first point
                if ((((distance > 1) && (f > (100f / 3600f))))
                    ||
                    (f > (500f / 3600f)) ||
                    (Math.abs(duration - phoneDuration) > (10 * 60)))
                {
                    // This mutates the caller's reading. With the insertion point back at 1, the
                    // new reading overwrites slot 1 and replaces the dropped first point.
                    rawReading.setPhoneTimestamp(gpsPipe[1].fRawReading.getPhoneTimestamp());
                    
                    gpsPipeInsertionPt = 1;
                    gpsPipeCount--;
                }
                
                gpsErrantFirstPtCheck = false;
            }// end gps pipe errant check
            
            // errant reading check if the pipe is full: if the last point in
            // the pipe is errant given its neighbours, it gets replaced by
            // the new reading.
            if (gpsPipeInsertionPt >= 4)
            {
            
                GPSPipeReading newPt = new GPSPipeReading(rawReading);
                
                if (gpsPipeMiddleReadingIsErrant(gpsPipe[2], gpsPipe[3], newPt, ERRANT_PACE_RATIO))
                {
                    // effectively removes last point in chain.
                    gpsPipeInsertionPt = 3;
                }
            } // end check for errant point based on surrounding points
            
            // Speed comes from the raw position, before any collapse below.
            recentSpeedCalc.addGpsReading(rawReading);
            
            float speed = recentSpeedCalc.getSpeed();
            if (speed > 0)
            {
                // Speeds of zero or less are not reported, but the reading always is.
                stoppedDeterminator.reportCurrentSpeed(speed);
            }
            
            stoppedDeterminator.reportNextGPSReading(rawReading);
            
            // if there is no speed, the current reading takes the position
            // of the previous one in the pipe
            boolean collapsedClosePt = false;
            int stompPt = gpsPipeInsertionPt;
            // This needs a previous pending slot to copy from. On an empty pipe the reading is
            // kept as it is.
            if (stompPt >= 2)
            {
                if ((speed <= 0))
                {
                    // This mutates the caller's reading. A stationary fix takes the previous
                    // slot's position, accuracy and altitude, so it adds no distance, and the
                    // speed calculator starts over.
                    rawReading.setLatitude(gpsPipe[stompPt - 1].fRawReading.getLatitude());
                    rawReading.setLongitude(gpsPipe[stompPt - 1].fRawReading.getLongitude());
                    
                    rawReading.setAccuracy(gpsPipe[stompPt - 1].fRawReading.getAccuracy());
                    rawReading.setAltitude(gpsPipe[stompPt - 1].fRawReading.getAltitude());
                    
                    recentSpeedCalc.reset();
                    
                    collapsedClosePt = true;
                }
            }// end if we can compare the point with its previous point.
            
            // Shift before inserting: a full pipe flushes slot 1 and frees slot 3. The pipe stores
            // a copy, so later changes to rawReading do not reach it.
            gpsPipeShiftLeft();
            // fill in the gps pipe right fields for smoothing.
            gpsPipe[gpsPipeInsertionPt] = new GPSPipeReading(rawReading);
            gpsPipeInsertionPt++;
            
            if (DO_PATH_SMOOTHING)
            {
                // When the pipe is full and the middle (slot 2) is errant, the newest reading
                // replaces it and slot 1 is re-smoothed against slot 0 and the new slot 2. Slot 0
                // is null before the first shift.
                if (!collapsedClosePt &&
                    (gpsPipeInsertionPt >= 4) &&
                    gpsPipeMiddleReadingIsErrant(gpsPipe[1], gpsPipe[2], gpsPipe[3], ERRANT_PACE_RATIO))
                {
                    gpsPipe[2] = gpsPipe[3];
                    gpsPipeInsertionPt = 3;
                    if (gpsPipe[0] != null)
                    {
                        gpsPipeSmoothReading(1);
                    }
                    
                } // end errant/spurious point smoothing
                
                // and smooth the middle (even if the most recent is later
                // thrown out).
                if ((gpsPipeInsertionPt >= 4) && !collapsedClosePt)
                {
                    // Slot 3 waits for a right neighbour. After an errant removal only slots 1..2
                    // are pending, so slot 2 waits too.
                    gpsPipeSmoothReading(2);
                }
            }
            
        }
        catch (Exception e)
        {
            // Exceptions are logged and reported, not rethrown. The reading is lost and the pipe
            // keeps whatever state it had reached.
            LoggerFactory.getLogger(getClass()).error("Unable to process GPS reading.", e);
            ReportUtil.logHandledException(new IllegalGPStateException(e));
        }
    }
    
    @Override
    public void setReceiver(SmoothedReadingReceiver receiver)
    {
        this.receiver = receiver;
        
    }
    
    // helper methods
    private static class GPSPipeReading
    {
        public GpsReading fRawReading; // the gps data that was read
        
        public GpsReading fSmoothedReading; // the smoothed values.
        
        /**
         * Creates the gps pipe reading for a new raw fix location. Sets
         * the fRawReading to a copy of the input and the fSmoothedReading
         * to a copy of that.
         */
        public GPSPipeReading(GpsReading rawFix)
        {
            fRawReading = GpsReading.copy(rawFix);
            fSmoothedReading = GpsReading.copy(fRawReading);
        }
    }
    
    private void flushReading(GPSPipeReading pipeReading)
    {
        if (receiver != null)
        {
            GpsReading gpsReading = pipeReading.fSmoothedReading;
          
            // When the smoothed point matches the last one sent (per GpsPoint.isSamePoint), the
            // raw reading is sent instead.
            if (isSamePoint(pipeReading.fSmoothedReading, lastSmoothedReading))
            {
                gpsReading = pipeReading.fRawReading;
            }
            
            SimpleSmootherResult simpleSmootherResult = new SimpleSmootherResult(gpsReading);
            // Raw speed always comes from the raw fix, even when the smoothed position is sent.
            simpleSmootherResult.setRawSpeed(pipeReading.fRawReading.getSpeed());
            receiver.acceptSmoothedReading(simpleSmootherResult);
            lastSmoothedReading = gpsReading;
            
            LOGGER.debug("flush gps reading point: {}, {}", gpsReading.getLatitude(), gpsReading.getLongitude());
        }
        else
        {
            // Without a receiver the reading is lost and lastSmoothedReading is not updated.
            ReportUtil.logHandledException(new IllegalGPStateException("flushReading() receiver not set."));
        }
    }
    
    private boolean isSamePoint(GpsReading p1, GpsReading p2)
    {
        return GpsPoint.isSamePoint(p1, p2);
    }
}
