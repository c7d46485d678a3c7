package com.lorvidex.micoach.jobs.devices;

import static com.lorvidex.micoach.jobs.devices.Ble.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.inject.Injector;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.DeviceSettingsActivity;
import com.lorvidex.micoach.sensor.batelli.SettingsClockActivity;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** Job 51: the paired wristband's settings: the clock set to 12 h is saved and goes to the wristband with the next sync. */
@RunWith(RobolectricTestRunner.class)
public class WristbandSettingsTest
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
    public void clockSetTo12HoursIsSyncedToTheWristband() throws Exception
    {
        SignedIn.signIn(server, "runner@example.com", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        Ble ble = new Ble(WristbandPairSyncTest.ADDRESS, WristbandPairSyncTest::wristband);
        BatelliPairingActivity pairing = PairSensorTest.open(BatelliPairingActivity.class, BatelliPairingActivity.navIntent(app, false));
        assertEquals(BatelliSyncStatus.BatelliSyncingFinished, WristbandPairSyncTest.runUntilDone(ble, pairing));
        Injector injector = RoboGuice.getInjector(app);
        Sensor band = injector.getInstance(SensorDatabase.class).getSensorForService(ProvidedService.BATELLI_SERVICE);

        // devices -> the wristband's settings -> clock -> 12 h
        DeviceInfo info = new DeviceInfo(band.getAddress(), band.getConnectionType(), band.getServiceId(), band.getName(),
                band.getSerialNumber(), band.getFirmwareVersion());
        DeviceSettingsActivity settings = PairSensorTest.open(DeviceSettingsActivity.class,
                new Intent(app, DeviceSettingsActivity.class).putExtra(DeviceSettingsActivity.DEVICE_INTENT_NAME, info));
        ListView options = settings.findViewById(R.id.DeviceSettings_AdidasIndexableListView_options_list);
        options.performItemClick(null, options.getCount() - 1, R.string.device_settings_options_list_clock);
        Intent clockIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsClockActivity.class.getName(), clockIntent.getComponent().getClassName());
        SettingsClockActivity clock = PairSensorTest.open(SettingsClockActivity.class, clockIntent);
        clock.findViewById(R.id.settings_clock_adidassegmentbutton_12format).performClick();
        idle(200);
        assertEquals("H12", injector.getInstance(BatelliPreferencesService.class).loadPreferences().getTimeFormat().name());
        assertTrue(injector.getInstance(BatelliSharedPreferencesHelper.class).isSettingsChanged());

        // the next sync uploads the configuration and clears the change
        BatelliPairingActivity sync = PairSensorTest.open(BatelliPairingActivity.class, BatelliPairingActivity.navIntent(app, false));
        assertEquals(BatelliSyncStatus.BatelliSyncingFinished, WristbandPairSyncTest.runUntilDone(ble, sync));
        assertFalse(injector.getInstance(BatelliSharedPreferencesHelper.class).isSettingsChanged());
    }
}
