package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertTrue;

import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.achievements.UserAchievementsActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39 (signed in): the achievements screen lists the user's records from the server. */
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
    public void recordsAreListed() throws Exception
    {
        server.addWorkout(EMAIL, "{\"activityType\":\"run\",\"workoutType\":\"free\",\"startDateTime\":\"2026-12-10T08:00:00\","
                + "\"stats\":{\"distance\":5000,\"time\":1500,\"calories\":350}}");
        server.addWorkout(EMAIL, "{\"activityType\":\"run\",\"workoutType\":\"free\",\"startDateTime\":\"2026-12-12T08:00:00\","
                + "\"stats\":{\"distance\":12000,\"time\":3900,\"calories\":820}}");
        UserAchievementsActivity screen = Me.open(UserAchievementsActivity.class, null);
        // the records are the best of the workouts: the longer run's distance and calories
        assertTrue("records shown", Me.await(() -> Me.texts(screen).contains("12.00 KM")));
        assertTrue(Me.texts(screen).toString(), Me.texts(screen).contains("820.00 kcal"));
    }
}
