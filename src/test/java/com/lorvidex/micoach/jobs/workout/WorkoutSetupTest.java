/*
 * Walks the app under Robolectric through the run tab's menu to change workout settings, then
 * checks that the stored settings, the next recorded workout or its in-workout screen follow the
 * choice. Each test opens the home screen through FreeRun against a stub server that is started
 * before and stopped after each test; FreeRun also advances time (run), starts workouts (go, next)
 * and ends them (finish). The static helpers search the window's view tree for a text view with an
 * exact text, climb from it to the nearest clickable ancestor, and click that view. After a click
 * they idle the main looper so the work the click posted runs before the test looks at the screen.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.settings.SelectActivityTypeActivity;
import com.lorvidex.micoach.ui.home.settings.WorkoutOptionsTabActivity;
import com.lorvidex.micoach.ui.inworkout.InWorkoutBaseActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;

/** The choices made from the run tab's menu (activity type, workout options) are kept and used by the next workout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the coaching method page's zones
public class WorkoutSetupTest
{
    /**
     * Shared by the setup, the test and the teardown; JUnit builds a new test instance per method,
     * so each test gets its own server.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        // Each test hands this server to FreeRun.openHome when it opens the home screen.
        server = FreeRun.startServer();
    }

    @After
    public void stopServer()
    {
        // JUnit runs this after a failed test as well, so a server is never left running into the
        // next test.
        server.stop();
    }

    @Test
    public void chosenActivityTypeIsUsedByTheNextWorkout() throws Exception
    {
        FreeRun run = new FreeRun();
        Activity home = run.openHome(server, "setup@example.com");
        shadowOf(home).clickMenuItem(R.id.choose_activity_type);
        // The chooser activity is never run; only its start intent is checked, and its result is
        // then fed back by hand.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectActivityTypeActivity.class.getName(), chooser.getComponent().getClassName());
        // The result a pick of CYCLE would send back, keyed by the chooser's own extra name.
        Intent chosen = new Intent().putExtra(SelectActivityTypeActivity.SELECTED_ACTIVITY_TYPE, ActivityTypeId.CYCLE.getId());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, chosen);
        run.run(500);
        // go starts a workout from the home screen and finish ends it, so the workout read below
        // is the one just recorded.
        run.finish(run.go(home));
        // The app's own injector gives the same service the workout was saved through.
        assertEquals(ActivityTypeId.CYCLE.getId(), RoboGuice.getInjector(home.getApplicationContext())
                .getInstance(CompletedWorkoutService.class).getLatestWorkout().getActivityTypeId());
    }

    /**
     * Workout options (run tab menu): coaching method pace (from the coaching method screen), voice coaching
     * "instruction only" and a 10 s countdown are kept; the next workout coaches by pace and counts down 10 s.
     */
    @Test
    public void workoutOptionsAreUsedByTheNextWorkout() throws Exception
    {
        FreeRun run = new FreeRun();
        Activity home = run.openHome(server, "options@example.com");
        shadowOf(home).clickMenuItem(R.id.workout_settings);
        Activity options = FreeRun.next(home);
        assertEquals(WorkoutOptionsTabActivity.class, options.getClass());
        run.run(300);

        // a finger on the Coaching tab, then on its coaching method row
        FreeRun.tap(((ViewGroup) ((ViewGroup) options.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        android.support.v4.view.ViewPager pager = options.findViewById(R.id.viewpager);
        // The pager's slide is driven by its scroller, which only moves when computeScroll is
        // called, so each frame calls it and then moves the main looper clock 16 ms: 40 frames
        // give 640 ms, enough for the Coaching page to settle before its rows are searched.
        for (int frame = 0; frame < 40; frame++) // the frames the screen draws while the page slides in
        {
            pager.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        // clickable climbs from the row's label to the row itself, so the tap lands where a finger
        // would.
        FreeRun.tap(clickable(options, options.getString(R.string.workout_settings_coaching_method)));
        Intent methodIntent = shadowOf(options).getNextStartedActivity();
        // Intents with no component, such as the request to turn bluetooth on, are skipped until
        // the explicit start of the coaching method screen; each getNextStartedActivity call takes
        // one intent off the queue.
        while (methodIntent.getComponent() == null) // the Coaching tab asks the system to turn bluetooth on
        {
            methodIntent = shadowOf(options).getNextStartedActivity();
        }
        // Built from the very intent the options screen sent, so the screen sees the same extras;
        // setup takes it through create, start and resume.
        Activity method = Robolectric.buildActivity(Class.forName(methodIntent.getComponent().getClassName())
                .asSubclass(Activity.class), methodIntent).setup().get();
        String pace = method.getString(R.string.kCoachingMethodPaceStr);
        // The pace row may be labelled with the pace string or, where that text is not shown, with
        // the speed string; whichever is on the screen is tapped and checked.
        String chosen = text(method, pace) ? pace : method.getString(R.string.charts_speed);
        FreeRun.tap(clickable(method, chosen));
        run.run(500);
        // The chosen label's parent is taken as its row, and the checkmark is looked up inside
        // that row only.
        View row = (View) find(method.getWindow().getDecorView(), chosen).getParent();
        View mark = row.findViewById(R.id.settings_one_line_item_checkmark);
        assertTrue("the chosen row's checkmark on the screen", FreeRun.onScreen(mark) && mark.getWidth() > 0);
        // the rows stand out from the page behind them; the first zone's name and values are on the screen
        TextView hr = (TextView) find(method.getWindow().getDecorView(), method.getString(R.string.kCoachingMethodHRStr));
        View page = hr;
        // Climbs from the heart-rate label to the nearest ancestor whose background is a plain
        // color, taken as the page behind the rows; the climb stops at the root, whose parent is
        // not a View.
        while (page.getParent() instanceof View && !(page.getBackground() instanceof ColorDrawable))
        {
            page = (View) page.getParent();
        }
        int background = ((ColorDrawable) page.getBackground()).getColor();
        // Luminance runs from 0 to 1; the label must differ from the page by more than half of
        // that, so white text (1.0) on black (0.0) passes while mid grey on white does not.
        assertTrue(Integer.toHexString(hr.getCurrentTextColor()) + " on " + Integer.toHexString(background),
                Math.abs(Color.luminance(hr.getCurrentTextColor()) - Color.luminance(background)) > 0.5f);
        // The blue zone label's parent is the zone row; its title and values views must both be on
        // the screen, not only present in the tree.
        View zone = (View) find(method.getWindow().getDecorView(), method.getString(R.string.inworkout_blue_zone)).getParent();
        assertTrue("the first zone's name and values on the screen", FreeRun.onScreen(zone.findViewById(
                R.id.coaching_method_zone_desc_view_zone_title)) && FreeRun.onScreen(zone.findViewById(R.id.coaching_method_zone_desc_view_values)));
        // Hands the coaching method screen's result code back to the options screen for that
        // intent, with no data, as the system does when the started screen finishes.
        shadowOf(options).receiveResult(methodIntent, shadowOf(method).getResultCode(), null);
        click(options, options.getString(R.string.voice_coaching));
        // Item 1 of the voice coaching dialog; the settings check below expects it to store
        // INSTRUCTIONAL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(options, options.getString(R.string.countdown));
        // Item 3 of the countdown dialog; the options screen must then show the 10-second text and
        // the settings must hold 10.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        run.run(300);
        assertTrue(text(options, options.getString(R.string.countdown_seconds, 10)));
        options.finish();

        // Read through the app's injector, so these are the values the next workout will use.
        LocalSettingsService settings = RoboGuice.getInjector(home.getApplicationContext()).getInstance(LocalSettingsService.class);
        assertEquals(CoachingMode.INSTRUCTIONAL, settings.getCardioCoachingMode());
        assertEquals(10, settings.getInWorkoutSecondsCountDown());
        settings.setGPSEnabledForWorkout(false);
        home.findViewById(R.id.go_button).performClick();
        // The go button opens a pre-workout screen first, and that screen starts the recording
        // screen after a short run of the clock.
        Activity pre = FreeRun.next(home);
        run.run(200);
        InWorkoutBaseActivity recording = (InWorkoutBaseActivity) FreeRun.next(pre);
        assertEquals(CoachingMethod.PACE, recording.getInWorkoutModel().getCoachingMethod());
        CoachingContext coaching = RoboGuice.getInjector(home.getApplicationContext()).getInstance(CoachingContext.class);
        run.run(3000);
        // At 3 s into a 10 s countdown the coaching context must still be counting and not yet
        // recording.
        assertTrue("still counting down after 3 s", coaching.isCountDownInProgress() && !coaching.isRecordingWorkout());
        // At most 100 steps of 100 each, 10 s more, stopping at the first step where recording has
        // begun.
        for (int i = 0; i < 100 && !coaching.isRecordingWorkout(); i++)
        {
            run.run(100);
        }
        assertTrue("recording after the countdown", coaching.isRecordingWorkout());
        run.finish(recording);
    }

    /**
     * Workout options > metrics layout: the first metric row (duration) dragged by its handle below the second
     * (distance) and the screen left with back; the next workout (with GPS) shows distance in the hero value.
     */
    @Test
    public void draggedMetricOrderIsUsedByTheNextWorkout() throws Exception
    {
        FreeRun run = new FreeRun();
        Activity home = run.openHome(server, "metrics@example.com");
        shadowOf(home).clickMenuItem(R.id.workout_settings);
        Activity options = FreeRun.next(home);
        run.run(300);
        click(options, options.getString(R.string.workout_settings_metrics_layout));
        Activity metrics = FreeRun.next(options);
        run.run(300);
        // Row 0 of the list is the first metric, the one dragged.
        RecyclerView list = metrics.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.metric_item_drag_icon);
        int[] at = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // Touch events sent to the list are in the list's own coordinates, so the handle's window
        // position minus the list's gives its centre; a 48×48 handle at window (900, 400) in a
        // list at (0, 300) gives x = 924, y = 124.
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float y = at[1] - listAt[1] + handle.getHeight() / 2f;
        // Every event in one gesture carries the same down time; only the event time grows, 20 per
        // step.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves of 0.15 row heights each bring the finger 1.2 rows below its start, so the
        // drag crosses more than one full row; the up event is sent at that same point.
        for (int step = 1; step <= 8; step++)
        {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x,
                    y + step * row.getHeight() * 0.15f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.2f, 0));
        run.run(500);
        // The metrics screen is left with back and the options screen is finished, so the new
        // order is checked only through the next workout.
        metrics.onBackPressed();
        options.finish();

        InWorkoutBaseActivity recording = (InWorkoutBaseActivity) run.go(home, true);
        TextView hero = recording.findViewById(R.id.in_workout_hero_value_view).findViewById(R.id.description);
        // The hero value's description label must name distance, the metric dragged to the top.
        assertEquals(recording.getString(R.string.settings_metrics_distance), hero.getText().toString());
        run.finish(recording);
    }

    /**
     * True when any text view in the screen's window shows exactly this text.
     */
    static boolean text(Activity screen, String text)
    {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** Taps the list row (or button) showing {@code text}. */
    static void click(Activity screen, String text)
    {
        // performClick runs the listener at once; idling the main looper then runs what it posted,
        // such as the dialog the next step reads through ShadowAlertDialog.
        clickable(screen, text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list row (or button) showing {@code text}. */
    private static View clickable(Activity screen, String text)
    {
        View v = find(screen.getWindow().getDecorView(), text);
        // Climbs from the matching text view to its first clickable ancestor, or keeps the view
        // itself when it is clickable.
        while (!v.isClickable())
        {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first, parent before children, returning the first text view whose characters equal
     * the text exactly, or null when none does; visibility is not checked, so hidden views can
     * match.
     */
    private static View find(View v, String text)
    {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
        {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
