/*
 * Tests GPS smoothing of a synthetic run moving north in equal one-second steps. The first test
 * feeds readings through the injected LocationProcessor into the SmoothedGpsReadingQueue and
 * checks that the drained path leaves out a sideways jump and an inaccurate fix. The other two
 * drive RtsKalmanImpl directly: its estimate must react to the newest fix and must trail a steady
 * walk by three steps.
 */
package com.lorvidex.micoach.client.service.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.service.gps.receiver.recording.LocationProcessor;
import com.lorvidex.micoach.client.service.gps.receiver.recording.SmoothedGpsReadingQueue;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.RtsKalmanImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/** A run's GPS readings go through the recording LocationProcessor, the path filter the app binds and its queue. */
@RunWith(RobolectricTestRunner.class)
public class GpsPathSmoothingTest
{
    /**
     * The track starts at LAT0, LON0 and changes only in latitude. The 111195 in STEP is metres
     * per degree of latitude, so STEP is about 2.7e-5 degrees.
     */
    private static final double LAT0 = 46.05;
    private static final double LON0 = 14.5;
    /** 3 m north per second. */
    private static final double STEP = 3 / 111195.0;

    @Test
    public void jumpAndInaccurateFixAreLeftOutOfTheSmoothedPath()
    {
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        LocationProcessor processor = injector.getInstance(LocationProcessor.class);
        SmoothedGpsReadingQueue queue = injector.getInstance(SmoothedGpsReadingQueue.class);
        // Recording must be started with the queue before process is called, because smoothed
        // readings are delivered into that queue.
        processor.onStartGpsRecording(queue);

        for (int i = 0; i < 12; i++)
        {
            boolean jump = i == 6;
            // Twelve fixes one second apart. Fix 6 is shifted 0.002° east, about 154 m at this
            // latitude (0.002 × 111195 × cos 46.05°), and fix 9 reports accuracy 50 against 5 for
            // the rest.
            processor.process(reading(i, jump ? LON0 + 0.002 : LON0, i == 9 ? 50 : 5));
        }
        // the filter holds the latest readings back until it is reset
        processor.restart();

        List<GpsReading> path = new ArrayList<>();
        // Drains the queue until it returns null.
        for (SmootherResult r = queue.getAvailableSmoothedReading(); r != null; r = queue.getAvailableSmoothedReading())
        {
            path.add(r.getSmoothedReading());
        }
        // More than half of the twelve fixes must come through. Each smoothed point must stay
        // within 1e-5° of LON0 (about 0.8 m here), have accuracy under 30 so fix 9 is excluded,
        // and have a strictly rising latitude.
        assertTrue(path.size() > 5);
        double lastLat = 0;
        for (GpsReading r : path)
        {
            assertEquals(LON0, r.getLongitude(), 1e-5);
            assertTrue(r.getAccuracy() < 30);
            assertTrue(r.getLatitude() > lastLat);
            lastLat = r.getLatitude();
        }
        // The last point must match fix 11 within 1e-6° (about 0.1 m); without the restart above,
        // the held-back fixes would be missing.
        assertEquals(LAT0 + 11 * STEP, lastLat, 1e-6);
    }

    private static GpsReading reading(int second, double lon, float accuracy)
    {
        GpsReading r = GpsReading.empty();
        // Timestamps start at a fixed base and step by 1000 ms; the phone timestamp is set equal
        // to the fix timestamp.
        r.setTimestamp(1_700_000_000_000L + second * 1000L);
        r.setPhoneTimestamp(r.getTimestamp());
        r.setLatitude(LAT0 + second * STEP);
        r.setLongitude(lon);
        r.setAccuracy(accuracy);
        // A speed of 3 agrees with STEP's 3 m per second.
        r.setSpeed(3);
        return r;
    }

    @Test
    public void newestFixMovesTheKalmanEstimate()
    {
        // Two runners walk 3 m north per second; at the tenth fix one has stopped, the other goes on.
        RtsKalmanImpl stopped = new RtsKalmanImpl();
        RtsKalmanImpl going = new RtsKalmanImpl();
        stopped.initialize(LAT0, LON0, 0);
        going.initialize(LAT0, LON0, 0);
        for (int i = 1; i < 10; i++)
        {
            stopped.iterate(LAT0 + i * STEP, LON0, 0, 1);
            going.iterate(LAT0 + i * STEP, LON0, 0, 1);
        }
        stopped.iterate(LAT0 + 9 * STEP, LON0, 0, 1);
        going.iterate(LAT0 + 10 * STEP, LON0, 0, 1);
        // After nine identical fixes, the tenth differs by one STEP (about 3 m). assertNotEquals
        // requires the latitude estimates to differ by more than 1e-7° (about 1 cm).
        assertNotEquals(stopped.getEstimatedPosition()[0], going.getEstimatedPosition()[0], 1e-7);
    }

    @Test
    public void kalmanEstimateKeepsToASteadyWalk()
    {
        // 3 m north per second; after ten fixes the smoother reports the point three seconds back.
        RtsKalmanImpl smoother = new RtsKalmanImpl();
        smoother.initialize(LAT0, LON0, 0);
        for (int i = 1; i <= 10; i++)
        {
            smoother.iterate(LAT0 + i * STEP, LON0, 0, 1);
        }
        // The estimate must equal fix 7 within 5e-7° of latitude, about 5.6 cm.
        assertEquals(LAT0 + 7 * STEP, smoother.getEstimatedPosition()[0], 5e-7);
    }
}
