/*
 * Checks three settings screens by their visible effects on the rest of the app. Changing the
 * distance unit switches a stored run's summary from KM to MI. Choosing a map service finishes its
 * screen, and its name then shows in the settings list. Tapping "improve this app" flips the
 * On/Off text shown after that entry in the settings list. Each test signs in against a
 * StubServer; storeRun saves a completed run through the app's workout service, summaryTexts opens
 * its summary, and settingsTexts reaches the settings list through the drawer. The 2400dp height
 * gives long lists room to lay out more rows as child views, which find and the text helpers can
 * only see once they exist.
 */
package com.lorvidex.micoach.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.summary.WorkoutSummaryActivity;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.settings.activities.SettingsImproveAppScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsMapServicesScreen;
import com.lorvidex.micoach.ui.settings.activities.SettingsUnitsScreen;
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

import java.util.List;

/** Units, map service and "improve this app" choices are kept and show where the app uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SimpleSettingsTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        // Signing in comes first, so the settings screens and the stored run belong to a user with
        // a profile.
        SignedIn.signIn(server, "units@example.com", "secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void choicesAreKeptAndShown() throws Exception
    {
        CompletedWorkout run = storeRun();
        // The run is shown in KM before any change; summaryTexts is called a second time only to
        // put the texts into the failure message.
        assertTrue(summaryTexts(run).toString(), summaryTexts(run).contains("KM"));

        Activity units = Robolectric.buildActivity(SettingsUnitsScreen.class).setup().get();
        Screens.idle();
        RecyclerView rows = units.findViewById(R.id.recycler_view);
        // The first row of the units list holds the distance spinner, and find takes the first
        // Spinner in that row.
        Spinner distance = find(rows.getChildAt(0), Spinner.class);
        // Position 1 is the choice the next checks expect to turn KM into MI on the summary.
        distance.setSelection(1);
        // Idling the looper lets the spinner's selection be handled before the result code is
        // read.
        Screens.idle();
        // The screen reports a change to its caller through RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(units).getResultCode());
        List<String> summary = summaryTexts(run);
        // The summary must show MI and must no longer show KM, so a screen showing both units
        // fails.
        assertTrue(summary.toString(), summary.contains("MI") && !summary.contains("KM"));

        Activity maps = Robolectric.buildActivity(SettingsMapServicesScreen.class).setup().get();
        Screens.idle();
        // Screens.row climbs from the matching text up to the RecyclerView's child, so the click
        // reaches the row's own listener rather than the bare text view.
        Screens.row(maps.getWindow().getDecorView(), maps.getString(R.string.map_services_settings_baidu)).performClick();
        // Picking a service closes the screen at once.
        assertTrue(maps.isFinishing());

        Activity improve = Robolectric.buildActivity(SettingsImproveAppScreen.class).setup().get();
        Screens.idle();
        // The switch state is read before the tap, so the expected text after the tap can be
        // worked out from it.
        boolean tracking = find(improve.getWindow().getDecorView(),
                android.widget.CompoundButton.class).isChecked();
        Screens.row(improve.getWindow().getDecorView(), improve.getString(R.string.settings_send_anon_feedback)).performClick();

        List<String> settings = settingsTexts();
        assertTrue(settings.toString(), settings.contains(maps.getString(R.string.map_services_settings_baidu)));
        int trackingRow = settings.indexOf(improve.getString(R.string.settings_improve_this_app));
        // The settings list shows each entry's label followed by its value, so the text after the
        // label is the current state: a switch that was checked before the tap must now read Off,
        // and an unchecked one must read On.
        assertEquals(improve.getString(tracking ? R.string.kSettingsOffStr : R.string.kSettingsOnStr),
                settings.get(trackingRow + 1));
    }

    /**
     * Builds a saved free run from one hour ago and adds it through the app's workout service, so
     * the summary screen can find it by its timestamp.
     */
    private static CompletedWorkout storeRun() throws Exception
    {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(WorkoutType.FREE);
        workout.setActivityTypeId(ActivityTypeId.RUN.getId());
        workout.setWorkoutName("Free run");
        workout.setWorkoutTsInSec(System.currentTimeMillis() - 3_600_000L);
        workout.setWorkoutLatestTs(workout.getWorkoutTs());
        WorkoutStatistics stats = new WorkoutStatistics();
        // 5 / 1.609344 is about 3.107.
        stats.setTotalDistance(5f / 1.609344f);
        // 25 * 60_000 gives 1,500,000, that is 25 minutes counted in milliseconds.
        stats.setTotalWorkoutDuration(25 * 60_000L);
        workout.setStatistics(stats);
        workout.setWorkoutStatus(WorkoutStatus.SAVED);
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CompletedWorkoutService.class)
                .addWorkout(workout);
        return workout;
    }

    private static List<String> summaryTexts(CompletedWorkout run)
    {
        IntentFactory factory = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class);
        // The intent is keyed by the workout's timestamp, so each call opens a new summary of the
        // same stored run, which shows the unit setting in force at that moment.
        Activity summary = Robolectric.buildActivity(WorkoutSummaryActivity.class,
                factory.createWorkoutSummaryIntent(RuntimeEnvironment.getApplication(), run.getWorkoutTs())).setup().get();
        Screens.idle();
        return Screens.texts(summary);
    }

    /** The settings list as the drawer's "Settings" entry shows it. */
    private static List<String> settingsTexts() throws Exception
    {
        // Opens home through the app start and taps the drawer's Settings entry, so the texts are
        // those of the screen a user reaches.
        return Screens.texts(Screens.home("Settings"));
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the type in that order, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type)
    {
        if (type.isInstance(root))
        {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
            {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
