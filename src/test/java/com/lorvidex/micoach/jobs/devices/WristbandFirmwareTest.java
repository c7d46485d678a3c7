/*
 * Drives a firmware update of a paired wristband under Robolectric. A sensor record with firmware
 * 1.9.0 is saved, and the home screen is opened so that it starts a yes/no pop-up. The pop-up's OK
 * result leads to the pairing screen, which is run against the simulated Bluetooth LE device in
 * Ble until the image upload succeeds and, after a restart, the sync ends. The address, GATT
 * service table and polling loops come from WristbandPairSyncTest, so the saved record and the
 * simulated device share one address. A second test checks the skip button of the what's-new
 * screen.
 */
package com.lorvidex.micoach.jobs.devices;

import static com.lorvidex.micoach.jobs.devices.Ble.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.inject.Injector;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.settings.BatelliWhatsNewActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import java.util.EnumSet;
import java.util.Set;

/**
 * A paired wristband whose firmware is older than the app's (2.0.4): the home screen asks to update it, and
 * on OK unpairs it and opens the pairing screen, which installs the app's firmware image; the wristband restarts,
 * is paired again and syncs, now with 2.0.4, and Done leads home.
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandFirmwareTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        // Every test starts its own stub server on the same fixed port. The @After method stops it
        // even when the test fails, because JUnit runs @After regardless of the outcome.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void homeOffersTheFirmwareUpdateAndPairingInstallsIt() throws Exception
    {
        SignedIn.signIn(server, "runner@example.com", "secret1");
        // The simulated device always reports firmware 1.9.0, and a 90 % battery through
        // wristband(String). That version is older than the 2.0.4 the test expects once the update
        // is done.
        Ble ble = new Ble(WristbandPairSyncTest.ADDRESS, () -> WristbandPairSyncTest.wristband("1.9.0"));
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        SensorDatabase sensors = injector.getInstance(SensorDatabase.class);
        // The record lists FIRMWARE_UPDATE among its services, carries version 1.9.0 and is stored
        // under BATELLI_SERVICE. The home screen finds it there when it opens.
        SensorImpl band = new SensorImpl(WristbandPairSyncTest.ADDRESS, ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE, ProvidedService.HEART_RATE, ProvidedService.FIRMWARE_UPDATE), 2349587, "FIT SMART");
        band.setFirmwareVersion("1.9.0");
        sensors.saveSensorForService(band, ProvidedService.BATELLI_SERVICE);

        Activity home = PairSensorTest.open(HomeActivity.class, injector.getInstance(IntentFactory.class).createHomeScreen());
        // Started activities are drained one by one until one whose class name contains
        // "PopUpYesNo" turns up. Any other started activity is passed over, and question stays
        // null if no such activity was started.
        Intent question = null;
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null && question == null; next = shadowOf(home).getNextStartedActivity())
        {
            question = next.getComponent() != null && next.getComponent().getClassName().contains("PopUpYesNo") ? next : null;
        }
        // The record must already be gone while the question is still open, so opening the home
        // screen unpaired the wristband before any answer was given.
        assertNull(sensors.getSensorForService(ProvidedService.BATELLI_SERVICE));
        // Hands RESULT_OK back for the pop-up's intent, as a tap on OK would. idle(200) then gives
        // the home screen time to act on it before the next started activity is read.
        shadowOf(home).receiveResult(question, Activity.RESULT_OK, null);
        idle(200);
        Intent pairing = shadowOf(home).getNextStartedActivity();
        assertEquals(BatelliPairingActivity.class.getName(), pairing.getComponent().getClassName());

        // the pairing screen finds the wristband, sends it the firmware image and, once it has restarted, syncs it
        BatelliPairingActivity update = PairSensorTest.open(BatelliPairingActivity.class, pairing);
        // The stop set holds the upload success plus every end status from DONE. A failure
        // therefore ends the loop at once instead of after all 200 rounds, and the assert then
        // shows which status was reached.
        Set<BatelliSyncStatus> uploaded = EnumSet.of(BatelliSyncStatus.BatelliFirmwareUploadSuccess);
        uploaded.addAll(WristbandPairSyncTest.DONE);
        assertEquals(BatelliSyncStatus.BatelliFirmwareUploadSuccess, WristbandPairSyncTest.runUntil(ble, update, uploaded));
        // The simulated wristband restarts after receiving the image. Only after that is the
        // screen run on to an end status.
        ble.restart();
        assertEquals(BatelliSyncStatus.BatelliSyncingFinished, WristbandPairSyncTest.runUntilDone(ble, update));
        // The version is read from the record stored by the new pairing, not from the 1.9.0 record
        // saved at the start.
        assertEquals("2.0.4", sensors.getSensorForService(ProvidedService.BATELLI_SERVICE).getFirmwareVersion());

        // Back on the finished screen must start the home screen.
        update.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    /** The wristband's what's-new video screen, opened from onboarding: skip closes it and opens home. */
    @Test
    public void whatsNewSkipLeadsHome()
    {
        // Opens the what's-new screen with true and the FIT SMART name resource. The skip view is
        // found by id inside the pairing-progress layout.
        BatelliWhatsNewActivity whatsNew = PairSensorTest.open(BatelliWhatsNewActivity.class,
                BatelliWhatsNewActivity.createWhatsNewScreen(RuntimeEnvironment.getApplication(), true, R.string.fitsmart_name));
        View skip = whatsNew.findViewById(R.id.batelli_pairing_progress).findViewById(R.id.batelli_wrong_user_try_again);
        skip.performClick();
        // One click both finishes the screen and starts the home screen.
        assertTrue(whatsNew.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(whatsNew).getNextStartedActivity().getComponent().getClassName());
    }
}
