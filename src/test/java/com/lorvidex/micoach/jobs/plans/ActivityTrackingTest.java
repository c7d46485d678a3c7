package com.lorvidex.micoach.jobs.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliActivityRecordDataPoint;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackerDailyChart;
import com.lorvidex.micoach.ui.home.activity_tracker.ActivityTrackingFragment;
import com.lorvidex.micoach.ui.workouthistory.ActivityHistorySummaryActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.function.Predicate;

import roboguice.RoboGuice;

/**
 * The activity dashboard of a user with a paired wristband and its history, from the wristband's activity
 * events on the stand-in: today's events (also after a pull to refresh), the last 7 days' total, a history row per
 * day, and a day's summary.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the dashboard case first: run after the reset case, it missed its refresh on a loaded machine
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does, for the day chart's hour labels
public class ActivityTrackingTest
{
    static final String EMAIL = "tracker@example.com";

    private StubServer server;

    @Before
    public void start() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, EMAIL, "secret123");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    /** An event (cumulative counts of its day) at the minute of the day {@code daysBack} days ago (-1: now). */
    static String event(int daysBack, int minute, int steps, int calories, int distance)
    {
        Calendar at = Calendar.getInstance();
        if (minute >= 0)
        {
            at.add(Calendar.DAY_OF_MONTH, -daysBack);
            at.set(Calendar.HOUR_OF_DAY, minute / 60);
            at.set(Calendar.MINUTE, minute % 60);
        }
        at.set(Calendar.SECOND, 0);
        return "{\"timestamp\":\"" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(at.getTime())
                + "\",\"steps\":" + steps + ",\"calories\":" + calories + ",\"distance\":" + distance
                + ",\"heartRate\":0}";
    }

    /** The paired wristband (firmware as the app's, 2.0.4), as pairing and its first sync leave it. */
    public static void pairWristband()
    {
        SensorImpl wristband = new SensorImpl("00:11:22:33:44:66", ConnectionType.BLUETOOTH_LE,
                EnumSet.of(ProvidedService.BATELLI_SERVICE), 0, "FIT SMART");
        wristband.setSerialNumber("FS0001234");
        wristband.setFirmwareVersion("2.0.4");
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SensorDatabase.class)
                .saveSensorForService(wristband, ProvidedService.BATELLI_SERVICE);
    }

    static HomeActivity openDashboard()
    {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra(HomeActivity.EXTRA_OPENING_FRAGMENT_TAG, ActivityTrackingFragment.TAG))
                .setup().get();
    }

    /** The first shown view under root that matches, or null. */
    public static View find(View root, Predicate<View> match)
    {
        if (root.isShown() && match.test(root))
        {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
        {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    @Test
    public void dashboardAndHistoryShowTheWristbandsActivity() throws Exception
    {
        // yesterday 2000 steps by 9:00 and 6000 by 18:00; today 1000 just after midnight and 7000 a minute ago
        Calendar now = Calendar.getInstance();
        server.addActivityEvents(EMAIL, "{\"events\":[" + event(1, 9 * 60, 2000, 80, 1500) + ","
                + event(1, 18 * 60, 6000, 240, 4500) + "," + event(0, 1, 1000, 40, 800) + "," + event(0,
                now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 1, 7000, 280, 5200) + "]}");
        pairWristband();
        HomeActivity home = openDashboard();
        // today: today's events from the stand-in, also when all its answers come in before the app's clock moves on,
        // as on a fast network (the main looper runs while its clock stands still); after a pull to refresh, the later
        // ones too
        for (int i = 0; i < 100; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(waitForSteps(home, R.id.activity_tracker_value, "7000"));
        server.addActivityEvents(EMAIL, "{\"events\":[" + event(0, -1, 7500, 300, 5600) + "]}");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) find(home.getWindow().getDecorView(),
                v -> v.getId() == R.id.swipe_to_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertNotNull(waitForSteps(home, R.id.activity_tracker_value, "7500"));
        // the day chart's last hour label lies on the screen
        ViewGroup hours = find(home.getWindow().getDecorView(), v -> v instanceof ActivityTrackerDailyChart)
                .findViewById(R.id.activity_tracker_chart_time_layout);
        TextView lastHour = (TextView) hours.getChildAt(hours.getChildCount() - 1);
        int[] at = new int[2];
        lastHour.getLocationOnScreen(at);
        assertTrue(lastHour.getText() + " at " + at[0] + "-" + (at[0] + lastHour.getWidth()) + " px",
                at[0] >= 0 && at[0] + lastHour.getWidth() <= home.getResources().getDisplayMetrics().widthPixels);
        TabLayout tabs = home.findViewById(R.id.tabs);
        // last 7 days: the total of the days' steps on the stand-in
        tabs.getTabAt(ActivityTrackingFragment.INDEX_WEEK).select();
        assertNotNull(waitForSteps(home, R.id.activity_tracker_week_total_steps_value, "13500"));
        // last 30 days: the dates lie under the day circles
        tabs.getTabAt(ActivityTrackingFragment.INDEX_MONTH).select();
        View month = null;
        for (int i = 0; i < 100 && (month == null || month.getHeight() == 0); i++)
        {
            Account.idle(1);
            month = find(home.getWindow().getDecorView(), v -> v.getId() == R.id.activity_tracker_monthly_chart_layout);
        }
        View dates = find(month, v -> v.getId() == R.id.activity_tracker_chart_time_layout);
        View circles = find(month, v -> v.getId() == R.id.activity_tracker_dots_layout);
        assertTrue(dates.getTop() + " px, the circles end at " + circles.getBottom() + " px",
                dates.getHeight() > 0 && dates.getTop() >= circles.getBottom());
        // today's circle lies on the screen, and each date (a week's first day) lies under its own day's circle
        ViewGroup days = (ViewGroup) circles;
        View today = days.getChildAt(days.getChildCount() - 1);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        assertTrue("today's circle ends at " + today.getRight() + " px of " + width, today.getRight() <= width);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -29);
        for (int i = 0, k = 0; i < 30; i++, first.add(Calendar.DAY_OF_MONTH, 1))
        {
            if (first.get(Calendar.DAY_OF_WEEK) == first.getFirstDayOfWeek())
            {
                TextView date = (TextView) find(((ViewGroup) dates).getChildAt(k++), v -> v instanceof TextView);
                View circle = days.getChildAt(2 * i);
                assertTrue(date.getText() + " at " + date.getLeft() + "-" + date.getRight() + " px, its circle at "
                        + circle.getLeft() + "-" + circle.getRight() + " px", (" " + date.getText()).endsWith(" "
                        + first.get(Calendar.DAY_OF_MONTH)) && date.getLeft() <= circle.getRight()
                        && circle.getLeft() <= date.getRight());
            }
        }

        // history: a month header, then a row per day, newest first
        tabs.getTabAt(ActivityTrackingFragment.INDEX_HISTORY).select();
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++)
        {
            Account.idle(1);
            list = (RecyclerView) find(home.getWindow().getDecorView(), v -> v.getId() == R.id.recycler_view);
        }
        assertEquals("7500", steps(row(list, 1)));
        View yesterday = row(list, 2);
        assertEquals("6000", steps(yesterday));

        // the day's row lies whole within the list's height, and a tap on it opens the day's summary
        assertTrue(yesterday.getBottom() + " of " + list.getHeight() + " px",
                yesterday.getTop() >= 0 && yesterday.getBottom() <= list.getHeight());
        yesterday.performClick();
        Intent summary = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityHistorySummaryActivity.class.getName(), summary.getComponent().getClassName());
        ActivityHistorySummaryActivity day = Robolectric.buildActivity(ActivityHistorySummaryActivity.class, summary)
                .setup().get();
        TextView daySteps = day.findViewById(R.id.activity_tracker_value);
        for (int i = 0; i < 100 && !"6000".contentEquals(daySteps.getText()); i++)
        {
            Account.idle(1);
        }
        // the day's steps, calories and distance from its events on the stand-in
        assertEquals("6000", daySteps.getText().toString());
        assertEquals("240", ((TextView) day.findViewById(R.id.activity_tracker_cals_value)).getText().toString());
        assertEquals("4.50", ((TextView) day.findViewById(R.id.activity_tracker_km_value)).getText().toString());
    }

    /** On a phone set to Egyptian Arabic (Arabic-Indic digits) the wristband's reset of yesterday clears that day's
     * events on the stand-in when the dashboard syncs. */
    @Test
    public void wristbandResetOfADayClearsItsEventsWithArabicDigits() throws Exception
    {
        server.addActivityEvents(EMAIL, "{\"events\":[" + event(1, 9 * 60, 2000, 80, 1500) + "]}");
        pairWristband();
        BatelliActivityRecordDataPoint reset = new BatelliActivityRecordDataPoint();
        reset.setTimestamp(System.currentTimeMillis() / 1000 - 24 * 3600);
        reset.setReset(true);
        reset.setActivityStatus(ActivityStatus.SYNCHRONIZED);
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(BatelliActivityRecordService.class)
                .saveActivityRecordPointList(new ArrayList<>(Collections.singletonList(reset)));
        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try
        {
            openDashboard();
            for (int i = 0; i < 500 && !server.eventsOf(EMAIL).isEmpty(); i++)
            {
                Account.idle(1);
            }
        }
        finally
        {
            Locale.setDefault(phone);
        }
        assertTrue(server.eventsOf(EMAIL).toString(), server.eventsOf(EMAIL).isEmpty());
    }

    /** Waits until a shown text view with the id shows the text; returns it, or null. */
    static View waitForSteps(HomeActivity home, int id, String text) throws Exception
    {
        View shown = null;
        for (int i = 0; i < 300 && shown == null; i++)
        {
            Account.idle(1);
            shown = find(home.getWindow().getDecorView(), v -> v.getId() == id
                    && text.contentEquals(((TextView) v).getText()));
        }
        return shown;
    }

    /** The list's row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) throws Exception
    {
        list.scrollToPosition(position);
        Account.idle(2);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String steps(View row)
    {
        return ((TextView) row.findViewById(R.id.activity_history_item_steps)).getText().toString();
    }
}
