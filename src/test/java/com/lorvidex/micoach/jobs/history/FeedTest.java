package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

import java.util.Date;

/** Job 34: the feed (history list) of a signed-in runner shows the blog posts of the stand-in's RSS feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class FeedTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = Stand.start();
        SignedIn.signIn(server, "feed@example.com", "secret12");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void feedShowsTheBlogPosts() throws Exception
    {
        server.addBlogPost("Hill repeats explained", new Date(System.currentTimeMillis() - 3_600_000L));
        Activity home = Robolectric.buildActivity(HomeActivity.class, RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(IntentFactory.class).createHistoryList(true)).setup().get();
        // Feed cards show blog titles in capitals.
        assertTrue(Stand.until(() -> WorkoutAnalysisTest.texts(home).contains("HILL REPEATS EXPLAINED")));
    }
}
