package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.client.ui.planchooser.TrainCalendarActivity;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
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
 * Job 44: manage the active plan — from the plan calendar (TrainCalendarActivity) "end plan", confirmed: the plan is
 * deleted on the stand-in, its scheduled workouts leave the app and its synced events leave the device calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePlanTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        Account.signIn(server, "manage@example.com", "secret123");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    private static int events()
    {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                CalendarContract.Events.CONTENT_URI, null, null, null, null))
        {
            return c.getCount();
        }
    }

    private static int scheduled() throws Exception
    {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(ScheduledWorkoutListService.class).getAllScheduledWorkouts().size();
    }

    @Test
    public void endingThePlanRemovesItsWorkoutsAndCalendarEvents() throws Exception
    {
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.FITNESS))
                .setup().get();
        shadowOf(wizard).receiveResult(ChoosePlanTest.chooseCoreStrengthOnMonWedFri(wizard), Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && !wizard.isFinishing(); i++)
        {
            Account.idle(1);
        }
        assertEquals(4, events());
        assertEquals(4, scheduled());

        TrainCalendarActivity calendar = Robolectric.buildActivity(TrainCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainCalendarActivity.class)).setup().get();
        Account.idle(5);
        assertTrue(shadowOf(calendar).clickMenuItem(R.id.planChooser_actionEndPlan));
        Intent ask = null;
        for (int i = 0; i < 50 && ask == null; i++)
        {
            Account.idle(1);
            ask = shadowOf(calendar).getNextStartedActivity();
        }
        PopUpYesNoDialogActivity popup = Robolectric.buildActivity(PopUpYesNoDialogActivity.class, ask).setup().get();
        popup.onOK();
        shadowOf(calendar).receiveResult(ask, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        for (int i = 0; i < 100 && (events() > 0 || scheduled() > 0); i++)
        {
            Account.idle(1);
        }
        assertEquals(0, events());
        assertEquals(0, scheduled());
    }
}
