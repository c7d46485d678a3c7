/*
 * Drives a whole workout start in Robolectric against a simulated Bluetooth LE wristband, then
 * checks the recording screen's second-screen panel and what the band received. The device's
 * address gets a connection interceptor, connected, which builds the band's GATT services on every
 * connection and keeps each GATT in gatts for the final check on written bytes. The private run
 * loop hands each started service to FreeRun's instance one at a time while idling the main
 * looper, and sent reads the band peer's log to learn which operations finished. The shadow from
 * the config keeps ordered broadcasts from sharing one pending result.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import roboguice.RoboGuice;

/** With a paired wristband, a workout connects to it as a second screen and sends it the workout's data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneResultPerDelivery.class)
public class SecondScreenTest
{
    private static final String ADDRESS = "00:11:22:33:44:66";

    /**
     * Set fresh in startServer before each test and stopped after it, so no test reuses another's
     * server.
     */
    private StubServer server;

    /**
     * One entry per connection, in connection order; a reconnect adds another, which is why the
     * last one is read at the end of the test.
     */
    private final List<BluetoothGatt> gatts = new ArrayList<>();

    /**
     * Owns the service instances that run hands intents to, so the same service object is reused
     * across rounds.
     */
    private final FreeRun run = new FreeRun();

    @Before
    public void startServer() throws Exception
    {
        server = FreeRun.startServer();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private static UUID uuid16(int id)
    {
        // Places a 16-bit id on the Bluetooth base UUID, e.g. 0x180D gives
        // 0000180d-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    private static UUID fitSmart(int id)
    {
        // Upper-case hex here versus lower-case in uuid16 makes no difference, as UUID.fromString
        // accepts either case; fitSmart(3) gives 77470003-0f6e-4df7-f5ff-343bc8e49246.
        return UUID.fromString(String.format("7747%04X-0f6e-4df7-f5ff-343bc8e49246", id));
    }

    private static BluetoothGattService service(UUID id, Object... characteristics)
    {
        BluetoothGattService service = new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The arguments come in pairs of characteristic UUID and value, so an odd count fails on
        // the missing value and a non-UUID first element fails its cast.
        for (int i = 0; i < characteristics.length; i += 2)
        {
            Object value = characteristics[i + 1];
            // A null value marks a live characteristic the app subscribes to and writes; any other
            // value is a fixed read-only one.
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) characteristics[i],
                    value == null ? BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                            : BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if (value == null)
            {
                // 0x2902 is the standard client characteristic configuration descriptor, which a
                // client writes to switch notifications on, so a notify characteristic without it
                // could not be subscribed.
                c.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            else
            {
                // A String becomes its bytes in the platform charset; anything else must already
                // be a byte array.
                c.setValue(value instanceof String ? ((String) value).getBytes() : (byte[]) value);
            }
            service.addCharacteristic(c);
        }
        return service;
    }

    /** The wristband's side of a connection: device information, its FitSmart service, heart rate, battery. */
    private void connected(BluetoothGatt gatt)
    {
        gatts.add(gatt);
        // Four services: device information with its text fields, the band's own service with two
        // notify characteristics, heart rate measurement as a notify characteristic, and battery
        // level with a fixed value of 90.
        BluetoothGattService[] services = {
                service(uuid16(0x180A), uuid16(0x2A29), "adidas", uuid16(0x2A24), "FIT SMART", uuid16(0x2A25), "FS0001234",
                        uuid16(0x2A27), "1", uuid16(0x2A26), "2.0.4", uuid16(0x2A28), "2.0.4"),
                service(fitSmart(1), fitSmart(3), null, fitSmart(5), null),
                service(uuid16(0x180D), uuid16(0x2A37), null), service(uuid16(0x180F), uuid16(0x2A19), new byte[] {90})};
        for (BluetoothGattService service : services)
        {
            shadowOf(gatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics())
            {
                // Only the value-less characteristics built by service are the notify ones, so
                // only they get notifications allowed.
                if (c.getValue() == null)
                {
                    shadowOf(gatt).allowCharacteristicNotification(c);
                }
            }
        }
        // Posted rather than called so the connection callback arrives on the main looper after
        // the connect call has returned, when a later idle runs it.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(ADDRESS));
    }

    /**
     * As {@link FreeRun#run}, but each service start is handed over on its own and its service given a moment, as a
     * phone's service threads work through one command before the next arrives.
     */
    private void run(long millis) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Works in 100 ms steps, so run(1000) gives ten rounds; millis below 100 still gives one
        // round.
        for (long t = 0; t < millis; t += 100)
        {
            Intent started;
            // Drains every queued service start before idling, so starts queued during this step
            // all run before the looper advances.
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                // Starts without a component name cannot be mapped to a class and are dropped from
                // the queue.
                if (started.getComponent() != null)
                {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                    // Flags 0 and start id 1 for every command.
                    run.service(type).onStartCommand(started, 0, 1);
                    // Real time, not looper time, so threads the service starts can take the
                    // command before the next one arrives.
                    Thread.sleep(30);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Whether the wristband took an operation of {@code type} (its peer logs each finished operation). */
    private static boolean sent(String type)
    {
        // The trailing @ matches the class-name-at-hash form of the operation's default text, so a
        // type name that merely begins the same way is not counted.
        return ShadowLog.getLogsForTag("BTLESensorPeer").stream()
                .anyMatch(l -> l.msg.contains("sensors.api." + type + "@") && l.msg.endsWith("finished with 0 - 0"));
    }

    @Test
    public void workoutUsesThePairedWristbandAsSecondScreen() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Without the BLE feature and these permissions the app would not scan or connect to the
        // band.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        SignedIn.signIn(server, "band@example.com", "secret12");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter must be on before the connection interceptor is set on its remote device.
        adapter.enable();
        shadowOf(adapter.getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(this::connected);
        // the wristband as pairing leaves it: stored (with the id of the Bluetooth LE service that found it), dual mode on
        SensorImpl band = new SensorImpl(ADDRESS, ConnectionType.BLUETOOTH_LE, EnumSet.of(ProvidedService.HEART_RATE,
                ProvidedService.BATELLI_SERVICE, ProvidedService.BATELLI_DUAL_MODE_SERVICE, ProvidedService.PAIRING), 2349587, "FIT SMART");
        band.setSerialNumber("FS0001234");
        band.setFirmwareVersion("2.0.4");
        // Saved under the band's own service as the pairing flow would, and dual mode set on, so
        // the workout start finds a band to connect as second screen.
        RoboGuice.getInjector(app).getInstance(SensorDatabase.class).saveSensorForService(band, ProvidedService.BATELLI_SERVICE);
        RoboGuice.getInjector(app).getInstance(LocalSettingsService.class).setBatelliDualModeEnabledForWorkout(true);

        // Brought up through FreeRun before the app starts so later service starts reach this
        // instance.
        run.service(AndroidCoachingService.class);
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        run(1000);
        Activity home = screens.get(screens.size() - 1);
        // Set after the app is running and before Go, so the workout started by the click reads it
        // off.
        RoboGuice.getInjector(app).getInstance(LocalSettingsService.class).setGPSEnabledForWorkout(false);
        home.findViewById(R.id.go_button).performClick();
        Activity pre = FreeRun.next(home);
        run(200);
        Activity recording = FreeRun.next(pre);
        // Three seconds of simulated time for the connection, service discovery and the first
        // pulse.
        run(3000);
        // the band is connected in dual mode and has found the pulse: the screen offers Go
        TextView go = recording.findViewById(R.id.inworkout_fitsmart_button);
        assertTrue(go.isShown());
        View allSet = recording.findViewById(R.id.inworkout_fitsmart_big_title);
        View description = recording.findViewById(R.id.inworkout_fitsmart_description);
        // Checks vertical order on screen: the title's bottom at or above the description's top,
        // and the description's bottom at or above the button's top.
        assertTrue("\"All set\" above its description", allSet.getBottom() <= description.getTop() && description.getBottom() <= go.getTop());
        Drawable panel = ((View) go.getParent()).getBackground();
        assertTrue("the panel hides the timer under it", panel != null && panel.getOpacity() == PixelFormat.OPAQUE);
        go.performClick();
        // Up to 100 rounds of 200 ms simulated plus 100 ms real time, ending as soon as the band
        // has finished both operations.
        for (int i = 0; i < 100 && !(sent("FitSmartDualModeStartWorkoutOperation")
                && sent("FitSmartDualModeUpdateInstantMetricsOperation")); i++)
        {
            run(200);
            Thread.sleep(100);
        }
        CoachingContext coaching = RoboGuice.getInjector(app).getInstance(CoachingContext.class);
        assertTrue(coaching.isRecordingWorkout());
        assertTrue(sent("FitSmartDualModeStartWorkoutOperation"));
        assertTrue(sent("FitSmartDualModeUpdateInstantMetricsOperation"));
        // the band got the running workout's values: metrics kind (1 instant, 2 summary), workout time (s), heart rate
        byte[] written = shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
        assertEquals(9, written.length);
        assertTrue((written[0] == 1 || written[0] == 2) && written[1] > 0);
    }
}
