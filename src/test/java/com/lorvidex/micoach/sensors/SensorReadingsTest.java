/*
 * Drives the GPS sensor service and a mock heart-rate monitor through the app's sensor services
 * and reads what they send through a sensor receiver that is never registered. The services'
 * broadcasts are collected by Robolectric and handed to the receiver by deliverBroadcasts, whose
 * callbacks append to the lists the tests check. GPS fixes come from the shadow LocationManager,
 * while the mock monitor runs on its own stub sensor thread, whose looper the test advances. A
 * last test checks that a sensor runnable skips its code once its controller context has no
 * sensor.
 */
package com.lorvidex.micoach.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import roboguice.RoboGuice;

/** GPS fixes and mock heart-rate readings through the sensor services, read back by the app's sensor receiver. */
@RunWith(RobolectricTestRunner.class)
public class SensorReadingsTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One line per callback, such as "found GPS" or "started Mock HRM blue", in the order the
     * broadcasts were delivered.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Sensors in the order they were found; tests start found.get(0) or look one up by name.
     */
    private final List<Sensor> found = new ArrayList<>();

    /**
     * Location readings and heart-rate lines ("name rate") in arrival order.
     */
    private final List<Object> data = new ArrayList<>();

    private final Injector injector = RoboGuice.getInjector(app);

    /**
     * Overrides only the callbacks the tests record; the base class's onReceive turns each
     * broadcast into one of these calls.
     */
    private final SensorServiceBroadcastReceiver receiver = new SensorServiceBroadcastReceiver()
    {
        @Override
        public void sensorFound(Sensor sensor)
        {
            events.add("found " + sensor.getName());
            found.add(sensor);
        }

        @Override
        public void sensorStarted(Sensor sensor)
        {
            events.add("started " + sensor.getName());
        }

        @Override
        public void sensorStopped(Sensor sensor)
        {
            events.add("stopped " + sensor.getName());
        }

        @Override
        public void receivedLocation(Sensor sensor, LocationReading reading)
        {
            data.add(reading.getLocation());
        }

        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData heartRate)
        {
            data.add(sensor.getName() + " " + heartRate.getHeartRate());
        }
    };

    @Test
    public void gpsFixIsReportedAsALocationReadingOfTheStartedGpsSensor()
    {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for the search to find a GPS sensor.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsSensorService gps = injector.getInstance(SensorServiceProvider.class).getGpsSensorService();
        gps.startSearch(null);
        // The search's broadcasts are delivered here so found holds the GPS sensor before it is
        // started.
        deliverBroadcasts();
        gps.startSensor(found.get(0), ProvidedService.LOCATION);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.05);
        fix.setLongitude(14.5);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the registered listeners; idling the main looper runs what
        // they posted, and the broadcasts are then delivered.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        deliverBroadcasts();
        gps.stopSensor(found.get(0));

        // Exactly these two events: stopSensor is called after the last delivery, so no stopped
        // event reaches the receiver.
        assertEquals(Arrays.asList("found GPS", "started GPS"), events);
        Location reported = (Location) data.get(0);
        assertEquals(46.05, reported.getLatitude(), 1e-9);
        // a fix without accuracy gets 1 m, so the recording does not take it for invalid
        assertEquals(1f, reported.getAccuracy(), 0f);
    }

    @Test
    public void mockHeartRateMonitorIsFoundStartedAndSendsItsRate() throws Exception
    {
        // The mock service is bound under the name BATELLI_MOCK.
        SensorService stub = injector.getInstance(Key.get(SensorService.class, Names.named("BATELLI_MOCK")));
        stub.enableService();
        stub.startSearch(EnumSet.of(SensorServiceFilter.HRM));
        Looper looper = stubLooper();
        // The mock search runs on the stub sensor thread, so that thread's looper clock is moved 8
        // s for its scan to finish.
        shadowOf(looper).idleFor(Duration.ofSeconds(8));
        deliverBroadcasts();
        // Throws if the blue mock was not found in the HRM search.
        Sensor blue = found.stream().filter(s -> s.getName().equals("Mock HRM blue")).findFirst().get();
        // the speed cell mock is not a heart-rate monitor
        assertFalse(events.contains("found Mock speed cell random"));

        stub.startSensor(blue, ProvidedService.HEART_RATE);
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        // The rate may be sent from the stub thread, so this polls in real time, up to 50 × 100 ms
        // = 5 s, delivering broadcasts each time.
        for (int i = 0; i < 50 && data.isEmpty(); i++)
        {
            Thread.sleep(100);
            deliverBroadcasts();
        }
        stub.stopSensor(blue);
        stub.disableService();
        deliverBroadcasts();

        // The first data item must be the blue mock's rate of 110.
        assertEquals("Mock HRM blue 110", data.get(0));
        // Only the last two events are checked, so any found events from the search may come
        // before them.
        assertEquals(Arrays.asList("started Mock HRM blue", "stopped Mock HRM blue"),
            events.subList(events.size() - 2, events.size()));
    }

    private static Looper stubLooper()
    {
        // Finds the live thread named StubSensorThread among all JVM threads and returns its
        // looper; fails when none exists.
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getName().equals("StubSensorThread") && thread.isAlive())
            {
                return ((HandlerThread) thread).getLooper();
            }
        }
        throw new AssertionError("no stub sensor thread");
    }

    /**
     * Hands the sent broadcasts to the app's receiver (Robolectric mixes up the results of ordered
     * broadcasts queued for one receiver, so they are not delivered through registration).
     */
    private void deliverBroadcasts()
    {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent)
        {
            // Each sent intent is handed to onReceive in send order, then the list is cleared.
            receiver.onReceive(app, intent);
        }
        sent.clear();
    }

    @Test
    public void sensorRunnableSkipsItsCodeOnceTheControllerContextIsReleased()
    {
        // a controller context without sensor and provided service, as after its controller let go of the sensor
        com.lorvidex.micoach.sensors.service.GoogleLEControllerContext released =
            (com.lorvidex.micoach.sensors.service.GoogleLEControllerContext) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(),
                new Class<?>[] {com.lorvidex.micoach.sensors.service.GoogleLEControllerContext.class},
                (proxy, method, args) -> null);
        List<String> ran = new ArrayList<>();
        // The proxy answers every call with null, so the context reports no sensor and no provided
        // service.
        new com.lorvidex.micoach.sensors.util.SensorRunnable(released)
        {
            @Override
            public void runConnected()
            {
                ran.add("ran");
            }
        }.run();

        // runConnected must not have run, so the list is still empty.
        assertEquals(new ArrayList<String>(), ran);
    }
}
