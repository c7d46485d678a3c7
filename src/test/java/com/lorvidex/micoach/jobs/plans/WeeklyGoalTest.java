/*
 * Walks the weekly-goal flow under Robolectric against a local StubServer: the goal list screen,
 * the set-up screen built from the intent the list started, and the home page that shows the goal.
 * The active goal is cleared through MicroGoalsService before each test. Between checks, the
 * private idle() helper drives the main looper and lets background threads run.
 */
package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.ui.microgoals.GoalConfigActivity;
import com.lorvidex.micoach.client.ui.microgoals.GoalObjectiveActivity;
import com.lorvidex.micoach.client.ui.microgoals.NotificationType;
import com.lorvidex.micoach.jobs.workout.FreeRun;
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

import java.time.Duration;

import roboguice.RoboGuice;

/**
 * Weekly goal — the goal list (from the goal assets) -> goal set-up -> "Set goal" makes it the active goal,
 * and the drawer's "Weekly goal" page shows its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyGoalTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "goal@example.com", "secret123");
        // the app keeps its legacy stores under /data/data/<package> on the host, shared by all runs: no goal yet
        goals().stopActiveGoal();
    }

    /**
     * Looks the service up from the application's RoboGuice injector on every call.
     */
    private static MicroGoalsService goals()
    {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(MicroGoalsService.class);
    }

    @After
    public void stop()
    {
        server.stop();
    }

    /**
     * Each pass advances the main looper's clock by 100 ms, running the tasks due in that time,
     * then sleeps 20 ms of real time for background threads; idle(10) thus covers 1 s of looper
     * time and about 200 ms of wall time.
     */
    private static void idle(int times) throws InterruptedException
    {
        for (int i = 0; i < times; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void choosingAGoalAndSettingItMakesItTheActiveGoal() throws Exception
    {
        // the intent the weekly-goal landing page starts
        GoalObjectiveActivity objectives = Robolectric.buildActivity(GoalObjectiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoalObjectiveActivity.class)).setup().get();
        idle(3);
        ListView list = objectives.findViewById(R.id.list_goals);
        // getChildAt(0) needs the list laid out, which idle(3) above allows.
        assertEquals("Goal start moving", ((TextView) list.getChildAt(0).findViewById(R.id.goal_name)).getText());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Read at once: the row tap must start the set-up screen synchronously.
        Intent config = shadowOf(objectives).getNextStartedActivity();
        assertEquals(GoalConfigActivity.class.getName(), config.getComponent().getClassName());

        GoalConfigActivity setup = Robolectric.buildActivity(GoalConfigActivity.class, config).setup().get();
        idle(10);
        setup.findViewById(R.id.saveGoalButton).performClick();
        // Saving may finish the screen later, so up to 100 single idle passes are allowed before
        // the assert.
        for (int i = 0; i < 100 && !setup.isFinishing(); i++)
        {
            idle(1);
        }
        assertTrue(setup.isFinishing());
        assertEquals(701, shadowOf(setup).getResultCode());
        // The result intent stores the NotificationType ordinal under the enum class's name; the
        // -1 default makes a missing extra fail.
        assertEquals(NotificationType.GoalCreated.ordinal(),
                shadowOf(setup).getResultIntent().getIntExtra(NotificationType.class.getName(), -1));
        // The goal is read back from the service, so this checks what was stored and not only the
        // screen's result.
        MicroGoal active = goals().getActiveGoal();
        assertEquals("Start Moving", active.getName());
        assertNotNull(active.getSelectedPlan());

        // the "Weekly goal" page scrolls to the whole zone breakdown
        HomeActivity home = SignedIn.page("Weekly goal");
        // The zone bar may be added after the page opens, so its presence is awaited through
        // AppStart.until before it is scrolled to.
        assertTrue(AppStart.until(() -> home.findViewById(R.id.microgoals_zoneBar) != null));
        View zones = home.findViewById(R.id.microgoals_zoneBar);
        FreeRun.scrollOnScreen(zones);
        idle(1);
        assertTrue("zone pie not whole on the screen", FreeRun.onScreen(zones));
    }
}
