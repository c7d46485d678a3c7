/*
 * Drives the plan chooser to its calendar-sync question and answers it with OK, then checks the
 * device calendar through a content provider. Each test first starts a stub server on port 18080,
 * registers DeviceCalendar under the calendar authority, grants both calendar permissions and
 * signs in. The test waits for the wizard to finish and expects four events in calendar 3. It then
 * removes the plan's workouts through the app's CalendarSyncService and waits for that calendar to
 * empty. Each wait polls with Account.idle(1) up to a fixed number of passes.
 */
package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.lorvidex.micoach.client.service.calendar.CalendarSyncService;
import com.lorvidex.micoach.client.service.calendar.sync.CalendarPlanType;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * Calendar sync of planned workouts — after choosing a plan the user accepts "sync calendar" (calendar
 * permission granted); the plan's workouts appear as events in the device calendar, and removing the plan's
 * workouts from the calendar takes them out again.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        // Registering the provider under CalendarContract.AUTHORITY makes queries on
        // Events.CONTENT_URI, including the one in events(), resolve to DeviceCalendar.
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        SignedIn.signIn(server, "calendar@example.com", "secret123");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    /**
     * Counts the event rows whose calendar_id is 3, projecting only the title column;
     * try-with-resources closes the cursor after getCount.
     */
    private static int events()
    {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                CalendarContract.Events.CONTENT_URI, new String[] {"title"}, "calendar_id = 3", null, null))
        {
            return c.getCount();
        }
    }

    @Test
    public void plannedWorkoutsGoToTheDeviceCalendarAndLeaveWithThePlan() throws Exception
    {
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.FITNESS))
                .setup().get();
        Intent popup = ChoosePlanTest.chooseCoreStrengthOnMonWedFri(wizard);
        // "sync calendar"
        shadowOf(wizard).receiveResult(popup, Activity.RESULT_OK, null);
        // The loop stops as soon as the wizard is finishing, after at most 100 passes, so the
        // assertion below decides whether the sync finished in time.
        for (int i = 0; i < 100 && !wizard.isFinishing(); i++)
        {
            Account.idle(1);
        }
        assertTrue(wizard.isFinishing());
        // Four events match the four workouts the chosen plan schedules on Mon, Wed and Fri.
        assertEquals(4, events());

        // The service comes from the application-wide injector, so it acts on the same calendar
        // data the wizard wrote.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CalendarSyncService.class)
                .removePlannedWorkouts(CalendarPlanType.SF_PLAN);
        // events() is queried again on each pass, and the loop ends early once no row remains,
        // after at most 50 passes.
        for (int i = 0; i < 50 && events() > 0; i++)
        {
            Account.idle(1);
        }
        assertEquals(0, events());
    }
}
