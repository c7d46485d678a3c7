/*
 * Pairs and syncs a simulated wristband through the pairing screen, then syncs it again from a tap
 * on the devices page. It also holds the fixtures the other wristband tests reuse: the device
 * address, GATT service tables built with Ble.service, the advertisement bytes and the polling
 * loops. In runUntil, each round advertises, calls Ble.idle(100), sleeps 50 ms and reads the
 * screen's status from its intent. The loop stops at a status in the given set, or after 200
 * rounds. runUntilDone runs it with DONE, the set of end statuses.
 */
package com.lorvidex.micoach.jobs.devices;

import static com.lorvidex.micoach.jobs.devices.Ble.idle;
import static com.lorvidex.micoach.jobs.devices.Ble.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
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
import java.util.Set;
import java.util.UUID;

/** BatelliPairingActivity finds the wristband ("FIT SMART"), pairs it and syncs it (native stand-in). */
@RunWith(RobolectricTestRunner.class)
public class WristbandPairSyncTest
{
    /**
     * One address serves the Ble simulation and any sensor record a test saves itself, so the two
     * always match.
     */
    static final String ADDRESS = "00:11:22:33:44:66";
    private StubServer server;

    static UUID fitSmart(int id)
    {
        // Puts id as four uppercase hex digits after "7747"; for example, fitSmart(3) gives
        // "77470003-0f6e-4df7-f5ff-343bc8e49246". Any id from 0 to 0xFFFF fits the four digits.
        return UUID.fromString(String.format("7747%04X-0f6e-4df7-f5ff-343bc8e49246", id));
    }

    /** The wristband: device information, its FitSmart service (two notifying RX characteristics), heart rate, battery. */
    static BluetoothGattService[] wristband()
    {
        // The default firmware is 2.0.4, the version the firmware test expects once its update has
        // finished.
        return wristband("2.0.4");
    }

    /** The wristband with the given firmware. */
    static BluetoothGattService[] wristband(String firmware)
    {
        // The default battery level is 90 %.
        return wristband(firmware, 90);
    }

    /** The wristband with the given firmware and battery level (%). */
    static BluetoothGattService[] wristband(String firmware, int battery)
    {
        // The firmware string fills both of the last two device-information characteristics. The
        // serial "FS0001234" is the value the pairing test later finds on the saved record. The
        // battery level is sent as a single byte, which holds any percentage from 0 to 100
        // unchanged.
        return new BluetoothGattService[] {
                service(0x180A, 0x2A29, "adidas", 0x2A24, "FIT SMART", 0x2A25, "FS0001234", 0x2A27, "1", 0x2A26, firmware, 0x2A28, firmware),
                service(fitSmart(1), fitSmart(3), null, fitSmart(5), null),
                service(0x180D, 0x2A37, null), service(0x180F, 0x2A19, new byte[] {(byte) battery})};
    }

    /** The wristband's advertisement: heart-rate service, name FIT SMART, adidas manufacturer data. */
    static final byte[] ADVERTISEMENT = {2, 1, 6, 3, 3, 0x0D, 0x18, 10, 9, 'F', 'I', 'T', ' ', 'S', 'M', 'A', 'R', 'T',
            4, (byte) 0xFF, (byte) 0xC3, 0, 1};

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
    public void wristbandIsPairedAndSynced() throws Exception
    {
        // Signing in comes first; every test in this package does this before opening a wristband
        // screen.
        SignedIn.signIn(server, "runner@example.com", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        Ble ble = new Ble(ADDRESS, WristbandPairSyncTest::wristband);
        BatelliPairingActivity pairing = PairSensorTest.open(BatelliPairingActivity.class, BatelliPairingActivity.navIntent(app, false));
        // navIntent(app, false) opens the plain pairing flow, and only BatelliSyncingFinished
        // counts as a pass among the end statuses.
        assertEquals(BatelliSyncStatus.BatelliSyncingFinished, runUntilDone(ble, pairing));

        // The serial number checked below comes from the device-information service of
        // wristband(), which shows that the record was filled from the device.
        Sensor paired = RoboGuice.getInjector(app).getInstance(SensorDatabase.class).getSensorForService(ProvidedService.BATELLI_SERVICE);
        assertEquals("FS0001234", paired.getSerialNumber());
        // The pairing also leaves the dual-mode workout setting on.
        assertTrue(RoboGuice.getInjector(app).getInstance(LocalSettingsService.class).isBatelliDualModeEnabledForWorkout());

        // the devices page (from the launcher): a finger tap on the band's sync button syncs it again
        BatelliSharedPreferencesHelper batelli = RoboGuice.getInjector(app).getInstance(BatelliSharedPreferencesHelper.class);
        // The clean date read before the tap is the baseline. The loop below runs until the stored
        // date differs from it.
        long synced = batelli.getCleanDate();
        // Opens the devices page through a launcher intent. The wristband's sync button is looked
        // up on the last screen that run returns.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent("micoachtr://devices"), 2);
        FreeRun.tap(screens.get(screens.size() - 1).findViewById(R.id.paired_device_refresh_ImageButton));
        // Polls the same way runUntil does, but stops on a changed clean date. 200 rounds with 50
        // ms sleeps add up to at least 10 s before the assert reports that no sync took place.
        for (int i = 0; i < 200 && batelli.getCleanDate() == synced; i++)
        {
            ble.advertise(ADVERTISEMENT);
            idle(100);
            Thread.sleep(50);
        }
        assertTrue("no sync after the tap", batelli.getCleanDate() > synced);
    }

    /** The wristband advertises while the screen scans (its first search phase lasts 5 s), until the sync ends. */
    static BatelliSyncStatus runUntilDone(Ble ble, BatelliPairingActivity pairing) throws InterruptedException
    {
        return runUntil(ble, pairing, DONE);
    }

    /** As {@link #runUntilDone}, until the screen shows one of {@code done}. */
    static BatelliSyncStatus runUntil(Ble ble, BatelliPairingActivity pairing, Set<BatelliSyncStatus> done) throws InterruptedException
    {
        // status starts as null, and an EnumSet never contains null, so the first round always
        // runs.
        BatelliSyncStatus status = null;
        for (int i = 0; i < 200 && !done.contains(status); i++)
        {
            ble.advertise(ADVERTISEMENT);
            idle(100);
            Thread.sleep(50);
            // Reads the status the screen keeps in its own intent under CURRENT_STATUS. After 200
            // rounds the last status read is returned even if it is not in done, and the caller's
            // assertEquals then reports it.
            status = (BatelliSyncStatus) pairing.getIntent().getSerializableExtra(BatelliPairingActivity.CURRENT_STATUS);
        }
        return status;
    }

    /**
     * Holds both the success and the failure end statuses, so runUntilDone returns as soon as any
     * of them shows. BatelliBatteryCritical is among them, so a low-battery stop is returned right
     * away.
     */
    static final Set<BatelliSyncStatus> DONE = EnumSet.of(BatelliSyncStatus.BatelliSyncingFinished,
            BatelliSyncStatus.PairingOrSyncFailed, BatelliSyncStatus.BatelliSyncingError, BatelliSyncStatus.PairingNoDeviceFound,
            BatelliSyncStatus.BatelliFirmwareUpdateFailed, BatelliSyncStatus.BatellionFirmwareUpdateFinished,
            BatelliSyncStatus.BatelliWrongUser, BatelliSyncStatus.BatelliBatteryCritical);
}
