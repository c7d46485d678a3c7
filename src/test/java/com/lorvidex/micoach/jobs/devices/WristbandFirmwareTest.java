package com.lorvidex.micoach.jobs.devices;

import static com.lorvidex.micoach.jobs.devices.Ble.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Injector;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.util.EnumSet;
import java.util.List;

/**
 * Job 52: a paired wristband whose firmware is older than the app's (2.0.4): the home screen asks to update it, and
 * on OK unpairs it and opens the pairing screen, which installs the new firmware while pairing again.
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandFirmwareTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void homeOffersTheFirmwareUpdateAndOpensPairing() throws Exception
    {
        SignedIn.signIn(server, "runner@example.com", "secret1");
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        SensorImpl band = new SensorImpl(WristbandPairSyncTest.ADDRESS, ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE, ProvidedService.HEART_RATE, ProvidedService.FIRMWARE_UPDATE), 2349587, "FIT SMART");
        band.setFirmwareVersion("1.9.0");
        injector.getInstance(SensorDatabase.class).saveSensorForService(band, ProvidedService.BATELLI_SERVICE);

        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity home = screens.get(screens.size() - 1);
        assertEquals(HomeActivity.class, home.getClass());
        Intent question = null;
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null && question == null; next = shadowOf(home).getNextStartedActivity())
        {
            question = next.getComponent() != null && next.getComponent().getClassName().contains("PopUpYesNo") ? next : null;
        }
        assertNull(injector.getInstance(SensorDatabase.class).getSensorForService(ProvidedService.BATELLI_SERVICE));
        shadowOf(home).receiveResult(question, Activity.RESULT_OK, null);
        idle(200);
        Intent pairing = shadowOf(home).getNextStartedActivity();
        assertEquals(BatelliPairingActivity.class.getName(), pairing.getComponent().getClassName());
    }
}
