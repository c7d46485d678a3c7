package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.ui.home.activity_tracker.CaloriesInfoActivity;
import com.lorvidex.micoach.ui.home.activity_tracker.EditGoalActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** Job 48: the daily activity goal — edit it (steps), and the calories method explains its lower limit. */
@RunWith(RobolectricTestRunner.class)
public class DailyGoalTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        Account.signIn(server, "daily@example.com", "secret123");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    private static EditGoalActivity openEditGoal() throws Exception
    {
        EditGoalActivity screen = Robolectric.buildActivity(EditGoalActivity.class,
                EditGoalActivity.navIntent(RuntimeEnvironment.getApplication())).setup().get();
        Account.idle(3);
        return screen;
    }

    @Test
    public void editedStepsGoalIsStoredAndCaloriesLimitIsExplained() throws Exception
    {
        EditGoalActivity edit = openEditGoal();
        ((EditText) edit.findViewById(R.id.edit_goal_edit_text)).setText("12000");
        Account.idle(2);
        edit.findViewById(R.id.edit_goal_done_button).performClick();
        Account.idle(3);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ActivityTracking tracking = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(UserProfileService.class).getUserProfile().getActivityTracking();
        assertEquals(12000, tracking.getActivityTrackerGoal());
        assertEquals(ActivityTrackerMethod.STEPS, tracking.getActivityTrackerTargetType());

        EditGoalActivity calories = openEditGoal();
        calories.findViewById(R.id.edit_goal_calories_layout).performClick();
        Account.idle(2);
        calories.findViewById(R.id.edit_goal_why_cant_go_below_calories).performClick();
        Intent info = shadowOf(calories).getNextStartedActivity();
        assertEquals(CaloriesInfoActivity.class.getName(), info.getComponent().getClassName());
        Robolectric.buildActivity(CaloriesInfoActivity.class, info).setup();
    }
}
