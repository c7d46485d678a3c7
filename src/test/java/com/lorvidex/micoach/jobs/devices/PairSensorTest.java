/*
 * Pairs a Bluetooth LE heart rate sensor, played by Ble, through the add-device and search
 * screens, then feeds one of its readings to a workout receiver. Finally it signs in and looks for
 * the sensor icon on the Run tab. The search screen and the started services are built and run by
 * the test itself, because Robolectric only records the intents the app starts. Looper runs go
 * through Ble.idle, or through open, which tolerates Robolectric's double-finished broadcast
 * report. The other tests create no Ble, so the phone lacks the BLE feature: one checks the no-BLE
 * fragment, the other the search screen's notification bar timing.
 */
package com.lorvidex.micoach.jobs.devices;

import static com.lorvidex.micoach.jobs.devices.Ble.idle;
import static com.lorvidex.micoach.jobs.devices.Ble.service;
import static com.lorvidex.micoach.jobs.devices.Ble.uuid16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.DisplayFragmentActivity;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.sensor.search.AddDeviceActivity;
import com.lorvidex.micoach.sensor.search.DeviceSearchActivity;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.settings.SelectSensorsActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import roboguice.RoboGuice;

import java.util.ArrayList;
import java.util.List;

/**
 * AddDeviceActivity -> DeviceSearchActivity finds a heart-rate sensor over Bluetooth LE, pairs it, and a
 * workout that starts the paired sensor receives its readings; signed in, the Run tab's sensor strip shows its icon.
 * Without Bluetooth LE the devices screen shows NoBtleFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class PairSensorTest
{
    static final String ADDRESS = "00:11:22:33:44:55";

    private StubServer server;

    /** A heart-rate sensor: device information (serial HR123456), heart rate, battery. */
    static BluetoothGattService[] heartRateSensor()
    {
        // Each service is given as (id, value) pairs. The null value makes the heart rate
        // characteristic a notifying one, while the others are readable with fixed values.
        return new BluetoothGattService[] {
                service(0x180A, 0x2A25, "HR123456", 0x2A29, "Lorvidex", 0x2A24, "HRM-1", 0x2A26, "1.0"),
                service(0x180D, 0x2A37, null), service(0x180F, 0x2A19, new byte[] {80})};
    }

    /** Builds the activity; the setup's looper run may report a double-finished broadcast (see Ble.idle). */
    static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        try
        {
            controller.setup();
        }
        catch (IllegalStateException e)
        {
            // Only the double-finished broadcast report is swallowed. Any other state error still
            // fails the test.
            if (!"Broadcast already finished".equals(e.getMessage()))
            {
                throw e;
            }
        }
        // Half a second of looper time after setup lets the screen's posted start-up work run.
        idle(500);
        return controller.get();
    }

    @Test
    public void foundHeartRateSensorIsPairedAndFeedsAWorkout() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Ble is created before any screen, so the rebuilt injector binds the BLE sensor service
        // when the screens inject. The method reference hands each connection a fresh set of
        // services.
        Ble ble = new Ble(ADDRESS, PairSensorTest::heartRateSensor);

        // Add device: the heart-rate sensor page, then "pair"
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent(app, AddDeviceActivity.class)).setup().get();
        ((ViewPager) add.findViewById(R.id.circuled_pager)).setCurrentItem(3);
        // Page index 3 is the heart rate sensor page that the pair button applies to.
        add.findViewById(R.id.pair_button).performClick();
        // The click only records the search intent. The test builds that screen itself with open.
        Intent searchIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        // the search screen scans; the sensor advertises the heart-rate service and its name
        DeviceSearchActivity search = open(DeviceSearchActivity.class, searchIntent);
        // ScanRecord parses the packet, and the result goes to every scan callback the search
        // screen registered.
        ble.advertise(new byte[] {2, 1, 6, 3, 3, 0x0D, 0x18, 6, 9, 'H', 'R', 'M', '-', '1'});
        idle(1000);
        ListView list = search.findViewById(R.id.device_search_found_devices);
        // The found sensor is expected at list position 1, carrying the serial number its device
        // information service serves.
        assertEquals("HR123456", ((Sensor) list.getAdapter().getItem(1)).getSerialNumber());

        // Clicking row 1 picks the found sensor. The screen must then finish with RESULT_OK.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        idle(500);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The sensor is read back from the database for the heart rate service, showing that the
        // pairing was stored.
        Sensor paired = RoboGuice.getInjector(app).getInstance(SensorDatabase.class).getSensorForService(ProvidedService.HEART_RATE);
        assertEquals(ADDRESS, paired.getAddress());

        // a workout starts the paired sensor and listens for its readings
        List<Integer> heartRates = new ArrayList<>();
        SensorServiceBroadcastReceiver workout = new SensorServiceBroadcastReceiver()
        {
            @Override
            public void receivedHeartRate(Sensor sensor, HeartRateData data)
            {
                heartRates.add(data.getHeartRate());
            }
        };
        workout.registerForAllEvent(app);
        SensorHelper.startSensor(app, paired, ProvidedService.HEART_RATE);
        // This runs after startSensor, so the intent it sent to the lifecycle service is already
        // queued for delivery.
        startServices(SensorLifecycleService.class);
        // Three seconds let the connection complete, since Ble posts the connection callback on
        // the main looper.
        idle(3000);
        // The receiver must report 152 from this notification. The cast is needed because 152 is
        // outside Java's signed byte range.
        ble.notify(uuid16(0x180D), uuid16(0x2A37), new byte[] {0, (byte) 152});
        idle(500);
        // The receiver is unregistered before the check, so no later reading can change the list.
        workout.unregister();
        // Exactly one reading, from the one notification.
        assertEquals(List.of(152), heartRates);

        // signed in, the Run tab's sensor strip shows the paired heart-rate sensor's icon
        server = StubServer.start(18080);
        SignedIn.signIn(server, "hrm@example.com", "secret123");
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        // The last screen returned is taken as the one holding the Run tab's sensor strip.
        View heart = screens.get(screens.size() - 1).findViewById(R.id.icon_heart_rate);
        // The icon must be both on screen and laid out with a width, so an icon that is present
        // but not measured fails.
        assertTrue("heart-rate icon on the screen", FreeRun.onScreen(heart) && heart.getWidth() > 0);
    }

    @After
    public void stopServer()
    {
        // Only the pairing test starts the server, so the other tests leave it null.
        if (server != null)
        {
            server.stop();
        }
    }

    /** Runs the intents the app sent to the given service (a phone starts the service and delivers them). */
    static void startServices(Class<? extends android.app.Service> type)
    {
        Application app = RuntimeEnvironment.getApplication();
        // Every queued started-service intent is drained. Intents for other services are taken off
        // the queue and dropped.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService())
        {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
            {
                // Each matching intent gets a newly built service, created and then given one
                // start command with start id 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void withoutBluetoothLeTheDevicesScreenExplains()
    {
        Application app = RuntimeEnvironment.getApplication();
        SelectSensorsActivity select = Robolectric.buildActivity(SelectSensorsActivity.class, new Intent(app, SelectSensorsActivity.class)).setup().get();
        // With no Ble in this test, the phone has no BLE feature, and the add-device request is
        // expected to open the fragment host.
        select.startAddDeviceActivity();
        DisplayFragmentActivity devices = Robolectric.buildActivity(DisplayFragmentActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        idle(200);
        // The test passes if any fragment hosted by the screen is a NoBtleFragment.
        assertTrue(devices.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NoBtleFragment));
    }

    @Test
    public void aPairingErrorShownSoonAfterAnInfoStaysOnTheSearchScreen()
    {
        Application app = RuntimeEnvironment.getApplication();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent(app, AddDeviceActivity.class)).setup().get();
        ((ViewPager) add.findViewById(R.id.circuled_pager)).setCurrentItem(3);
        add.findViewById(R.id.pair_button).performClick();
        // No Ble exists here either; only the search screen's notification bar is used.
        DeviceSearchActivity search = open(DeviceSearchActivity.class, shadowOf(add).getNextStartedActivity());
        com.lorvidex.micoach.sensor.batelli.ui.NotificationBar bar = search.findViewById(R.id.DeviceSearch_NotificationBar_notificationBar);

        // an info hides itself after five seconds; a pairing error shown a second after it stays
        bar.setNotificationItem(new com.lorvidex.micoach.sensor.batelli.models.NotificationItem(
                com.lorvidex.micoach.sensor.batelli.models.NotificationType.INFO, "Searching"));
        idle(1000);
        bar.setNotificationItem(new com.lorvidex.micoach.sensor.batelli.models.NotificationItem(
                com.lorvidex.micoach.sensor.batelli.models.NotificationType.ERROR, search.getString(R.string.cannot_pair_device)));
        // The error comes 1 s after the info. The further 6 s pass the info's 5 s hide time, so a
        // bar that is still visible shows the info's timer did not hide the error.
        idle(6000);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
