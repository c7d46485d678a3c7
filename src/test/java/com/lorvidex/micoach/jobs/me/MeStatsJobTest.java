package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.jobs.plans.ActivityTrackingTest;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.me.stats.MeStatsActivity;
import com.lorvidex.micoach.ui.home.stats.StatsDynamicDaysView;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

/** Signed in: the Me page's STATS link opens the personal stats, whose tabs add up the user's workouts. */
@RunWith(RobolectricTestRunner.class)
public class MeStatsJobTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "stats@example.com", "secret12");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void statsAddUpTheWorkouts() throws Exception
    {
        store(5f, 25, 1);
        store(10f, 55, 6);
        store(3f, 20, 20);
        // the Me page (from the drawer) links to the stats
        HomeActivity home = SignedIn.page("Me");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertTrue(Me.await(() -> Me.scrollTo(list, "STATS") != null));
        Me.rowOf(Me.scrollTo(list, "STATS")).findViewById(R.id.main_view).performClick();
        MeStatsActivity stats = Me.open(MeStatsActivity.class, Me.next(home));
        assertTrue("tabs filled", Me.await(() -> Me.texts(stats).contains("18.00")));
        List<String> texts = Me.texts(stats);
        // latest: yesterday's 5 km in 25 min (5:00 per km); 7 days, the run 6 days ago included: 15 km in 1:20; 30 days
        // and lifetime: 18 km
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("25:00", "5:00", "15.00", "1:20:00", "18.00", "1:40:00")));
        // the average pace counts every stored run: 15 km in 1:20 is 5:20 per km, 18 km in 1:40 is 5:33 per km
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("5:20", "5:33")));
        // the 7 days tab shows its total time at a size that can be read
        ((TabLayout) stats.findViewById(R.id.tabs)).getTabAt(1).select();
        Me.idle();
        TextView time = Me.withText(stats.getWindow().getDecorView(), "1:20:00");
        assertTrue(time.getTextSize() + " px, " + time.getHeight() + " px high",
                time.getTextSize() > 0 && time.getHeight() >= time.getLineHeight());
        // the day names under its circles stand out from the page
        View days = ActivityTrackingTest.find(stats.getWindow().getDecorView(), v -> v instanceof StatsDynamicDaysView);
        Field namePaint = StatsDynamicDaysView.class.getDeclaredField("textPaint");
        namePaint.setAccessible(true);
        int name = ((Paint) namePaint.get(days)).getColor();
        View page = days;
        while (page.getParent() instanceof View && !(page.getBackground() instanceof ColorDrawable))
        {
            page = (View) page.getParent();
        }
        int background = ((ColorDrawable) page.getBackground()).getColor();
        assertTrue(Integer.toHexString(name) + " on " + Integer.toHexString(background),
                Math.abs(Color.luminance(name) - Color.luminance(background)) > 0.5f);
    }

    /** A finished free run saved through the app's own store, {@code daysAgo} days back. */
    static void store(float km, int minutes, int daysAgo) throws Exception
    {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.FREE);
        workout.setActivityTypeId(ActivityTypeId.RUN.getId());
        workout.setWorkoutName("Free run");
        workout.setWorkoutTsInSec(System.currentTimeMillis() - daysAgo * 86_400_000L);
        workout.setWorkoutLatestTs(workout.getWorkoutTs());
        WorkoutStatistics stats = new WorkoutStatistics();
        stats.setTotalDistance(km / 1.609344f);
        stats.setTotalWorkoutDuration(minutes * 60_000L);
        stats.setTotalGPSDuration(minutes * 60_000L);
        stats.setTotalCalories(km * 70);
        workout.setStatistics(stats);
        workout.setWorkoutStatus(WorkoutStatus.SAVED);
        RoboGuice.getInjector(RuntimeEnvironment.application).getInstance(CompletedWorkoutService.class).addWorkout(workout);
    }
}
