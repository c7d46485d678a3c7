package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserDetailsScreen;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserHomeScreen;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.service.net.factory.SyncIntentFactory;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Choose a training plan — from the drawer's "Train" page, fitness objective "core strength" (assets) -> the
 * S&F plan "core-strength-1" from the stand-in's catalog (its details list the schedule) -> schedule on Mon, Wed, Fri ->
 * the plan is created on the stand-in, its workouts land in the app's schedule on those days and "Train" shows it.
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
        addButton(wizard, group).performClick();
        week(wizard); // the step shows its rows from the stored plans
        // the plans come again from the server, as when its answer follows the stored plans: the week is drawn again
        boolean[] answered = new boolean[1];
        Disposable again = RoboGuice.getInjector(wizard).getInstance(PlansProvider.class).subscribe(new Action<PlansData>()
        {
            @Override
            public void onNext(PlansData data, boolean isDataFromServer)
            {
                answered[0] |= isDataFromServer;
            }
        }, true);
        assertTrue("plans again from the server", AppStart.until(() -> answered[0]));
        again.dispose();
        tick(week(wizard), days);
        FreeRun.tap(wizard.findViewById(R.id.planChooser_scheduleNextBtn));
        for (int i = 0; i < 500; i++)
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

    /** The group's "add" button of its first plan, once the plans are loaded and it is enabled. */
    static View addButton(PlanChooserHomeScreen wizard, int group) throws InterruptedException
    {
        View add = null;
        for (int i = 0; i < 100 && (add == null || !add.isEnabled()); i++)
        {
            Account.idle(1);
            View plans = wizard.findViewById(group);
            add = plans == null ? null : plans.findViewById(R.id.planChooser_expandAddPlanBtn);
        }
        return add;
    }

    /** The schedule step's week grid once it shows its rows. */
    static GridView week(PlanChooserHomeScreen wizard) throws InterruptedException
    {
        GridView week = null;
        for (int i = 0; i < 100 && (week == null || week.getChildCount() < 14); i++)
        {
            Account.idle(1);
            week = wizard.findViewById(R.id.planChooser_scheduleWeekGridView);
        }
        return week;
    }

    /** Rows Sun..Sat, each a day name and a check box (a plan comes with days ticked): ticks exactly these by taps. */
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
                FreeRun.tap(box);
            }
        }
    }

    /** The last activity started (by any screen) for this class; the others started before it are passed over. */
    private static Intent started(Class<?> type)
    {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
        {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()))
            {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void chosenPlanIsCreatedAndItsWorkoutsAreScheduled() throws Exception
    {
        // with no plan, the drawer's "Train" page offers the objectives: a finger on "fitness" opens the plan chooser
        // (in a CI run a tap once started nothing while the page was still settling: as a user, the test taps again)
        HomeActivity home = SignedIn.page("Train");
        Intent chooser = null;
        for (int i = 0; i < 3 && chooser == null; i++)
        {
            assertTrue("fitness on the screen", AppStart.until(() -> home.findViewById(R.id.planchooser_fitness) != null
                    && FreeRun.onScreen(home.findViewById(R.id.planchooser_fitness))));
            FreeRun.tap(home.findViewById(R.id.planchooser_fitness));
            chooser = started(PlanChooserHomeScreen.class);
        }
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class, chooser).setup().get();
        // "core strength", then the plan's info: its details list its schedule (4 workouts, 3 per week, 2 weeks)
        Account.idle(3);
        ListView objectives = wizard.findViewById(R.id.planChooser_listObjectives);
        objectives.performItemClick(objectives.getChildAt(1), 1, 1);
        View plans = null;
        for (int i = 0; i < 100 && (plans == null || !plans.findViewById(R.id.planChooser_expandAddPlanBtn).isEnabled()); i++)
        {
            Account.idle(1);
            plans = wizard.findViewById(R.id.planChooser_snfPlanGroup);
        }
        // the strength group opens on a tap on its header
        plans.findViewById(R.id.planChooser_expandGroup).performClick();
        Account.idle(3);
        plans.findViewById(R.id.planChooser_planInfoIcon).performClick();
        PlanChooserDetailsScreen details = Robolectric.buildActivity(PlanChooserDetailsScreen.class,
                started(PlanChooserDetailsScreen.class)).setup().get();
        List<String> texts = null;
        for (int i = 0; i < 100 && (texts == null || !texts.contains("Weeks")); i++)
        {
            Account.idle(1);
            texts = AppStart.texts(details.getWindow().getDecorView());
        }
        assertTrue(texts.toString(), String.join("|", texts).contains("4|Workouts|3|Per week|2|Weeks"));

        // the schedule on Mon, Wed, Fri, then "not now" to the calendar sync question (the requests started so far,
        // such as the run page's location permission, are passed over first)
        started(PopUpYesNoDialogActivity.class);
        Intent popup = addPlanOn(wizard, R.id.planChooser_snfPlanGroup, 1, 3, 5);
        assertEquals(PopUpYesNoDialogActivity.class.getName(), popup.getComponent().getClassName());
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

        // from the launcher again, the "Train" page shows the plan and its progress
        View train = SignedIn.page("Train").getWindow().getDecorView();
        assertTrue(AppStart.until(() -> AppStart.texts(train).contains("Core Strength")));
        texts = AppStart.texts(train);
        assertTrue(texts.toString(), texts.contains("0 done") && texts.contains("4 to go"));
    }

    /** The plans come back with an error once the chosen plan is created and synced: the app's error screen opens. */
    @Test
    public void plansErrorAfterThePlanIsCreatedOpensTheErrorScreen() throws Exception
    {
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.FITNESS))
                .setup().get();
        assertEquals(PopUpYesNoDialogActivity.class.getName(),
                chooseCoreStrengthOnMonWedFri(wizard).getComponent().getClassName());
        started(LoadingScreen.class);
        Intent error = Account.plansOutage(server, () -> started(LoadingScreen.class));
        assertNotNull("no error screen", error);
        assertTrue(error.hasExtra(SyncIntentFactory.ERROR_DIALOG_ID));
    }

    /** The stand-in fails while the plans of the chosen objective download: their group says they failed to load. */
    @Test
    public void failedPlanDownloadIsShownAsFailed() throws Exception
    {
        PlanChooserHomeScreen wizard = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.FITNESS))
                .setup().get();
        Account.idle(3);
        server.breakDown(500, "UNKNOWN_ERROR");
        ListView objectives = wizard.findViewById(R.id.planChooser_listObjectives);
        objectives.performItemClick(objectives.getChildAt(1), 1, 1);
        String failed = wizard.getString(R.string.planchooser_failed_to_load_plans);
        assertTrue("plans still loading", AppStart.until(() -> wizard.findViewById(R.id.planChooser_snfPlanGroup) != null
                && failed.contentEquals(((TextView) wizard.findViewById(R.id.planChooser_snfPlanGroup)
                        .findViewById(R.id.planChooser_emptyLoadingPlanTxt)).getText())));
    }

    /** The screen is turned right after "add", before the plans reach the schedule step: the step comes back with its week. */
    @Test
    public void scheduleStepTurnedBeforeItsPlansArrive() throws Exception
    {
        ActivityController<PlanChooserHomeScreen> screen = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                PlanChooserHomeScreen.createIntent(RuntimeEnvironment.getApplication(), PlanObjectiveType.FITNESS)).setup();
        PlanChooserHomeScreen wizard = screen.get();
        Account.idle(3);
        ListView objectives = wizard.findViewById(R.id.planChooser_listObjectives);
        objectives.performItemClick(objectives.getChildAt(1), 1, 1);
        addButton(wizard, R.id.planChooser_snfPlanGroup).performClick();
        wizard.getSupportFragmentManager().executePendingTransactions();
        screen.recreate();
        assertEquals(14, week(screen.get()).getChildCount());
    }
}
