package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.ui.home.activity_tracker.CaloriesInfoActivity;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.activity_tracker.EditGoalActivity;
import com.lorvidex.micoach.ui.home.activity_tracker.GoalAchievedActivity;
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
import java.util.Calendar;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Job 48: the daily activity goal — edit it (steps), the calories method explains its lower limit; reaching the goal
 * shows the goal-achieved screen, which leads to the goal editor.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyGoalTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "daily@example.com", "secret123");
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

    @Test
    public void reachedGoalShowsGoalAchievedAndLeadsToTheGoalEditor() throws Exception
    {
        // the wristband's records of today, as its sync leaves them: 12000 steps by now
        ActivityTrackingTest.pairWristband();
        List<BatelliActivityRecordDataPoint> today = new ArrayList<>();
        Calendar at = Calendar.getInstance();
        for (int steps : new int[] {12000, 500})
        {
            BatelliActivityRecordDataPoint record = new BatelliActivityRecordDataPoint();
            record.setTimestamp(at.getTimeInMillis() / 1000);
            record.setSteps(steps);
            record.setCalories(steps / 25);
            record.setDistance(steps * 3 / 4);
            record.setActivityStatus(ActivityStatus.FROM_FIT_SMART);
            today.add(record);
            at.set(Calendar.HOUR_OF_DAY, 0);
            at.set(Calendar.MINUTE, 1);
        }
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(BatelliActivityRecordService.class)
                .saveActivityRecordPointList(today);

        HomeActivity home = ActivityTrackingTest.openDashboard();
        Intent achieved = null;
        for (int i = 0; i < 100 && achieved == null; i++)
        {
            Account.idle(1);
            for (Intent next = shadowOf(home).getNextStartedActivity(); next != null && achieved == null;
                    next = shadowOf(home).getNextStartedActivity())
            {
                if (next.getComponent() != null
                        && GoalAchievedActivity.class.getName().equals(next.getComponent().getClassName()))
                {
                    achieved = next;
                }
            }
        }
        assertEquals(12000, achieved.getLongExtra("steps", 0));
        GoalAchievedActivity screen = Robolectric.buildActivity(GoalAchievedActivity.class, achieved).setup().get();
        // the first day the goal is reached this month
        assertEquals(String.format(screen.getString(R.string.goal_achieved_daily_goal_reached_1), 1), ((TextView) screen.findViewById(R.id.goal_achieved_daily_goal_reached)).getText().toString());
        screen.findViewById(R.id.goal_achieved_adjust_goal).performClick();
        assertEquals(EditGoalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
