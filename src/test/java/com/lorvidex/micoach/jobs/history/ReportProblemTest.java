/*
 * Covers two outcomes after a workout. In the first, a recorded crash makes ReportErrorService ask
 * for the error screen, and that screen's send button leads on to sharing and clears the request.
 * In the second, a GPS run that only ever gains a fix goes straight from saving to sharing. The
 * first test works on the injected service and the report screen directly. The second drives a
 * whole free run through FreeRun against its own StubServer, with the OneResultPerDelivery shadow
 * installed.
 */
package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.coaching.error.ReportErrorService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.share.ImprovedSharingActivity;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.jobs.workout.OneResultPerDelivery;
import com.lorvidex.micoach.ui.inworkout.sensors.error.ReportingErrorActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

/** After a workout during which the app crashed, the report screen sends the report and goes on to sharing. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest
{
    @Test
    public void crashReportIsSentAndSharingFollows() throws Exception
    {
        ReportErrorService errors = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ReportErrorService.class);
        // Records a crash so that showErrorScreen answers true for a workout of StoredRun.SECS,
        // which is 1500 s.
        errors.reportCrash(new IllegalStateException("sensor thread died"));
        assertTrue(errors.showErrorScreen(StoredRun.SECS));
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        // This intent is handed to the report screen as the next screen; after send, exactly this
        // class is expected to start.
        Intent sharing = new Intent(RuntimeEnvironment.getApplication(), ImprovedSharingActivity.class);
        Activity report = Robolectric.buildActivity(ReportingErrorActivity.class,
                factory.createReportErrorScreen(StoredRun.SECS, true, true, sharing)).setup().get();
        View layout = report.findViewById(R.id.crash_error_main_layout);
        // The button is looked up inside the main layout so that its width can be compared with
        // the layout's own width.
        View send = layout.findViewById(R.id.base_error_layout_big_button);
        // The screen's parts stand one under the other: the send button spans its width.
        assertTrue(FreeRun.onScreen(send) && send.getWidth() == layout.getWidth());
        send.performClick();
        // Runs the looper and any background sending before the next started activity is read.
        Stand.settle();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(ImprovedSharingActivity.class.getName(), next.getComponent().getClassName());
        // Once the report is sent, the same workout no longer asks for the error screen.
        assertFalse(errors.showErrorScreen(StoredRun.SECS));
    }

    /**
     * A free run of over 5 minutes without GPS while the phone's location is on: the fix that comes in is a sensor
     * found, never lost, so saving goes straight on to sharing, with no problem report offered.
     */
    @Test
    @Config(shadows = OneResultPerDelivery.class)
    public void sensorFoundButNeverLostOffersNoReport() throws Exception
    {
        StubServer server = FreeRun.startServer();
        try
        {
            FreeRun run = new FreeRun();
            Activity home = run.openHome(server, "found@example.com");
            LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
            // GPS is enabled, so the phone's location counts as on during the whole run.
            shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Activity recording = run.go(home);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(47.4859581);
            fix.setLongitude(19.0772504);
            fix.setAccuracy(3f);
            fix.setTime(System.currentTimeMillis());
            // A single fix with 3 m accuracy arrives and is never withdrawn, which gives the
            // found-but-never-lost case.
            shadowOf(gps).simulateLocation(fix);
            // 310 000 ms is 5 min 10 s, just past the five minutes this case needs.
            run.run(310_000);
            Activity summary = run.finish(recording);
            shadowOf(summary).clickMenuItem(R.id.workout_summary_edit_save);
            // One more second lets the save go through before the next started activity is read.
            run.run(1000);
            assertEquals(ImprovedSharingActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        }
        finally
        {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
