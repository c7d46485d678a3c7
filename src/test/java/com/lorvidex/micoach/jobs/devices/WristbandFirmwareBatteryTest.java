package com.lorvidex.micoach.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * Wristband battery rule: a firmware update needs 31 % (a plain sync 7 %); at 20 % the pairing screen stops before
 * sending the image and leaves the wristband unpaired. (A class of its own: the app's Bluetooth LE manager is static.)
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandFirmwareBatteryTest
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
    public void lowBatteryStopsTheUpdate() throws Exception
    {
        SignedIn.signIn(server, "runner@example.com", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        Ble ble = new Ble(WristbandPairSyncTest.ADDRESS, () -> WristbandPairSyncTest.wristband("1.9.0", 20));
        BatelliPairingActivity update = PairSensorTest.open(BatelliPairingActivity.class, BatelliPairingActivity.navIntent(app, true));
        assertEquals(BatelliSyncStatus.BatelliBatteryCritical, WristbandPairSyncTest.runUntilDone(ble, update));
        assertNull(RoboGuice.getInjector(app).getInstance(SensorDatabase.class).getSensorForService(ProvidedService.BATELLI_SERVICE));
    }
}
