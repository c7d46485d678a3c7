package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.jobs.plans.ActivityTrackingTest;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.achievements.AchievementHistoryActivity;
import com.lorvidex.micoach.ui.home.achievements.UserAchievementsActivity;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.List;

/** Signed in: the Me page's ACHIEVEMENTS link opens the achievements screen, which lists the user's records
 * from the server; a record set twice opens its history with the gain over the earlier one, and an entry there opens
 * that workout's summary. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsJobTest
{
    private static final String EMAIL = "records@example.com";

    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, EMAIL, "secret12");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void recordsAreListedWithTheirHistory() throws Exception
    {
        server.addWorkout(EMAIL, "{\"workoutName\":\"Easy run\",\"activityType\":\"run\",\"workoutType\":\"free\",\"startDateTime\":\"2026-12-10T08:00:00Z\","
                + "\"stopDateTime\":\"2026-12-10T08:25:00Z\","
                + "\"stats\":{\"distance\":5000,\"time\":1500,\"calories\":350}}");
        server.addWorkout(EMAIL, "{\"workoutName\":\"Long run\",\"activityType\":\"run\",\"workoutType\":\"free\",\"startDateTime\":\"2026-12-12T08:00:00Z\","
                + "\"stopDateTime\":\"2026-12-12T09:05:00Z\","
                + "\"stats\":{\"distance\":12000,\"time\":3900,\"calories\":820}}");
        // the Me page (from the drawer) links to the achievements once the latest one has loaded
        HomeActivity home = SignedIn.page("Me");
        RecyclerView meList = home.findViewById(R.id.recycler_view);
        assertTrue(Me.await(() -> Me.scrollTo(meList, "ACHIEVEMENTS") != null
                && Me.withText(meList, home.getString(R.string.pullup_loading)) == null));
        Me.rowOf(Me.scrollTo(meList, "ACHIEVEMENTS")).performClick();
        Intent toRecords = Me.next(home);
        assertEquals(UserAchievementsActivity.class.getName(), toRecords.getComponent().getClassName());
        UserAchievementsActivity screen = Me.open(UserAchievementsActivity.class, toRecords);
        // the records are the best of the workouts (the longer run's distance, time and calories), one per page
        String viewHistory = screen.getString(R.string.view_history_uppercase);
        assertTrue(Me.texts(screen).toString(), Me.await(() -> Me.texts(screen).contains(viewHistory)));
        List<String> shown = Me.texts(screen);
        String[][] records = {{"12.00 KM", "+7.00 KM", "5.00 KM"}, {"1:05:00", "+40:00", "25:00"},
            {"820.00 kcal", "+470.00 kcal", "350.00 kcal"}};
        String[] record = null;
        for (String[] r : records)
        {
            if (shown.indexOf(r[0]) >= 0 && (record == null || shown.indexOf(r[0]) < shown.indexOf(record[0])))
            {
                record = r;
            }
        }
        assertNotNull(shown.toString(), record);

        // each record was set twice (first run, then the longer one): its history lists both, behind the page's button,
        // which lies whole on the screen above the strip of circles
        View showHistory = ActivityTrackingTest.find(screen.getWindow().getDecorView(),
                v -> v instanceof TextView && viewHistory.contentEquals(((TextView) v).getText()) && FreeRun.onScreen(v));
        assertNotNull(viewHistory + " whole on the screen: " + shown, showHistory);
        int[] button = new int[2];
        int[] strip = new int[2];
        showHistory.getLocationOnScreen(button);
        screen.findViewById(R.id.image_items).getLocationOnScreen(strip);
        assertTrue("button ends at " + (button[1] + showHistory.getHeight()) + ", strip starts at " + strip[1],
                button[1] + showHistory.getHeight() <= strip[1]);
        showHistory.performClick();
        Intent toHistory = Me.next(screen);
        assertEquals(AchievementHistoryActivity.class.getName(), toHistory.getComponent().getClassName());
        AchievementHistoryActivity list = Me.open(AchievementHistoryActivity.class, toHistory);
        List<String> texts = Me.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of(record)));

        // tapping the newer entry opens the summary of the long run
        Me.rowOf(Me.withText(list.getWindow().getDecorView(), record[1])).performClick();
        Intent summary = Me.next(list);
        assertEquals(WorkoutSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(Instant.parse("2026-12-12T08:00:00Z").toEpochMilli(), summary.getLongExtra("workout_ts", -1));
    }
}
