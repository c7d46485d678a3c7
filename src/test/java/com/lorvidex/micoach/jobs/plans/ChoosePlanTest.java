package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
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

import java.util.Calendar;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Job 43: choose a training plan — fitness objective "core strength" (assets) -> the S&F plan "core-strength-1" from
 * the stand-in's catalog -> schedule on Mon, Wed, Fri -> the plan is created on the stand-in and its workouts land in
 * the app's schedule on those days.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePlanTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "plan@example.com", "secret123");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    /** Walks the wizard up to the schedule's "Next" and returns the started popup asking about calendar sync. */
    static Intent chooseCoreStrengthOnMonWedFri(PlanChooserHomeScreen wizard) throws Exception
    {
        Account.idle(3);
        ListView objectives = wizard.findViewById(R.id.planChooser_listObjectives);
        objectives.performItemClick(objectives.getChildAt(1), 1, 1);
        return addPlanOn(wizard, R.id.planChooser_snfPlanGroup, 1, 3, 5);
    }

    /** Adds the first plan of the group once loaded, ticks exactly the given week rows (0 = Sunday), "Next". */
    static Intent addPlanOn(PlanChooserHomeScreen wizard, int group, int... days) throws Exception
    {
        View add = null;
        for (int i = 0; i < 100 && (add == null || !add.isEnabled()); i++)
        {
            Account.idle(1);
            View plans = wizard.findViewById(group);
            add = plans == null ? null : plans.findViewById(R.id.planChooser_expandAddPlanBtn);
        }
        add.performClick();
        GridView week = null;
        for (int i = 0; i < 100 && (week == null || week.getChildCount() < 14); i++)
        {
            Account.idle(1);
            week = wizard.findViewById(R.id.planChooser_scheduleWeekGridView);
        }
        tick(week, days);
        wizard.findViewById(R.id.planChooser_scheduleNextBtn).performClick();
        for (int i = 0; i < 100; i++)
        {
            Account.idle(1);
            Intent next = shadowOf(wizard).getNextStartedActivity();
            if (next != null)
            {
                return next;
            }
        }
        return null;
    }

    /** Rows Sun..Sat, each a day name and a check box (a plan comes with days ticked): ticks exactly these. */
    static void tick(GridView week, int... days)
    {
        for (int row = 0; row < 7; row++)
        {
            CompoundButton box = week.getChildAt(row * 2 + 1).findViewById(R.id.planChooser_scheduleCheckBoxItem);
            boolean wanted = false;
            for (int day : days)
            {
                wanted |= day == row;
            }
            if (box.isChecked() != wanted)
            {
                box.performClick();
            }
        }
    }

    @Test
    public void chosenPlanIsCreatedAndItsWorkoutsAreScheduled() throws Exception
    {
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.FITNESS))
                .setup().get();
        Intent popup = chooseCoreStrengthOnMonWedFri(wizard);
        assertEquals(PopUpYesNoDialogActivity.class.getName(), popup.getComponent().getClassName());
        // "not now" to the calendar sync question
        shadowOf(wizard).receiveResult(popup, Activity.RESULT_CANCELED, null);
        Account.idle(3);
        assertTrue(wizard.isFinishing());

        List<ScheduledWorkout> scheduled = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(ScheduledWorkoutListService.class).getAllScheduledWorkouts();
        assertEquals(4, scheduled.size());
        Calendar day = Calendar.getInstance();
        for (ScheduledWorkout workout : scheduled)
        {
            day.setTime(workout.getScheduledDate());
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            assertTrue("on " + weekday, weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY
                    || weekday == Calendar.FRIDAY);
        }
    }
}
