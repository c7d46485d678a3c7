package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.client.ui.planchooser.TrainFragment;
import com.lorvidex.micoach.feed.FeedFragment;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.me.stats.MeStatsActivity;
import com.lorvidex.micoach.ui.home.run.RunTabFragment;
import com.lorvidex.micoach.ui.inworkout.InWorkoutCardioActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A micoachtr:// deep link given to the start opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        // Fixed port, so only one such server can run at a time.
        server = StubServer.start(18080);
        SignedIn.signIn(server, "links@example.com", "secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void pageLinksOpenTheirHomePage() throws Exception
    {
        assertEquals(MicroGoalsFragment.class, page("micoachtr://goals").getClass());
        assertEquals(TrainFragment.class, page("micoachtr://plans").getClass());
        assertEquals(FeedFragment.class, page("micoachtr://history").getClass());
        Object devices = page("micoachtr://devices");
        // Either device fragment is accepted for this link.
        assertEquals(true, devices instanceof PairedDeviceFragment || devices instanceof NoBtleFragment);
    }

    @Test
    public void screenLinksOpenTheirScreen() throws Exception
    {
        assertEquals(RunTabFragment.class, page("micoachtr://home").getClass());
        assertEquals(FeedFragment.class, page("micoachtr://blog").getClass());
        assertEquals(MeStatsActivity.class.getName(), started("micoachtr://statistics"));
        assertEquals(InWorkoutCardioActivity.class.getName(), started("micoachtr://startwo"));
    }

    private static HomeActivity home(String uri) throws Exception
    {
        // Drains intents left by earlier starts, so started sees only those of this launch.
        startedActivities();
        // Runs the start with the link and returns its screens in order.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(uri), 2);
        // The last screen of the start is the home shell; the cast fails if the link ended
        // anywhere else.
        return (HomeActivity) screens.get(screens.size() - 1);
    }

    private static Object page(String uri) throws Exception
    {
        // The page is whatever fragment fills the content frame once the start is done.
        return home(uri).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The screen the home shell starts for the link (the splash's start of the home shell aside). */
    private static String started(String uri) throws Exception
    {
        // Only the intents started during this launch matter, so the returned activity is not
        // used.
        home(uri);
        // Returns the first class name other than HomeActivity, in the order the intents were
        // started, or null if the start only opened the home shell.
        for (String started : startedActivities())
        {
            if (!started.equals(HomeActivity.class.getName()))
            {
                return started;
            }
        }
        return null;
    }

    /** Takes the activities started so far (shared by all screens of the test) off the list. */
    private static List<String> startedActivities()
    {
        // Filled in the order the intents were started.
        List<String> names = new ArrayList<>();
        // Loops until getNextStartedActivity returns null, which empties the queue; intents
        // without a component are skipped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
        {
            if (i.getComponent() != null)
            {
                names.add(i.getComponent().getClassName());
            }
        }
        return names;
    }
}
