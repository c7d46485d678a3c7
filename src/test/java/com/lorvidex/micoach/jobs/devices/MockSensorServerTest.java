/*
 * Drives the mock sensor web server on localhost:8080 over plain HTTP and checks that the values
 * it accepts reach the app's listeners. A heart rate listener on the mock sensor and a location
 * receiver fed by the app's GPS sensor service are started first, and then the main looper is run.
 * Next the form pages are fetched and a heart rate and a speed are posted. The looper runs again
 * so that readings and fixes arrive. The shadowed location manager is what carries mock GPS fixes
 * to listeners under Robolectric.
 */
package com.lorvidex.micoach.jobs.devices;

import static com.lorvidex.micoach.jobs.devices.Ble.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.lorvidex.sensors.api.BatteryService;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.mock.server.MockSensorsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import roboguice.RoboGuice;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mock sensor web server (on the host the setting names: localhost) serves its pages and sets the heart
 * rate a sensor listener reads and the speed at which its mock GPS moves the app's GPS sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MockSensorServerTest.TestProviderLocationManager.class)
public class MockSensorServerTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    /** The phone's location service: a test provider's location goes to that provider's listeners. */
    @Implements(LocationManager.class)
    public static class TestProviderLocationManager extends ShadowLocationManager
    {
        @Implementation
        protected void setTestProviderLocation(String provider, Location location)
        {
            // Forwarding to simulateLocation delivers each location set on a test provider to the
            // listeners registered for that provider.
            simulateLocation(provider, location);
        }
    }

    @After
    public void stopServer()
    {
        // The server is reached through a static getter, so it is stopped here to keep it from
        // running into the next test.
        MockSensorsManager.getSensorService(app).stop();
    }

    /**
     * Sends the form body as a URL-encoded POST and returns the HTTP status code. The connection
     * is closed only after the status has been read.
     */
    private static int post(String path, String form) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream())
        {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    private static String get(String path) throws Exception
    {
        try (Scanner in = new Scanner(new URL("http://localhost:8080" + path).openStream(), "UTF-8"))
        {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body would make next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void heartRateAndSpeedSetOnTheServerReachTheListeners() throws Exception
    {
        // Copy-on-write lists let listeners add entries while the test later reads them.
        List<Integer> readings = new CopyOnWriteArrayList<>();
        HeartRateService hr = MockSensorsManager.getHeartRateMockSensor().obtainService(app, HeartRateService.class);
        hr.setHeartRateServiceListener(data -> readings.add(data.getHeartRate()));
        // As the existing comment notes, listening starts before the battery read connects the
        // peer.
        hr.startListening();
        // as the app's device-info controller does next to the heart rate controller: a battery read connects the peer
        MockSensorsManager.getHeartRateMockSensor().obtainService(app, BatteryService.class).readBuilder().batteryLevel()
                .build(event -> { }).read();
        // the app's GPS sensor (the phone's gps provider, which the mock server's GPS modules replace)
        List<Location> fixes = new CopyOnWriteArrayList<>();
        new SensorServiceBroadcastReceiver()
        {
            @Override
            public void receivedLocation(Sensor sensor, LocationReading data)
            {
                fixes.add(data.getLocation());
            }
        }.registerForAllEvent(app);
        GpsSensorService gps = RoboGuice.getInjector(app).getInstance(GpsSensorService.class);
        gps.startSensor(null, ProvidedService.LOCATION);
        // 1.5 s of looper time lets the listener, the battery read and the GPS sensor finish
        // starting before any value is posted.
        idle(1500);

        assertTrue(get("/heart_rate/controlled/hr.html").contains("name=\"hr\""));
        assertEquals(200, post("/heart_rate/controlled/hr.html", "hr=152"));
        // The value endpoint echoes the stored heart rate as JSON. This confirms that the post
        // took effect before the listener is checked.
        assertEquals("{\"hr\":152}", get("/heart_rate/controlled/value"));
        assertTrue(get("/location/speed/speed.html").contains("name=\"speedKmh\""));
        // Speed is posted directly to its value endpoint, while the heart rate was posted to its
        // form page.
        assertEquals(200, post("/location/speed/value", "speedKmh=18"));
        // Three seconds of looper time let the new heart rate arrive and let the mock GPS produce
        // at least two fixes.
        idle(3000);
        hr.stopListening();
        gps.stopAllSensors();

        // Only the last reading must be 152. Earlier readings may come from before the post.
        assertEquals(Integer.valueOf(152), readings.get(readings.size() - 1));
        // Two fixes are the minimum for the distance check. 18000 m / 3600 s = 5 m/s, so the 5 m
        // check expects the first two fixes one second apart.
        assertTrue(fixes.size() >= 2);
        // 18 km/h: 5 m a second
        assertEquals(5.0, fixes.get(0).distanceTo(fixes.get(1)), 0.1);
    }
}
