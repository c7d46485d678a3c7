/*
 * Covers three behaviours of starting a free workout. One test records a workout end to end
 * through FreeRun and checks the recording state, the drawn views and that the stored workout is
 * no longer in progress. Another checks the debounce of WorkoutStartHelper.startFreeWorkout on a
 * bare activity by counting started intents around a 500 ms looper advance. The last finds the
 * recording screen's CountDownView, restarts it and checks that the new animation does not keep
 * the faded end state. A StubServer runs for each test.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.client.util.WorkoutStartHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.micoach.ui.inworkout.PreWorkoutHandlingActivity;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.CountDownView;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

import java.time.Duration;

/** Signed in, the Go button of the run tab starts a free workout that records and ends with its summary. */
@RunWith(RobolectricTestRunner.class)
public class FreeRunTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = FreeRun.startServer();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void goRecordsAFreeWorkoutAndEndOpensItsSummary() throws Exception
    {
        FreeRun run = new FreeRun();
        // Returns the recording screen after the countdown has run.
        Activity recording = run.startFromHome(server, "run@example.com");
        assertEquals(InWorkoutCardioActivity.class, recording.getClass());
        // CoachingContext comes from the application injector, so it is the state the running
        // workout uses.
        CoachingContext coaching = RoboGuice.getInjector(recording.getApplicationContext()).getInstance(CoachingContext.class);
        assertTrue("recording after the countdown", coaching.isRecordingWorkout());
        assertTrue("the time is shown", FreeRun.drawn(recording, R.id.in_workout_hero_value_view)
                && FreeRun.drawn(recording, R.id.value) && FreeRun.drawn(recording, R.id.description));
        // finish returns the first screen started within its 50 polling rounds after End.
        Activity summary = run.finish(recording);
        assertEquals(WorkoutSummaryActivity.class, summary.getClass());
        CompletedWorkout saved = RoboGuice.getInjector(summary.getApplicationContext()).getInstance(CompletedWorkoutService.class)
                .getLatestWorkout();
        // Any stored status other than IN_PROGRESS passes.
        assertNotEquals(WorkoutStatus.IN_PROGRESS, saved.getWorkoutStatus());
    }

    /** A second tap on Go within 500 ms is ignored; after that a tap starts the pre-workout screen again. */
    @Test
    public void quickSecondStartIsIgnored() throws Exception
    {
        // A bare activity is enough here because only the helper's start logic is tested, without
        // sign-in.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalSettingsService settings = RoboGuice.getInjector(host.getApplicationContext()).getInstance(LocalSettingsService.class);
        WorkoutStartHelper.startFreeWorkout(host, settings, 1);
        WorkoutStartHelper.startFreeWorkout(host, settings, 1);
        // Two calls in a row record exactly one start; the assertNull below proves the second was
        // dropped.
        assertEquals(PreWorkoutHandlingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
        // Advances the main looper's clock 500 ms, past the window in which a repeat tap is
        // ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WorkoutStartHelper.startFreeWorkout(host, settings, 1);
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }

    /** After the countdown ran out and faded, the countdown started again on the recording screen is not kept faded. */
    @Test
    public void countDownStartedAgainIsNotKeptFaded() throws Exception
    {
        Activity recording = new FreeRun().startFromHome(server, "again@example.com");
        // The countdown is a sibling of the map container, so the container's parent is scanned.
        ViewGroup screen = (ViewGroup) recording.findViewById(R.id.in_workout_map_container).getParent();
        CountDownView countDown = null;
        for (int i = 0; i < screen.getChildCount(); i++)
        {
            // Keeps the last CountDownView among the children, or null when there is none.
            countDown = screen.getChildAt(i) instanceof CountDownView ? (CountDownView) screen.getChildAt(i) : countDown;
        }
        // Fill-after keeps an animation's end state, here the faded-out countdown.
        assertTrue("the first countdown faded out", countDown.getAnimation().getFillAfter());
        // Cleared so the restarted countdown's events reach no listener.
        countDown.setEventListener(null);
        countDown.animateSecs(3);
        Animation kept = countDown.getAnimation();
        // Passes with no animation, or with one that does not hold its end state.
        assertTrue("the new countdown is kept faded", kept == null || !kept.getFillAfter());
    }
}
