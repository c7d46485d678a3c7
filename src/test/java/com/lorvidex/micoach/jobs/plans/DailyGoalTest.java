/*
 * Exercises the daily activity goal through Robolectric activities against a stub server on port
 * 18080 and a signed-in account, both set up before each test. The first test pairs a wristband
 * and stores an unuploaded record. It waits for the dashboard's first sync, edits the goal to
 * 12000 steps and checks the goal first in the local profile, then on the server, and then opens
 * the calories explanation. Two tests close a themed screen, switch the accent color and notify
 * listeners, then check that a view they still hold kept its old color. The last test stores
 * today's records and waits for the goal-achieved screen, then checks its count text and its link
 * to the editor.
 */
package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.AdidasThemeChanger;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTracking;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The daily activity goal — edit it (steps) from the dashboard, the edited goal reaches the stand-in, the
 * calories method explains its lower limit; reaching the goal shows the goal-achieved screen with its count, which
 * leads to the goal editor.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyGoalTest
{
    /**
     * The same address signs in and keys the server's eventsOf and goalsOf lookups, so both must
     * stay equal.
     */
    private static final String EMAIL = "daily@example.com";

    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, EMAIL, "secret123");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    /**
     * Builds the editor from its own navigation intent and idles three rounds before handing it
     * back, as the tests do after opening any screen.
     */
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
        // from the dashboard's menu "edit goal", back to the dashboard
        ActivityTrackingTest.pairWristband();
        // the wristband's records of today are on the phone, not yet uploaded
        BatelliActivityRecordService records = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(BatelliActivityRecordService.class);
        // The timestamp is in seconds (milliseconds divided by 1000). Status SAVED is what
        // loadOnlySavedActivityRecords selects, so the final check expects this record to be gone
        // once uploaded.
        BatelliActivityRecordDataPoint waiting = new BatelliActivityRecordDataPoint();
        waiting.setTimestamp(System.currentTimeMillis() / 1000);
        waiting.setSteps(4000);
        waiting.setCalories(160);
        waiting.setDistance(3000);
        waiting.setActivityStatus(ActivityStatus.SAVED);
        records.saveActivityRecordPointList(new ArrayList<>(java.util.Collections.singletonList(waiting)));
        // The extra makes the dashboard open on ActivityTrackingFragment, whose menu holds "edit
        // goal".
        ActivityController<HomeActivity> dashboard = Robolectric.buildActivity(HomeActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(
                HomeActivity.EXTRA_OPENING_FRAGMENT_TAG, ActivityTrackingFragment.TAG)).setup();
        HomeActivity home = dashboard.get();
        // as a user, wait for the first sync: the records reach the stand-in, then the rest of that sync ends
        for (int i = 0; i < 100 && server.eventsOf(EMAIL).isEmpty(); i++)
        {
            // Each pass checks whether the server holds any event for the account, ending early
            // once it does, with a cap of 100 passes.
            Account.idle(1);
        }
        Account.idle(20);
        // The assertion fails if the dashboard does not handle the menu item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_edit_goal));
        // Drains the dashboard's started activities until one targets EditGoalActivity; any others
        // are skipped, and toEdit stays null if none appears.
        Intent toEdit = null;
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null && toEdit == null;
                next = shadowOf(home).getNextStartedActivity())
        {
            toEdit = next.getComponent() != null
                    && EditGoalActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        // The dashboard is paused and stopped while the editor covers it, so the later restart
        // goes through the normal return path.
        dashboard.pause().stop();
        EditGoalActivity edit = Robolectric.buildActivity(EditGoalActivity.class, toEdit).setup().get();
        Account.idle(3);
        ((EditText) edit.findViewById(R.id.edit_goal_edit_text)).setText("12000");
        Account.idle(2);
        edit.findViewById(R.id.edit_goal_done_button).performClick();
        Account.idle(3);
        // Done must both finish the editor and set RESULT_OK, which the dashboard receives below.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ActivityTracking tracking = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(UserProfileService.class).getUserProfile().getActivityTracking();
        // The goal is checked in the local user profile first: 12000 with the STEPS method.
        assertEquals(12000, tracking.getActivityTrackerGoal());
        assertEquals(ActivityTrackerMethod.STEPS, tracking.getActivityTrackerTargetType());
        // the dashboard again: the records and then the edited goal reach the stand-in; the records are uploaded
        shadowOf(home).receiveResult(toEdit, Activity.RESULT_OK, null);
        dashboard.restart().start().resume();
        for (int i = 0; i < 100 && !String.valueOf(server.goalsOf(EMAIL)).contains("\"target\":12000"); i++)
        {
            // Holds on every pass: a goal reaching the server implies the records already did, so
            // the records go first.
            assertTrue(server.goalsOf(EMAIL).isEmpty() || !server.eventsOf(EMAIL).isEmpty());
            Account.idle(1);
        }
        // Both checks match on the JSON text, for example "target":12000 in the goals and
        // "steps":4000 in the events.
        assertTrue(server.goalsOf(EMAIL).toString(), server.goalsOf(EMAIL).toString().contains("\"target\":12000"));
        assertTrue(server.eventsOf(EMAIL).toString(), server.eventsOf(EMAIL).toString().contains("\"steps\":4000"));
        // After the upload no record with status SAVED is left on the phone.
        assertTrue(records.loadOnlySavedActivityRecords().isEmpty());

        EditGoalActivity calories = openEditGoal();
        // The calories layout is tapped first, then the "why can't go below" link, which must
        // start CaloriesInfoActivity.
        calories.findViewById(R.id.edit_goal_calories_layout).performClick();
        Account.idle(2);
        calories.findViewById(R.id.edit_goal_why_cant_go_below_calories).performClick();
        Intent info = shadowOf(calories).getNextStartedActivity();
        assertEquals(CaloriesInfoActivity.class.getName(), info.getComponent().getClassName());
        // Setting up the info screen from the started intent checks that it opens without
        // throwing.
        Robolectric.buildActivity(CaloriesInfoActivity.class, info).setup();
    }

    @Test
    public void closedCaloriesInfoNoLongerFollowsTheTheme() throws Exception
    {
        EditGoalActivity calories = openEditGoal();
        calories.findViewById(R.id.edit_goal_calories_layout).performClick();
        Account.idle(2);
        calories.findViewById(R.id.edit_goal_why_cant_go_below_calories).performClick();
        ActivityController<CaloriesInfoActivity> info = Robolectric.buildActivity(CaloriesInfoActivity.class,
                shadowOf(calories).getNextStartedActivity()).setup();
        TextView title = info.get().findViewById(R.id.calories_info_title);
        // The title color is read while the screen is live, to compare after the theme changes.
        int shown = title.getCurrentTextColor();
        // up closes the screen; then the theme moves on while it is still in memory
        assertTrue(shadowOf(info.get()).clickMenuItem(android.R.id.home));
        // Destroying the screen after up means any theme update that reaches the held title would
        // come from a listener still registered.
        info.pause().stop().destroy();
        // otherThemeColor always differs from the current accent, so an update that still reached
        // the view would change its color.
        AdidasTheme.accentColor = otherThemeColor();
        AdidasTheme.notifyListeners();
        Account.idle(5);
        assertEquals(shown, title.getCurrentTextColor());
    }

    @Test
    public void dismissedGoalAchievedNoLongerFollowsTheTheme() throws Exception
    {
        ActivityController<GoalAchievedActivity> achieved = Robolectric.buildActivity(GoalAchievedActivity.class,
                GoalAchievedActivity.navigationIntent(RuntimeEnvironment.getApplication(), 1, 12000, 480, 9000, 10000))
                .setup();
        View screen = achieved.get().findViewById(R.id.activity_goal_achieved_main_layout);
        // The background is read as a ColorDrawable; the cast throws if the layout's background is
        // of another type.
        int shown = ((ColorDrawable) screen.getBackground()).getColor();
        // dismissed; then the theme moves on while the screen is still in memory
        achieved.get().findViewById(R.id.goal_achieved_dismiss).performClick();
        achieved.pause().stop().destroy();
        AdidasTheme.accentColor = otherThemeColor();
        AdidasTheme.notifyListeners();
        Account.idle(5);
        assertEquals(shown, ((ColorDrawable) screen.getBackground()).getColor());
    }

    /**
     * Returns THEME_COLORS[0] unless it is the current accent, in which case it returns
     * THEME_COLORS[1]. For example, with the accent equal to entry 0, entry 1 is returned, so the
     * array needs a second entry whenever entry 0 is in use.
     */
    private static int otherThemeColor()
    {
        return AdidasThemeChanger.THEME_COLORS[0] != AdidasTheme.accentColor
                ? AdidasThemeChanger.THEME_COLORS[0] : AdidasThemeChanger.THEME_COLORS[1];
    }

    @Test
    public void reachedGoalShowsGoalAchievedAndLeadsToTheGoalEditor() throws Exception
    {
        // the wristband's records of today, as its sync leaves them: 12000 steps by now
        ActivityTrackingTest.pairWristband();
        List<BatelliActivityRecordDataPoint> today = new ArrayList<>();
        Calendar at = Calendar.getInstance();
        // Two records: 12000 steps at the current time, with 480 calories (12000/25) and distance
        // 9000 (12000*3/4). Then 500 steps with 20 calories and distance 375, timestamped at 00:01
        // today. The hour and minute are set after the first record is added, so the seconds of
        // the current time are kept for the second record.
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
        // Each outer pass idles once, then drains the started activities until a
        // GoalAchievedActivity intent turns up; the outer loop stops after 100 passes.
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
        // the first day the goal is reached this month: the text shows the count
        String reached = ((TextView) screen.findViewById(R.id.goal_achieved_daily_goal_reached)).getText().toString();
        // The count 1 is formatted into the string; the following assertNotEquals proves the shown
        // text differs from the unformatted resource, so the count is actually used.
        assertEquals(screen.getString(R.string.goal_achieved_daily_goal_reached_1, 1), reached);
        assertNotEquals(screen.getString(R.string.goal_achieved_daily_goal_reached_1), reached);
        screen.findViewById(R.id.goal_achieved_adjust_goal).performClick();
        assertEquals(EditGoalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // "Adjust goal" both starts the editor and finishes the goal-achieved screen.
        assertTrue(screen.isFinishing());
    }
}
