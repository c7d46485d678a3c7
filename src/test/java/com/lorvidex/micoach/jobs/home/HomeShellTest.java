/*
 * Robolectric tests of the home activity that a signed-in launch ends on. Before each test a
 * StubServer is started and a user signed in against it, and after each test the server is
 * stopped. The drawer test saves a paired sensor, runs the launch, and then walks every drawer
 * entry through open. open opens the drawer, drives its animation with frames, finds and taps the
 * row with the entry's text, and checks the fragment in the content frame and the toolbar title.
 * The other two tests feed a scheduled workout straight into the run tab's training page, and
 * build one workout pager page directly.
 */
package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.client.ui.planchooser.TrainFragment;
import com.lorvidex.micoach.feed.FeedFragment;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment;
import com.lorvidex.micoach.ui.home.me.MeProfileFragment;
import com.lorvidex.micoach.ui.home.run.RunTabFragment;
import com.lorvidex.micoach.ui.home.run.RunTrainingFragment;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapterItemType;
import com.lorvidex.micoach.ui.home.workouts.WorkoutPagerAdapter;
import com.lorvidex.micoach.ui.home.workouts.WorkoutPagerItem;
import com.lorvidex.micoach.ui.settings.AboutFragment;
import com.lorvidex.micoach.ui.settings.HelpAndTipsFragment;
import com.lorvidex.micoach.ui.settings.SettingsFragment;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Signed in (with a paired wristband, which adds "Activity tracking"), the start opens the home shell; each
 * drawer entry opens its screen with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest
{
    /**
     * Assigned in signIn before every test and stopped in stopServer after it, so no test sees
     * another test's server state.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        // Needs the server just started, because the sign-in goes through it.
        SignedIn.signIn(server, "home@example.com", "secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception
    {
        // a paired wristband (as BatelliPairingActivity leaves it) adds the activity tracking entry
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SensorDatabase.class).saveSensorForService(
                new SensorImpl("00:11:22:33:44:66", ConnectionType.BLUETOOTH_LE, EnumSet.of(ProvidedService.BATELLI_SERVICE),
                        0, "FIT SMART"), ProvidedService.BATELLI_SERVICE);
        // The launch is given the launcher intent and 2, and it returns the activities it passed
        // through; the last one is taken as the home screen, and the cast throws
        // ClassCastException if it is anything else.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        // Before any drawer tap the content frame already holds the run tab.
        assertTrue(shown(home) instanceof RunTabFragment);
        open(home, "Train", TrainFragment.class, "Training plan");
        open(home, "Feed", FeedFragment.class, "Feed");
        open(home, "Me", MeProfileFragment.class, "Me");
        // The expected Devices page follows the platform's Bluetooth LE feature flag:
        // PairedDeviceFragment when the feature is reported, NoBtleFragment otherwise.
        open(home, "Devices", home.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")
                ? PairedDeviceFragment.class : NoBtleFragment.class, "Devices");
        open(home, "Weekly goal", MicroGoalsFragment.class, "Weekly goal");
        open(home, "Activity tracking", ActivityTrackingFragment.class, "Activity tracking");
        open(home, "Settings", SettingsFragment.class, "Settings");
        open(home, "Settings help and tips", HelpAndTipsFragment.class, "Settings help and tips");
        open(home, "About", AboutFragment.class, "About");
        // Ends back on Run, so the last step checks that the drawer returns to the first screen
        // with its title.
        open(home, "Run", RunTabFragment.class, "Run");
    }

    /** Opens the drawer, taps the entry with this text and checks the page and toolbar title shown then. */
    private static void open(HomeActivity home, String entry, Class<?> page, String title)
    {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // openDrawer only starts the slide; the frames below advance it, and isDrawerOpen is
        // asserted after them so that a drawer still sliding fails here rather than in the search.
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView list = home.findViewById(R.id.navBarRecyclerView);
        // Once set, this stops both the pass loop and the row loop, so at most one row is clicked.
        boolean tapped = false;
        // looks among the entries shown, then scrolled to the top, then to the bottom of the list
        for (int pass = 0; pass < 3 && !tapped; pass++)
        {
            // RecyclerView only holds child views for rows laid out on screen, so an entry beyond
            // them is found only after a scroll.
            if (pass > 0)
            {
                // Pass 1 jumps to position 0 and pass 2 to the last position, for example position
                // 10 with 11 items; the entry list is searched at most three times.
                list.scrollToPosition(pass == 1 ? 0 : list.getAdapter().getItemCount() - 1);
                // Without these frames the scroll is not laid out yet and getChildAt would still
                // return the old rows.
                frames(drawer);
            }
            for (int i = 0; i < list.getChildCount() && !tapped; i++)
            {
                // Rows without a tvNavBarItem view give null and are skipped by the check below.
                TextView text = list.getChildAt(i).findViewById(R.id.tvNavBarItem);
                // contentEquals compares the entry with the view's CharSequence character by
                // character, so styled text still matches.
                if (text != null && entry.contentEquals(text.getText()))
                {
                    list.getChildAt(i).performClick();
                    tapped = true;
                }
            }
        }
        assertTrue("no drawer entry " + entry, tapped);
        // Lets the tap's page change and the drawer's close run before the page and title are
        // read.
        frames(drawer);
        assertEquals(entry, page, shown(home).getClass());
        assertEquals(entry, title, ((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    private static Fragment shown(HomeActivity home)
    {
        // The fragment now in content_frame; if there is none, the null makes the callers'
        // getClass() throw.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs 1 s of 16 ms frames, letting the drawer's slide animation advance as the screen's drawing does. */
    private static void frames(DrawerLayout drawer)
    {
        // 60 steps of 16 ms move the main looper clock by 960 ms. computeScroll after each step
        // lets the drawer apply the settle that the clock advanced, as a drawn frame would.
        for (int i = 0; i < 60; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** A scheduled workout of one interval without zones, shown on the run tab's training page, asks for no coaching sensor. */
    @Test
    public void uncoachedScheduledWorkoutAsksForNoCoachingSensor() throws Exception
    {
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        // The run tab is the fragment shown right after launch.
        Fragment runTab = shown(home);
        ((ViewPager) runTab.getView().findViewById(R.id.viewpager)).setCurrentItem(RunTabFragment.PAGE_TRAINING_POSITION, false);
        // Stays null until a RunTrainingFragment child with a view has appeared; an unchanged null
        // makes the call below throw NullPointerException.
        RunTrainingFragment training = null;
        // the page shows its own (empty) schedule first
        for (int i = 0; i < 40; i++)
        {
            // Advances the main looper 100 ms, then sleeps 50 ms so that work on other threads
            // moves in real time; the loop always runs all 40 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            for (Fragment child : runTab.getChildFragmentManager().getFragments())
            {
                // Keeps the last matching child with a view; children that do not match leave the
                // earlier value in place.
                training = child instanceof RunTrainingFragment && child.getView() != null ? (RunTrainingFragment) child : training;
            }
        }
        Interval thirtyMinutes = new Interval();
        thirtyMinutes.setDuration(1800);
        IntervalDefinition definition = new IntervalDefinition();
        // The list is wrapped in an ArrayList because singletonList cannot be modified.
        definition.setIntervals(new ArrayList<>(Collections.singletonList(thirtyMinutes)));
        BaseIntervalWorkout easy = new BaseIntervalWorkout();
        easy.setIntervalWorkout(definition);
        ScheduledWorkout scheduled = new ScheduledWorkout();
        scheduled.setCardioTemplateWorkout(easy);
        // Calls the page's load callback directly, as if this schedule had just been loaded for
        // it.
        training.onPlanedWorkoutLoaded(scheduled);
        // Passes both when the warning is GONE and when it is INVISIBLE.
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.tv_home_screen_sensor_warning_message).getVisibility());
    }

    /** The workouts pager gives a workout day a page that shows the workout, as it gives a day off its page. */
    @Test
    public void workoutPagerShowsAWorkoutDay() throws Exception
    {
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        BaseIntervalWorkout hills = new BaseIntervalWorkout();
        hills.setWorkoutName("Hills");
        // One CARDIO item built from a workout that has only its name set, with the settings
        // service taken from the activity's injector.
        WorkoutPagerAdapter adapter = new WorkoutPagerAdapter(WorkoutAdapterItemType.CARDIO,
                Collections.singletonList(new WorkoutPagerItem(hills)),
                RoboGuice.getInjector(home).getInstance(LocalSettingsService.class));
        FrameLayout pager = new FrameLayout(home);
        // instantiateItem both builds page 0 and adds it to the container passed in.
        View page = (View) adapter.instantiateItem(pager, 0);
        // Checks that the object returned is the very view added as the container's first child.
        assertSame(page, pager.getChildAt(0));
        // The texts collected from the page also serve as the failure message, so a miss shows
        // what the page did show.
        assertTrue(AppStart.texts(page).toString(), AppStart.texts(page).contains("Hills"));
    }
}
