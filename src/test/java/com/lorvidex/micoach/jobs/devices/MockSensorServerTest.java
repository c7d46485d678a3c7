package com.lorvidex.micoach.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorvidex.sensors.api.BatteryService;
import com.lorvidex.sensors.api.HeartRateService;
import com.lorvidex.sensors.mock.server.MockSensorsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 54: the mock sensor web server (on the host the setting names: localhost) sets the heart rate a sensor listener
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MockSensorServerTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer()
    {
        MockSensorsManager.getSensorService(app).stop();
    }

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

    @Test
    public void heartRateSetOnTheServerReachesTheListener() throws Exception
    {
        List<Integer> readings = new CopyOnWriteArrayList<>();
        HeartRateService hr = MockSensorsManager.getHeartRateMockSensor().obtainService(app, HeartRateService.class);
        hr.setHeartRateServiceListener(data -> readings.add(data.getHeartRate()));
        hr.startListening();
        // as the app's device-info controller does next to the heart rate controller: a battery read connects the peer
        MockSensorsManager.getHeartRateMockSensor().obtainService(app, BatteryService.class).readBuilder().batteryLevel()
                .build(event -> { }).read();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        post("/heart_rate/controlled/hr.html", "hr=152");
        try (java.util.Scanner in = new java.util.Scanner(new URL("http://localhost:8080/heart_rate/controlled/value").openStream()))
        {
            assertEquals("{\"hr\":152}", in.nextLine());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        hr.stopListening();
        assertEquals(Integer.valueOf(152), readings.get(readings.size() - 1));
    }
}
