/*
 * Pairs a simulated wristband, changes its clock, in-workout display and split settings through
 * the device-settings sub-screens, and puts a workout on it. After each step the test checks what
 * the preference and workout services now hold. A final sync must then clear both changed flags.
 * row opens a sub-screen by clicking a list row and opening whichever activity that started. Each
 * UI step is followed by Ble.idle before the services are read. One DeviceInfo built from the
 * paired record is passed to both the settings screen and the workouts screen.
 */
package com.lorvidex.micoach.jobs.devices;

import static com.lorvidex.micoach.jobs.devices.Ble.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.inject.Injector;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.sensor.batelli.DeviceSettingsActivity;
import com.lorvidex.micoach.sensor.batelli.SettingsClockActivity;
import com.lorvidex.micoach.sensor.batelli.SettingsMetricsActivity;
import com.lorvidex.micoach.sensor.batelli.SettingsSplitsActivity;
import com.lorvidex.micoach.sensor.batelli.WorkoutsActivity;
import com.lorvidex.micoach.sensor.batelli.fragments.TabsFragment;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorType;
import com.lorvidex.micoach.sensor.search.batelli.BatelliPairingActivity;
import com.lorvidex.micoach.sensor.search.batelli.BatelliSyncStatus;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The paired wristband's settings (clock, in-workout display, splits) and the workouts chosen for it are saved
 * and go to the wristband with the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class WristbandSettingsTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Opens the screen a device-settings row starts. */
    private static <T extends Activity> T row(DeviceSettingsActivity settings, int title, Class<T> screen)
    {
        // Every row is clicked at position 0 with a null view and is told apart only by the title
        // resource passed as the item id.
        ListView options = settings.findViewById(R.id.DeviceSettings_AdidasIndexableListView_options_list);
        options.performItemClick(null, 0, title);
        // The started activity must be of the expected screen class. Otherwise the assert fails
        // before anything is opened.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return PairSensorTest.open(screen, intent);
    }

    @Test
    public void settingsAndWorkoutsGoToTheWristbandWithTheNextSync() throws Exception
    {
        SignedIn.signIn(server, "runner@example.com", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        Ble ble = new Ble(WristbandPairSyncTest.ADDRESS, WristbandPairSyncTest::wristband);
        // Pairing first creates the BATELLI_SERVICE record whose fields fill the DeviceInfo below.
        BatelliPairingActivity pairing = PairSensorTest.open(BatelliPairingActivity.class, BatelliPairingActivity.navIntent(app, false));
        assertEquals(BatelliSyncStatus.BatelliSyncingFinished, WristbandPairSyncTest.runUntilDone(ble, pairing));
        Injector injector = RoboGuice.getInjector(app);
        Sensor band = injector.getInstance(SensorDatabase.class).getSensorForService(ProvidedService.BATELLI_SERVICE);
        BatelliPreferencesService preferences = injector.getInstance(BatelliPreferencesService.class);

        // devices -> the wristband's settings -> clock -> 12 h
        DeviceInfo info = new DeviceInfo(band.getAddress(), band.getConnectionType(), band.getServiceId(), band.getName(),
                band.getSerialNumber(), band.getFirmwareVersion());
        // The settings screen gets the wristband's DeviceInfo as the DEVICE_INTENT_NAME extra.
        DeviceSettingsActivity settings = PairSensorTest.open(DeviceSettingsActivity.class,
                new Intent(app, DeviceSettingsActivity.class).putExtra(DeviceSettingsActivity.DEVICE_INTENT_NAME, info));
        row(settings, R.string.device_settings_options_list_clock, SettingsClockActivity.class)
                .findViewById(R.id.settings_clock_adidassegmentbutton_12format).performClick();
        idle(200);
        // The saved time format's enum name must be H12 after the 12-hour button is clicked.
        assertEquals("H12", preferences.loadPreferences().getTimeFormat().name());

        // in-workout display: the first screen (two metrics) becomes a single one showing speed; metric names off
        SettingsMetricsActivity metrics = row(settings, R.string.device_settings_options_list_in_workout_display, SettingsMetricsActivity.class);
        // The single button turns the first display screen into one metric. Tapping indicator1
        // then opens the choice dialog read from ShadowDialog.
        metrics.findViewById(R.id.settings_metrics_imagebutton_single).performClick();
        FreeRun.tap(metrics.findViewById(R.id.settings_metrics_relativelayout_indicator1));
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choice_recycler_item);
        // An OK or bail button that is absent or hidden passes. A shown one must have a click
        // listener, so no visible button in the dialog is inert.
        for (int id : new int[] { R.id.okButton, R.id.bailButton })
        {
            View button = choices.getRootView().findViewById(id);
            assertTrue("a button in the choice dialog that does nothing", button == null || !button.isShown() || button.hasOnClickListeners());
        }
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled to SPEED and idled first. This step relies on the adapter position of
        // SPEED being its enum ordinal.
        choices.scrollToPosition(IndicatorType.SPEED.ordinal());
        idle(100);
        FreeRun.tap(choices.findViewHolderForAdapterPosition(IndicatorType.SPEED.ordinal()).itemView);
        ((CompoundButton) metrics.findViewById(R.id.settings_metrics_checkbox_show_metrics)).setChecked(false);
        idle(200);
        // The first displayed metric must now be simple and carry SPEED as its metric A.
        Metric first = preferences.loadPreferences().getDisplayedMetrics().get(0);
        assertTrue(first.isSimple());
        assertEquals(SimpleMetric.SPEED, first.getMetricA());
        // Unchecking the show-metrics box leaves the metric-names screen switched off in the saved
        // preferences.
        assertFalse(preferences.loadPreferences().isEnableMetricsNameScreen());

        // manual splits by time instead of distance
        row(settings, R.string.device_settings_options_list_auto_laps, SettingsSplitsActivity.class)
                .findViewById(R.id.settings_splits_adidassegmentbutton_time).performClick();
        idle(200);
        // The manual split mode becomes TIME, and the settings-changed flag that the next sync is
        // expected to clear is now set.
        assertEquals(LapMarkerUnits.TIME, preferences.loadPreferences().getManualSplitMode());
        assertTrue(injector.getInstance(BatelliSharedPreferencesHelper.class).isSettingsChanged());

        // devices -> the wristband's workouts: the user's interval workout "Hills" is put on the wristband
        BaseIntervalWorkout hills = new BaseIntervalWorkout();
        // Hills carries id 4711, the id later expected as 4711L in the wristband's workout list.
        hills.setWorkoutId(4711);
        hills.setWorkoutName("Hills");
        hills.setScheduleDates(Collections.<Date>emptyList());
        Interval easy = new Interval();
        easy.setZoneColorId(2);
        // The easy and hard intervals take 600 each, 1200 in total, which is 20 minutes when
        // counted in seconds. That matches the "20 MIN" in the expected description.
        easy.setDuration(600);
        Interval hard = new Interval();
        hard.setZoneColorId(4);
        hard.setDuration(600);
        hills.getIntervalDefinition().setIntervals(Arrays.asList(easy, hard));
        // Hills is the only workout passed to updateList, so the first row of the single tab is
        // expected to be it.
        injector.getInstance(CustomWorkoutListService.class).updateList(Collections.<BaseWorkout>singletonList(hills));
        WorkoutsActivity workouts = PairSensorTest.open(WorkoutsActivity.class,
                new Intent(app, WorkoutsActivity.class).putExtra(WorkoutsActivity.DEVICE_INTENT_NAME, info));
        ((TabHost) workouts.findViewById(R.id.tabs_fragment)).setCurrentTabByTag(TabsFragment.TAB_SINGLE);
        // The tab switch needs an idle pass before the fragment with the TAB_SINGLE tag has a view
        // to search.
        idle(200);
        RecyclerView single = workouts.getSupportFragmentManager().findFragmentByTag(TabsFragment.TAB_SINGLE).getView()
                .findViewById(R.id.recycler_view);
        // Ticking the first row's check box puts Hills on the wristband.
        FreeRun.tap(single.getChildAt(0).findViewById(R.id.check_box_action));
        idle(200);
        // The workout-id list must hold exactly 4711, and the workout-list-changed flag must be
        // set.
        assertEquals(Collections.singletonList(4711L), injector.getInstance(BatelliWorkoutsService.class).getWorkoutIds());
        assertTrue(injector.getInstance(BatelliSharedPreferencesHelper.class).isWorkoutListChanged());
        // The description is expected to be the name in capitals followed by the total duration in
        // minutes.
        assertEquals("HILLS 20 MIN", injector.getInstance(BatelliWorkoutListProvider.class).getList().get(0).getDescription());

        // the next sync uploads the configuration and the workouts and clears the changes
        BatelliPairingActivity sync = PairSensorTest.open(BatelliPairingActivity.class, BatelliPairingActivity.navIntent(app, false));
        // A plain sync started through navIntent(app, false) must finish and clear both changed
        // flags that the steps above set.
        assertEquals(BatelliSyncStatus.BatelliSyncingFinished, WristbandPairSyncTest.runUntilDone(ble, sync));
        assertFalse(injector.getInstance(BatelliSharedPreferencesHelper.class).isSettingsChanged());
        assertFalse(injector.getInstance(BatelliSharedPreferencesHelper.class).isWorkoutListChanged());
    }
}
