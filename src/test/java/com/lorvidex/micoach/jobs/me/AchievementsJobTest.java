package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.achievements.AchievementHistoryActivity;
import com.lorvidex.micoach.ui.home.achievements.UserAchievementsActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 39 (signed in): the achievements screen lists the user's records from the server; a record set twice opens
 * its history with the gain over the earlier one. */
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
        server.addWorkout(EMAIL, "{\"workoutName\":\"Easy run\",\"activityType\":\"run\",\"workoutType\":\"free\",\"startDateTime\":\"2026-12-10T08:00:00\","
                + "\"stopDateTime\":\"2026-12-10T08:25:00\","
                + "\"stats\":{\"distance\":5000,\"time\":1500,\"calories\":350}}");
        server.addWorkout(EMAIL, "{\"workoutName\":\"Long run\",\"activityType\":\"run\",\"workoutType\":\"free\",\"startDateTime\":\"2026-12-12T08:00:00\","
                + "\"stopDateTime\":\"2026-12-12T09:05:00\","
                + "\"stats\":{\"distance\":12000,\"time\":3900,\"calories\":820}}");
        UserAchievementsActivity screen = Me.open(UserAchievementsActivity.class, null);
        // the records are the best of the workouts: the longer run's distance, then its time or calories (same date)
        assertTrue(Me.texts(screen).toString(), Me.await(() -> Me.texts(screen).contains("12.00 KM")));
        assertTrue(Me.texts(screen).toString(), Me.texts(screen).contains("1:05:00") || Me.texts(screen).contains("820.00 kcal"));

        // each record was set twice (first run, then the longer one): its history lists both
        View history = Me.withText(screen.getWindow().getDecorView(), screen.getString(R.string.view_history_uppercase));
        assertNotNull(Me.texts(screen).toString(), history);
        history.performClick();
        Intent toHistory = Me.next(screen);
        assertEquals(AchievementHistoryActivity.class.getName(), toHistory.getComponent().getClassName());
        AchievementHistoryActivity list = Me.open(AchievementHistoryActivity.class, toHistory);
        List<String> texts = Me.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("12.00 KM", "+7.00 KM", "5.00 KM")));
    }
}
