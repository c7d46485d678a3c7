/*
 * Drives the plan calendar and plan chooser screens under Robolectric against a local StubServer,
 * with DeviceCalendar registered as the calendar provider. Tests build each activity from the
 * intent the previous screen started, answer popups by building them and handing their result back
 * with receiveResult, and wait on background work with bounded loops of Account.idle that stop
 * once the awaited state appears. events() and scheduled() count the device-calendar rows and the
 * app's stored workouts that the assertions compare.
 */
package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.provider.CalendarContract;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.ui.planchooser.CalendarData;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserRemovePlanActivity;
import com.lorvidex.micoach.client.ui.planchooser.TrainCalendarActivity;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.service.net.factory.SyncIntentFactory;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import roboguice.RoboGuice;

/**
 * Manage the active plan from the plan calendar (TrainCalendarActivity): a tapped day lists its workout; "edit
 * schedule" (TrainEditScheduleFragment) sends the new days to the stand-in (plan update), which moves the workouts;
 * "end plan", confirmed: the plan is deleted on the stand-in, its scheduled workouts leave the app and its synced
 * events leave the device calendar. With a running plan active, "add plan" adds a fitness plan beside it, and "end
 * plan" then lets PlanChooserRemovePlanActivity end one of the two.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePlanTest
{
    /**
     * Started on a fixed port before each test and stopped after it, so each test gets its own
     * server.
     */
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        // Registers DeviceCalendar under CalendarContract.AUTHORITY, so every resolver call on
        // calendar URIs in the test, including events(), reaches its SQLite tables.
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        // Robolectric then reports both calendar permissions as granted to the app's permission
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        SignedIn.signIn(server, "manage@example.com", "secret123");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    /**
     * Counts every row of the events table, across all calendars, and closes the cursor before
     * returning.
     */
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
        // At most 100 passes; the loop stops once the wizard is finishing, and if it never does,
        // the count asserts below fail instead of the test hanging.
        for (int i = 0; i < 100 && !wizard.isFinishing(); i++)
        {
            Account.idle(1);
        }
        // Both counts must be 4 before the plan is ended, so the zero counts at the end show
        // removal rather than an empty start.
        assertEquals(4, events());
        assertEquals(4, scheduled());

        TrainCalendarActivity calendar = Robolectric.buildActivity(TrainCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainCalendarActivity.class)).setup().get();
        Account.idle(5);
        assertTrue(shadowOf(calendar).clickMenuItem(R.id.planChooser_actionEndPlan));
        Intent ask = null;
        // The confirmation screen is polled for up to 50 passes because it need not be started by
        // the time the click returns.
        for (int i = 0; i < 50 && ask == null; i++)
        {
            Account.idle(1);
            ask = shadowOf(calendar).getNextStartedActivity();
        }
        PopUpYesNoDialogActivity popup = Robolectric.buildActivity(PopUpYesNoDialogActivity.class, ask).setup().get();
        popup.onOK();
        // Robolectric's receiveResult calls the calendar's onActivityResult with the popup's
        // result code and data, the hand-over a real activity stack would make.
        shadowOf(calendar).receiveResult(ask, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // Waits until both the device calendar and the app store are empty, or 100 passes; the
        // asserts then report whichever did not empty.
        for (int i = 0; i < 100 && (events() > 0 || scheduled() > 0); i++)
        {
            Account.idle(1);
        }
        assertEquals(0, events());
        assertEquals(0, scheduled());
    }

    /** A running plan (5K Beginner, 6 workouts) on Mon, Wed, Fri, chosen in the plan chooser. */
    private static void startRunningPlan() throws Exception
    {
        // Opened for the running objective; Account.idle(3) gives the objective list time to fill,
        // since getChildAt(1) needs a laid-out second row.
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.RUNNING))
                .setup().get();
        Account.idle(3);
        ListView objectives = wizard.findViewById(R.id.planChooser_listObjectives);
        objectives.performItemClick(objectives.getChildAt(1), 1, 1);
        View target = null;
        // The next button may not exist right after the tap, so it is looked up again on each of
        // up to 100 passes.
        for (int i = 0; i < 100 && target == null; i++)
        {
            Account.idle(1);
            target = wizard.findViewById(R.id.planChooser_targetNextBtn);
        }
        target.performClick();
        Intent popup = ChoosePlanTest.addPlanOn(wizard, R.id.planChooser_cardioPlanGroup, 1, 3, 5);
        // the schedule step, still shown under the popup: scrolled back up, it is headed "Running schedule details"
        TextView header = wizard.findViewById(R.id.planChooser_scheduleDetailsTxt);
        FreeRun.scrollOnScreen(header);
        assertTrue(FreeRun.onScreen(header));
        assertEquals("Running schedule details", header.getText().toString());
        // The popup is answered as canceled with no data; the wizard then gets up to 100 passes to
        // finish, and callers go on whether or not it did.
        shadowOf(wizard).receiveResult(popup, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 100 && !wizard.isFinishing(); i++)
        {
            Account.idle(1);
        }
    }

    @Test
    public void secondPlanIsAddedAndRemovePlanEndsOne() throws Exception
    {
        startRunningPlan();
        // the plan calendar's "add plan": the plan chooser offers fitness plans beside the running plan
        TrainCalendarActivity calendar = Robolectric.buildActivity(TrainCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainCalendarActivity.class)).setup().get();
        Account.idle(5);
        assertTrue(shadowOf(calendar).clickMenuItem(R.id.planChooser_actionAddPlan));
        Intent add = shadowOf(calendar).getNextStartedActivity();
        PlanChooserHomeScreen chooser = Robolectric.buildActivity(PlanChooserHomeScreen.class, add).setup().get();
        // in add-plan mode a tap adds the chosen plans of both groups, so both have loaded their plans
        View addSf = null;
        View addCardio = null;
        // Both group views and their add buttons are looked up afresh each pass, with null guards
        // because a group may not be inflated yet; the loop ends when both buttons exist and are
        // enabled, or after 100 passes.
        for (int i = 0; i < 100 && (addSf == null || !addSf.isEnabled() || addCardio == null
                || !addCardio.isEnabled()); i++)
        {
            Account.idle(1);
            View sfPlans = chooser.findViewById(R.id.planChooser_snfPlanGroup);
            addSf = sfPlans == null ? null : sfPlans.findViewById(R.id.planChooser_expandAddPlanBtn);
            View cardioPlans = chooser.findViewById(R.id.planChooser_cardioPlanGroup);
            addCardio = cardioPlans == null ? null : cardioPlans.findViewById(R.id.planChooser_expandAddPlanBtn);
        }
        addSf.performClick();
        // the schedule: a column per plan beside the day names; core strength on Tue, Thu, Sat
        GridView week = null;
        // 21 children is 7 day rows of 3 cells each (day name, first plan, second plan), the
        // layout that the row * 3 + 2 indexing below relies on.
        for (int i = 0; i < 100 && (week == null || week.getChildCount() < 21); i++)
        {
            Account.idle(1);
            week = chooser.findViewById(R.id.planChooser_scheduleWeekGridView);
        }
        // each plan's name sits above its column's first checkbox
        GridView titles = chooser.findViewById(R.id.planChooser_schedulePlansGridView);
        // Columns 1 and 2 are the two plans, and week.getChildAt(column) is that plan's cell in
        // the first day row. Screen y coordinates are compared: the name's bottom, name[1] +
        // height, must not pass the box's top, box[1], and a zero height fails too.
        for (int column = 1; column <= 2; column++)
        {
            int[] name = new int[2];
            int[] box = new int[2];
            View nameView = titles.getChildAt(column).findViewById(R.id.planChooser_schedulePlanNameTxt);
            nameView.getLocationOnScreen(name);
            week.getChildAt(column).findViewById(R.id.planChooser_scheduleCheckBoxItem).getLocationOnScreen(box);
            assertTrue("plan " + column + " name at " + name[1] + "+" + nameView.getHeight() + ", first box at " + box[1],
                    nameView.getHeight() > 0 && name[1] + nameView.getHeight() <= box[1]);
        }
        for (int row = 0; row < 7; row++)
        {
            // Index row * 3 + 2 is the second plan's cell in that row, e.g. child 8 for row 2.
            // Rows count from Sunday, so Calendar.TUESDAY - 1 is row 2 and the wanted rows are 2,
            // 4 and 6; a box is clicked only when its state differs, so other ticked days are
            // cleared and wanted ones are not toggled off.
            CompoundButton box = week.getChildAt(row * 3 + 2).findViewById(R.id.planChooser_scheduleCheckBoxItem);
            if (box.isChecked() != (row == Calendar.TUESDAY - 1 || row == Calendar.THURSDAY - 1
                    || row == Calendar.SATURDAY - 1))
            {
                box.performClick();
            }
        }
        Account.idle(1);
        // the user scrolls down to "Next", which then lies whole within the screen
        View next = chooser.findViewById(R.id.planChooser_scheduleNextBtn);
        // The assert message records the button's window y, its height and the decor view's
        // height, to show how far off screen it lay.
        FreeRun.scrollOnScreen(next);
        Account.idle(1);
        int[] at = new int[2];
        next.getLocationInWindow(at);
        assertTrue("Next at " + at[1] + "+" + next.getHeight() + " on a " + chooser.getWindow().getDecorView().getHeight()
                + " px screen", next.getHeight() > 0 && FreeRun.onScreen(next));
        next.performClick();
        // the chooser closes once the plans are saved and reloaded
        for (int i = 0; i < 100 && (scheduled() < 10 || !chooser.isFinishing()); i++)
        {
            Account.idle(1);
        }
        // both plans' workouts: 6 running and 4 core strength
        assertEquals(10, scheduled());

        // "end plan" with two plans: PlanChooserRemovePlanActivity ends the running plan
        calendar = Robolectric.buildActivity(TrainCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainCalendarActivity.class)).setup().get();
        // the calendar has loaded both plans once it offers to edit the running plan's schedule but no plan to add
        for (int i = 0; i < 100 && (shadowOf(calendar).getOptionsMenu().findItem(R.id.planChooser_actionAddPlan)
                .isVisible() || !shadowOf(calendar).getOptionsMenu().findItem(R.id.planChooser_actionEditSchedule)
                .isVisible()); i++)
        {
            Account.idle(1);
        }
        assertTrue(shadowOf(calendar).clickMenuItem(R.id.planChooser_actionEndPlan));
        Intent choose = null;
        for (int i = 0; i < 50 && choose == null; i++)
        {
            Account.idle(1);
            choose = shadowOf(calendar).getNextStartedActivity();
        }
        // With two plans, end plan starts the plan picker instead of the yes/no screen seen in the
        // single-plan test.
        assertEquals(PlanChooserRemovePlanActivity.class.getName(), choose.getComponent().getClassName());
        PlanChooserRemovePlanActivity remove = Robolectric.buildActivity(PlanChooserRemovePlanActivity.class, choose)
                .setup().get();
        // Ticks the first plan's box, which the final asserts show is the running plan, since only
        // the Tue, Thu and Sat workouts remain.
        remove.findViewById(R.id.planchooser_remove_first_plan_checkbox).performClick();
        remove.findViewById(R.id.planchooser_end_confirm).performClick();
        Intent ask = shadowOf(remove).getNextStartedActivity();
        PopUpYesNoDialogActivity yes = Robolectric.buildActivity(PopUpYesNoDialogActivity.class, ask).setup().get();
        yes.onOK();
        shadowOf(remove).receiveResult(ask, shadowOf(yes).getResultCode(), shadowOf(yes).getResultIntent());
        for (int i = 0; i < 100 && !remove.isFinishing(); i++)
        {
            Account.idle(1);
        }
        assertTrue(remove.isFinishing());
        // the core strength plan stays
        assertEquals(4, scheduled());
        assertEquals(new TreeSet<>(Arrays.asList(Calendar.TUESDAY, Calendar.THURSDAY, Calendar.SATURDAY)),
                scheduledDays());
    }

    /** The weekdays (Calendar.SUNDAY..) of the app's scheduled workouts. */
    private static Set<Integer> scheduledDays() throws Exception
    {
        // A TreeSet drops repeats and keeps the days sorted, so six workouts on Mon, Wed and Fri
        // give {2, 4, 6}, the Calendar constants MONDAY, WEDNESDAY and FRIDAY.
        Set<Integer> days = new TreeSet<>();
        Calendar day = Calendar.getInstance();
        for (ScheduledWorkout workout : RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(ScheduledWorkoutListService.class).getAllScheduledWorkouts())
        {
            day.setTime(workout.getScheduledDate());
            days.add(day.get(Calendar.DAY_OF_WEEK));
        }
        return days;
    }

    /** Taps the day of the calendar (any month page showing it) and returns the workout rows shown for it. */
    private static int tapDay(TrainCalendarActivity calendar, Calendar date) throws Exception
    {
        // Collects every tagged month grid, since a date near a month edge can show on more than
        // one page; the first matching cell found wins.
        List<GridView> pages = new ArrayList<>();
        collectGrids(calendar.findViewById(R.id.planChooser_calendarView), pages);
        for (GridView grid : pages)
        {
            for (int pos = 0; pos < grid.getAdapter().getCount(); pos++)
            {
                CalendarData cell = (CalendarData) grid.getAdapter().getItem(pos);
                // Cells are matched on year, month and day of month against the Calendar fields,
                // so a cell matches only if its month uses the same zero-based numbering as
                // Calendar.MONTH.
                if (cell.getYear() == date.get(Calendar.YEAR) && cell.getMonth() == date.get(Calendar.MONTH)
                        && cell.getDay() == date.get(Calendar.DAY_OF_MONTH))
                {
                    // The adapter builds a fresh view for the click, and pos is passed as both
                    // position and id; after Account.idle(2), the workout layout's child count is
                    // the number of rows shown for that day.
                    grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
                    Account.idle(2);
                    return ((ViewGroup) calendar.findViewById(R.id.planchooser_workout_layout)).getChildCount();
                }
            }
        }
        throw new AssertionError("no calendar day " + date.getTime());
    }

    /**
     * Depth-first walk: a view tagged calendarGridView is collected and not descended into, any
     * other ViewGroup has its children visited in order, and plain views are ignored.
     */
    private static void collectGrids(View view, List<GridView> out)
    {
        if ("calendarGridView".equals(view.getTag()))
        {
            out.add((GridView) view);
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectGrids(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void calendarShowsTheWorkoutsAndEditedScheduleMovesThem() throws Exception
    {
        startRunningPlan();
        assertEquals(6, scheduled());
        assertEquals(new TreeSet<>(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY)),
                scheduledDays());

        // the plan calendar lists the workout of a plan day and none on another day
        TrainCalendarActivity calendar = Robolectric.buildActivity(TrainCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainCalendarActivity.class)).setup().get();
        Account.idle(5);
        // Finds the next Monday strictly after today: stepping starts from tomorrow, so if today
        // is Monday the date is seven days ahead. One workout row is expected there and none on
        // the Tuesday after it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
        {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(1, tapDay(calendar, day));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(0, tapDay(calendar, day));

        // edit schedule: Tue, Thu, Sat -> "Update"
        assertTrue(shadowOf(calendar).clickMenuItem(R.id.planChooser_actionEditSchedule));
        Intent edit = shadowOf(calendar).getNextStartedActivity();
        PlanChooserHomeScreen editor = Robolectric.buildActivity(PlanChooserHomeScreen.class, edit).setup().get();
        ChoosePlanTest.tick(ChoosePlanTest.week(editor), 2, 4, 6);
        Account.idle(1);
        View update = editor.findViewById(R.id.planChooser_scheduleNextBtn);
        assertTrue(update.isEnabled());
        update.performClick();
        // Saving the edit gets up to 150 passes, more than the other waits, before the assert
        // requires the editor to be finishing.
        for (int i = 0; i < 150 && !editor.isFinishing(); i++)
        {
            Account.idle(1);
        }
        assertTrue(editor.isFinishing());
        // the stand-in re-schedules the plan's workouts on the new days and the app stores them
        assertEquals(6, scheduled());
        assertEquals(new TreeSet<>(Arrays.asList(Calendar.TUESDAY, Calendar.THURSDAY, Calendar.SATURDAY)),
                scheduledDays());
    }

    /** The plans come back with an error while the plan calendar is open: the app's error screen opens. */
    @Test
    public void plansErrorOnThePlanCalendarOpensTheErrorScreen() throws Exception
    {
        TrainCalendarActivity calendar = Robolectric.buildActivity(TrainCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainCalendarActivity.class)).setup().get();
        // The lambda drains every intent the calendar has started and keeps the last one that
        // carries the SyncIntentFactory.ERROR_DIALOG_ID extra, or null when none does;
        // plansOutage's return value is what gets asserted.
        Intent error = Account.plansOutage(server, () ->
        {
            Intent found = null;
            for (Intent next; (next = shadowOf(calendar).getNextStartedActivity()) != null; )
            {
                found = next.hasExtra(SyncIntentFactory.ERROR_DIALOG_ID) ? next : found;
            }
            return found;
        });
        assertNotNull("no error screen", error);
        assertEquals(LoadingScreen.class.getName(), error.getComponent().getClassName());
    }
}
