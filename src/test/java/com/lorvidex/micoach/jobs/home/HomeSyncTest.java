/*
 * Robolectric tests of the home screen's pull-to-refresh sync against a StubServer. signIn starts
 * the server, signs in, launches to the home activity and waits until the start-up sync has
 * settled. It keeps the activity and the application injector in fields that every test reads.
 * Each test seeds the server, then calls refresh, which invokes the content fragment's refresh
 * listener and idles until the test's condition holds or its rounds run out. After that, the test
 * checks the local services, or the texts that shownTexts gathers from the window manager's views.
 */
package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.home.HomeSyncState;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.relogin.ReLoginMaterialDialogActivity;
import com.lorvidex.micoach.sensor.paired.SyncMessageContainer;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.HomeLoadingState;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.home.sync.HomeSyncStates;
import com.lorvidex.stubserver.StubServer;

import com.google.inject.Injector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import roboguice.RoboGuice;

/**
 * Pull-to-refresh on the home screen (run tab) syncs with the server: it uploads the workout saved locally,
 * which keeps its run score when the app reads it back, downloads the user's workouts, plan and profile, and shows the
 * app's message when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest
{
    /**
     * Used both for signing in and for seeding the server, so seeded workouts, plans and profile
     * edits belong to the signed-in account.
     */
    private static final String EMAIL = "sync@example.com";

    private StubServer server;

    private HomeActivity home;

    private Injector injector;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, EMAIL, "secret123");
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        home = (HomeActivity) screens.get(screens.size() - 1);
        // Taken from the application rather than the activity, and shared by every service lookup
        // in the tests.
        injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        // the home screen's own start-up sync runs first: pull only once it has settled, as a user does
        HomeSyncManager sync = injector.getInstance(HomeSyncManager.class);
        // Counts consecutive polls in which the micoach step is done and nothing is loading; any
        // other poll resets the count to 0. Polling stops after 5 settled polls in a row or 200
        // polls in all; for example, done, done, loading and then five dones stops at the eighth
        // poll.
        int settled = 0;
        for (int i = 0; i < 200 && settled < 5; i++)
        {
            HomeSyncStates states = sync.getCachedData().getHomeSyncStates();
            settled = states.isMicoachDone() && !states.isLoading() ? settled + 1 : 0;
            idle();
        }
    }

    @After
    public void stopServer()
    {
        // Runs after every test, including one whose assertion failed.
        server.stop();
    }

    @Test
    public void pullToRefreshUploadsTheLocalWorkout() throws Exception
    {
        // the runner's birth date and sex, set on another device, reach the phone with a first pull
        server.editProfile(EMAIL, "{\"dateOfBirth\":\"1985-04-12\",\"gender\":\"male\"}");
        UserProfileService profiles = injector.getInstance(UserProfileService.class);
        // Polls the stored profile until the gender from the server arrives; refresh returns
        // without failing if it never does.
        refresh(() -> profiles.getUserProfile().getGender() == Gender.MALE);
        // a free run of 15.4 km in 1:18:20 as the recording leaves it in the database, scored as its summary scores it
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.FREE);
        workout.setActivityTypeId(ActivityTypeId.RUN.getId());
        workout.setWorkoutName("Free run");
        // Takes 6,000,000 ms (100 minutes) off the current time, then cuts to whole seconds with
        // /1000*1000, for example 1,234,567 becomes 1,234,000.
        workout.setWorkoutTs((System.currentTimeMillis() - 6_000_000L) / 1000 * 1000);
        workout.setWorkoutLatestTs(workout.getWorkoutTs());
        workout.setStatistics(new WorkoutStatistics());
        // 15.4 / 1.609344 is about 9.569, the 15.4 km expressed in miles.
        workout.getStatistics().setTotalDistance(15.4f / 1.609344f);
        // (78 * 60 + 20) = 4700 s, stored as 4,700,000 ms.
        workout.getStatistics().setTotalWorkoutDuration((78 * 60 + 20) * 1000L);
        // The score comes from the app's own score service for this workout, so the later check
        // compares the server round trip against the app's value.
        int score = injector.getInstance(RunScoreService.class).calculate(workout, true).getRunScore();
        workout.setRunScore(score);
        workout.setWorkoutStatus(WorkoutStatus.SAVED);
        workout.setSaveConfirmed(true);
        CompletedWorkoutService workouts = injector.getInstance(CompletedWorkoutService.class);
        workouts.addWorkout(workout);
        // An empty server list here makes the uploaded run the only possible source of the workout
        // counted below.
        assertTrue(server.workoutsOf(EMAIL).isEmpty());

        // the sync uploads the run, then downloads it again with its details, which the app stores in its place
        refresh(() -> {
            // Looked up by the start timestamp because the downloaded copy replaces the local
            // record under that same timestamp.
            CompletedWorkout copy = workouts.findWorkoutByTimestamp(workout.getWorkoutTs());
            return copy != null && copy.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_NET;
        });

        // Exactly one, so the run that is uploaded and then downloaded again is still stored only
        // once on the server.
        assertEquals(1, server.workoutsOf(EMAIL).size());
        CompletedWorkout stored = workouts.findWorkoutByTimestamp(workout.getWorkoutTs());
        assertEquals(WorkoutStatus.DOWNLOADED_FROM_NET, stored.getWorkoutStatus());
        // A positive score keeps the stored-score check from passing by comparing zero with zero.
        assertTrue("the app's score " + score, score > 0);
        assertEquals("the run's stored score", score, stored.getRunScore());
        // the Feed, opened as the app opens it, shows the run's badge: RUN, the score, SCORE, each below the one before
        Activity feed = Robolectric.buildActivity(HomeActivity.class, injector.getInstance(IntentFactory.class)
                .createHistoryList(true)).setup().get();
        // Idles for up to 200 rounds until the Feed's score view counts as drawn.
        for (int i = 0; i < 200 && !FreeRun.drawn(feed, R.id.run_score_value_txt); i++)
        {
            idle();
        }
        // On failure the message lists every text in the Feed's window.
        assertTrue(AppStart.texts(feed.getWindow().getDecorView()).toString(), FreeRun.drawn(feed, R.id.run_score_value_txt));
        TextView top = feed.findViewById(R.id.run_score_top_txt);
        TextView value = feed.findViewById(R.id.run_score_value_txt);
        TextView bottom = feed.findViewById(R.id.run_score_bottom_txt);
        // Puts the three texts and their top edges into one string, used only as the failure
        // message.
        String badge = top.getText() + " " + value.getText() + " " + bottom.getText() + ", tops at y " + top.getTop() + ", "
                + value.getTop() + ", " + bottom.getTop();
        // For a score of 87 the string must begin "RUN 87 SCORE,". Each view's bottom must be at
        // or above the next view's top, so the three lines neither overlap nor swap order.
        assertTrue(badge, badge.startsWith("RUN " + score + " SCORE,") && top.getBottom() <= value.getTop()
                && value.getBottom() <= bottom.getTop());
    }

    /**
     * A run recorded on another device (10 data points), a plan started there and a changed first name reach the
     * local store: the workout with its points, the plan, the profile.
     */
    @Test
    public void pullToRefreshDownloadsWorkoutPlanAndProfile() throws Exception
    {
        // Writes times in UTC with a literal Z and US digits, at whole-second precision.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Two hours (7,200,000 ms) before now, cut to whole seconds like the upload test's
        // timestamp.
        long start = (System.currentTimeMillis() - 7_200_000L) / 1000 * 1000;
        StringBuilder points = new StringBuilder();
        // Point i has time i*60 s, distance i*200, calories i*15 and latitude 52.5 + i*0.0018,
        // with a comma before every point but the first. The last point, i = 9, gives 540, 1800
        // and 135, which match the stats and the stop time start + 540,000 ms.
        for (int i = 0; i < 10; i++)
        {
            points.append(i == 0 ? "" : ",").append("{\"timeFromStart\":").append(i * 60).append(",\"distance\":")
                    .append(i * 200).append(",\"speed\":3.3,\"calories\":").append(i * 15)
                    .append(",\"latitude\":").append(52.5 + i * 0.0018).append(",\"longitude\":13.4}");
        }
        server.addWorkout(EMAIL, "{\"workoutName\":\"Lake run\",\"activityType\":\"run\",\"workoutType\":\"free\","
                + "\"startDateTime\":\"" + utc.format(new Date(start)) + "\",\"stopDateTime\":\""
                + utc.format(new Date(start + 540_000L)) + "\",\"stats\":{\"distance\":1800,\"time\":540,"
                + "\"calories\":135},\"dataPoints\":[" + points + "]}");
        // The regex replaces the whole first workout string with the digits of its workoutId; if
        // it does not match, the string is left as it is and parseInt throws.
        int id = Integer.parseInt(server.workoutsOf(EMAIL).get(0).replaceAll(".*\"workoutId\":\"(\\d+)\".*", "$1"));
        long planId = server.addPlan(EMAIL, "{\"trainingId\":\"1001\",\"startDate\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "\"}");
        server.editProfile(EMAIL, "{\"firstName\":\"Lena\"}");
        CompletedWorkoutService workouts = injector.getInstance(CompletedWorkoutService.class);
        PlanService plans = injector.getInstance(PlanService.class);
        UserProfileService profiles = injector.getInstance(UserProfileService.class);

        // Waits for all three downloads together: the workout id, a plan with the seeded id, and
        // the new first name.
        refresh(() -> workouts.findWorkoutByCompletedWorkoutId(id) != null && plans.getCardioPlan() != null
                && plans.getCardioPlan().getPlanV3Id() == planId
                && "Lena".equals(profiles.getUserProfile().getFirstName()));

        assertEquals("Lena", profiles.getUserProfile().getFirstName());
        CardioPlan plan = plans.getCardioPlan();
        assertEquals(planId, plan.getPlanV3Id());
        CompletedWorkout stored = workouts.findWorkoutByCompletedWorkoutId(id);
        assertNotNull("the server workout did not reach the local store", stored);
        assertEquals("Lake run", stored.getWorkoutName());
        assertEquals(WorkoutStatus.DOWNLOADED_FROM_NET, stored.getWorkoutStatus());
        // Matches exactly because start has no milliseconds and the server got it at second
        // precision.
        assertEquals(start, stored.getWorkoutTs());
        // Only ReadingEvent instances are counted, so the 10 expected readings are the 10 data
        // points sent, whatever other events are stored.
        int readings = 0;
        for (WorkoutEvent e : injector.getInstance(WorkoutDataFactory.class).createDataService(stored).getData())
        {
            readings += e instanceof ReadingEvent ? 1 : 0;
        }
        assertEquals(10, readings);
    }

    /** The stand-in answers 500 UNKNOWN_ERROR: the home screen shows the app's message for that error. */
    @Test
    public void serverErrorShowsItsMessage() throws Exception
    {
        server.breakDown(500, "UNKNOWN_ERROR");
        // Read from the app's resources, so the check does not depend on the wording of the
        // message.
        String message = home.getString(R.string.micoach_api_unknown_error);

        // The condition reads the notice windows, because the message is shown in a window added
        // outside the activity's view tree.
        refresh(() -> shownTexts().contains(message));

        assertTrue("shown: " + shownTexts(), shownTexts().contains(message));

        // a step that loads again takes the message down; when it fails again, the message is back
        HomeLoadingState notices = new HomeLoadingState(home, injector.getInstance(NetworkStatusService.class),
                injector.getInstance(SyncMessageContainer.class));
        HomeSyncStates states = new HomeSyncStates();
        // Takes over the maintenance error from the cached sync states, so only the per-step
        // states set below differ.
        states.setMaintenanceError(injector.getInstance(HomeSyncManager.class).getCachedData().getHomeSyncStates()
                .getMaintenanceError());
        states.setSyncState(HomeSyncType.StatsHistory, HomeSyncState.Error);
        notices.setNotifications(states, false);
        // With StatsHistory still in Error, one step loading is enough for the message to be gone.
        states.setSyncState(HomeSyncType.PlansData, HomeSyncState.Loading);
        notices.setNotifications(states, false);
        assertFalse("shown: " + shownTexts(), shownTexts().contains(message));
        // Once nothing is loading and a step has failed again, the same message comes back.
        states.setSyncState(HomeSyncType.PlansData, HomeSyncState.Error);
        notices.setNotifications(states, false);
        assertTrue("shown: " + shownTexts(), shownTexts().contains(message));
    }

    /** The tokens are withdrawn (refreshing them fails): the home screen asks the user to sign in again. */
    @Test
    public void refusedTokenAsksToSignInAgain() throws Exception
    {
        server.revokeTokens(EMAIL);
        // A one-slot array, because the lambda below cannot assign a local variable.
        Intent[] screen = new Intent[1];

        refresh(() -> {
            // Each call takes the next activity from the queue of started activities; a null one,
            // or one without a component, leaves the slot as it was.
            Intent next = shadowOf(home).getNextStartedActivity();
            screen[0] = next != null && next.getComponent() != null ? next : screen[0];
            return screen[0] != null;
        });

        assertNotNull("no screen was started", screen[0]);
        // The started screen must be the sign-in-again dialog activity.
        assertEquals(ReLoginMaterialDialogActivity.class.getName(), screen[0].getComponent().getClassName());
    }

    /** The texts in the app's extra windows (the in-app notifications). */
    private static List<String> shownTexts()
    {
        List<String> texts = new ArrayList<>();
        // Shadow.extract returns Robolectric's shadow of the window manager, whose getViews lists
        // the views added to it as windows.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE));
        windows.getViews().forEach(v -> collect(v, texts));
        return texts;
    }

    private static void collect(View v, List<String> texts)
    {
        if (v instanceof TextView)
        {
            // String.valueOf turns a null text into "null" instead of throwing.
            texts.add(String.valueOf(((TextView) v).getText()));
        }
        // Depth first: a view's own text is added before its children's texts, and for a view that
        // is not a ViewGroup the loop does not run.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
        {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Pulls to refresh on the run tab and runs the app until the condition holds (10 s at most). */
    private void refresh(Callable<Boolean> done) throws Exception
    {
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .onRefresh();
        // done is checked before each idle, so a condition that already holds costs no rounds.
        // After 200 rounds the method returns without failing, and callers check the result
        // themselves.
        for (int i = 0; i < 200 && !done.call(); i++)
        {
            idle();
        }
    }

    private static void idle() throws InterruptedException
    {
        // Advances the main looper clock 100 ms and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Gives threads outside the looper, such as requests to the server, real time to finish.
        Thread.sleep(50);
    }
}
