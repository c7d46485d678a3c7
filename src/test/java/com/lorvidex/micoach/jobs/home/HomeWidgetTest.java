/*
 * Robolectric tests of the home-screen widget. The first two tests sign in against a StubServer,
 * seed it, launch to the home activity and pull to refresh. Each then runs the widget update
 * service synchronously, reads the widget view from the shadow widget manager and checks its
 * totals, its tap target or its workout bubble. The third test measures a lone workout bubble with
 * no server. The server field stays null in that test, which is why stopServer checks for null.
 */
package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvidex.micoach.MiCoachAppWidgetProvider;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.micoach.widget.UpdateService;
import com.lorvidex.micoach.widget.WidgetWorkoutBubble;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

/**
 * After the home screen's sync the home-screen widget shows the lifetime totals of the synced runs and a tap
 * opens the splash; with a plan its bubble shows the next scheduled workout instead of the "no workouts" text.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest
{
    /**
     * Set only by the tests that start a server.
     */
    private StubServer server;

    @After
    public void stopServer()
    {
        if (server != null)
        {
            server.stop();
        }
    }

    @Test
    public void widgetShowsLifetimeTotalsAndTapOpensSplash() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Started inside the test rather than in a @Before method, because the bubble test needs
        // no server.
        server = StubServer.start(18080);
        SignedIn.signIn(server, "totals@example.com", "secret123");
        // two runs recorded on another device (5 km and 12 km) reach the widget through the home screen's sync
        server.addWorkout("totals@example.com", "{\"workoutName\":\"Easy run\",\"activityType\":\"run\","
                + "\"workoutType\":\"free\",\"startDateTime\":\"2026-12-10T08:00:00Z\",\"stopDateTime\":"
                + "\"2026-12-10T08:25:00Z\",\"stats\":{\"distance\":5000,\"time\":1500,\"calories\":350}}");
        // Together with the first run: 5000 + 12000 = 17000 m and 350 + 820 = 1170 calories, the
        // totals asserted below.
        server.addWorkout("totals@example.com", "{\"workoutName\":\"Long run\",\"activityType\":\"run\","
                + "\"workoutType\":\"free\",\"startDateTime\":\"2026-12-12T08:00:00Z\",\"stopDateTime\":"
                + "\"2026-12-12T09:05:00Z\",\"stats\":{\"distance\":12000,\"time\":3900,\"calories\":820}}");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Created before the launch so that the sync's update has a widget to draw.
        int id = widgets.createWidget(MiCoachAppWidgetProvider.class, R.layout.old_appwidget);

        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        // Clears the services the launch started, so only services started by the refresh are
        // looked at below.
        shadowOf(app).clearStartedServices();
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .onRefresh();
        Intent[] update = new Intent[1];
        // Each poll takes all queued service starts and keeps the last one addressed to
        // UpdateService.
        AppStart.until(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            {
                update[0] = UpdateService.class.getName().equals(started.getComponent().getClassName()) ? started
                        : update[0];
            }
            return update[0] != null;
        });
        assertNotNull("the sync did not update the widget", update[0]);
        // Builds the service with the captured intent and handles it on this thread; this is the
        // step that draws the widget.
        Robolectric.buildIntentService(UpdateService.class, update[0]).create().handleIntent();

        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.widget_lifetime), text(widget, R.id.lifetimeTotals));
        // 17000 m are shown as "17" followed by the kilometres text.
        assertEquals("17 " + app.getString(R.string.kKilometersStr), text(widget, R.id.lifetimeDist));
        // Only the leading "1170 " is checked, so whatever unit text follows does not matter.
        assertTrue(text(widget, R.id.lifetimeCalories), text(widget, R.id.lifetimeCalories).startsWith("1170 "));
        widget.findViewById(R.id.fullParent).performClick();
        // The click's pending intent shows up as the next started activity on the application.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // no plan and no scheduled workout: the bubble drawn empty, with the "no workouts" text
        assertEquals(View.VISIBLE, widget.findViewById(R.id.visitMicoach).getVisibility());
    }

    @Test
    public void bubbleShowsTheNextWorkoutOfThePlan() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(18080);
        SignedIn.signIn(server, "widget@example.com", "secret123");
        // a plan started on another device reaches the phone with the home screen's pull-to-refresh
        server.addPlan("widget@example.com", "{\"trainingId\":\"1001\",\"startDate\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "\"}");
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        ((SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .onRefresh();
        PlanService plans = RoboGuice.getInjector(app).getInstance(PlanService.class);
        // Up to 200 rounds of 100 ms of looper time and 50 ms of sleep, until a plan with at least
        // one planned workout is stored.
        for (int i = 0; i < 200 && (plans.getCardioPlan() == null || plans.getCardioPlan().getPlannedWorkouts().isEmpty()); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        CardioPlan plan = plans.getCardioPlan();
        // The widget reads a workout's own schedule dates, as plans of the older version's plan store carry them (the
        // v3 download keeps the dates in ScheduledWorkout rows instead): the plan's first workout is due tomorrow.
        List<BaseIntervalWorkout> workouts = new ArrayList<>(plan.getPlannedWorkouts());
        // 86,400,000 ms puts the schedule date 24 hours after now.
        workouts.get(0).setScheduleDates(Collections.singletonList(new Date(System.currentTimeMillis() + 86_400_000L)));
        // The planned workouts are set from a copy of the list, with the first workout's dates
        // changed.
        plan.setPlannedWorkouts(workouts);
        // Stored again so that the widget's update reads the plan with the new date.
        plans.updateCardioPlan(plan, true);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Created only after the plan is stored, so its first drawing already sees the plan.
        int id = widgets.createWidget(MiCoachAppWidgetProvider.class, R.layout.old_appwidget);
        shadowOf(app).clearStartedServices();
        MiCoachAppWidgetProvider.requestUpdate(app);
        // Takes the first service started after the clear and assumes it is the update the request
        // started.
        Robolectric.buildIntentService(UpdateService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.workoutBubble).getVisibility());
        // With a workout scheduled, the "no workouts" view is hidden while the bubble shows.
        assertEquals(View.GONE, widget.findViewById(R.id.visitMicoach).getVisibility());
    }

    private static String text(View widget, int id)
    {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Measured by a list or scroll container (at most 1000 px wide, height unbounded), the bubble keeps its size. */
    @Test
    public void bubbleKeepsItsSizeInAContainer()
    {
        Application app = RuntimeEnvironment.getApplication();
        WidgetWorkoutBubble bubble = new WidgetWorkoutBubble(app, null);
        // 480 and 1.5 are the width and scale that the expected size below is computed from.
        bubble.init(app, 480, 1.5f, false);
        // A 1000 px AT_MOST bound is wider than the 480 px asked for, and the UNSPECIFIED height
        // sets no limit, so the bubble must hold its size without a tight bound.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 480 px less the scaled margin (19 * 1.5), by 91 * 1.5
        assertEquals(452, bubble.getMeasuredWidth());
        // 91 * 1.5 = 136.5, asserted as 136; the width above is 480 - 28.5 = 451.5, asserted as
        // 452.
        assertEquals(136, bubble.getMeasuredHeight());
    }
}
