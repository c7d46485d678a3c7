package com.lorvidex.micoach.jobs.workout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.inworkout.pause.PauseLayoutV2;
import com.lorvidex.stubserver.StubServer;

import roboguice.RoboGuice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.net.BindException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Map;

/**
 * Shared fixture for the workout tests. The host's part of a workout as a phone does it: started services are created
 * and given their start intents, bound services hand their binder to the binding screen, and the clock moves on.
 */
public final class FreeRun
{
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * For the after-workout tests: signs {@code email} in and records a free workout through the app's own screens
     * (home Go -> pre-workout -> recording screen, countdown, a few seconds, pause, End), leaving it stored as a
     * completed workout. Returns the summary screen the app opened.
     */
    public static Activity recordFreeRun(StubServer server, String email) throws Exception
    {
        FreeRun run = new FreeRun();
        return run.finish(run.startFromHome(server, email));
    }

    /** Starts the stand-in on the app's port, waiting while another test run on this machine still holds it. */
    public static StubServer startServer() throws Exception
    {
        for (int i = 0; ; i++)
        {
            try
            {
                return StubServer.start(18080);
            }
            catch (BindException e)
            {
                if (i == 100)
                {
                    throw e;
                }
                Thread.sleep(300);
            }
        }
    }

    /** Creates the app's service so that binding to it connects, as the system does for a declared service. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type)
    {
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null)
        {
            Application app = RuntimeEnvironment.getApplication();
            controller = Robolectric.buildService(type).create();
            services.put(type.getName(), controller);
            ShadowApplication shadowApp = shadowOf(app);
            shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, type),
                    controller.get().onBind(new Intent(app, type)));
        }
        return (T) controller.get();
    }

    /** Delivers the service starts the app made since the last call, and runs the main looper for {@code millis}. */
    public void run(long millis) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 100)
        {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                if (started.getComponent() != null)
                {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                    service(type);
                    services.get(type.getName()).withIntent(started).startCommand(0, 1);
                }
            }
            oneRegistrationEach();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The crash-report library registers the same receiver object again on every screen; a device delivers to it
     * one after another, but Robolectric then finishes one pending result twice. One registration is kept.
     */
    private static void oneRegistrationEach()
    {
        Application app = RuntimeEnvironment.getApplication();
        Map<BroadcastReceiver, ShadowApplication.Wrapper> first = new IdentityHashMap<>();
        Set<BroadcastReceiver> twice = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
        {
            if (first.putIfAbsent(w.getBroadcastReceiver(), w) != null)
            {
                twice.add(w.getBroadcastReceiver());
            }
        }
        for (BroadcastReceiver receiver : twice)
        {
            ShadowApplication.Wrapper w = first.get(receiver);
            w.getContext().unregisterReceiver(receiver);
            w.getContext().registerReceiver(receiver, w.getIntentFilter(), w.broadcastPermission, w.scheduler, w.flags);
        }
    }

    /**
     * Signs a new user in, opens the home screen from the launcher and taps Go on the run tab: the app's pre-workout
     * screen starts the recording screen, whose countdown is run. GPS is left out of the workout (the pre-workout
     * dialog's "go without GPS"). Returns the recording screen.
     */
    public Activity startFromHome(StubServer server, String email) throws Exception
    {
        return go(openHome(server, email));
    }

    /** Signs a new user in (location allowed) and opens the home screen from the launcher. */
    public Activity openHome(StubServer server, String email) throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        SignedIn.signIn(server, email, "secret12");
        service(AndroidCoachingService.class);
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        run(1000);
        return screens.get(screens.size() - 1);
    }

    /** Taps Go on the home screen's run tab and runs the pre-workout screen and the countdown. */
    public Activity go(Activity home) throws Exception
    {
        return go(home, false);
    }

    /**
     * As {@link #go(Activity)}, with the workout's GPS setting {@code gps}; with GPS on, the device's GPS provider is
     * on (Robolectric's location manager), so the app's internal GPS service is fed by {@code simulateLocation}.
     */
    public Activity go(Activity home, boolean gps) throws Exception
    {
        RoboGuice.getInjector(home.getApplicationContext()).getInstance(LocalSettingsService.class).setGPSEnabledForWorkout(gps);
        if (gps)
        {
            shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        home.findViewById(R.id.go_button).performClick();
        Activity pre = next(home);
        run(200);
        Activity recording = next(pre);
        run(8000);
        return recording;
    }

    /** Pauses the workout by the pause control, taps End and returns the screen the app opens then (or null). */
    public Activity finish(Activity recording) throws Exception
    {
        ((PauseLayoutV2) recording.findViewById(R.id.slide_to_pause_layout)).pauseWorkout();
        run(500);
        recording.findViewById(R.id.btnEnd).performClick();
        for (int i = 0; i < 50; i++)
        {
            run(200);
            if (shadowOf(recording).peekNextStartedActivity() != null)
            {
                return next(recording);
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Scrolls {@code view}'s parents, as a user does, until its whole rectangle is on the screen. */
    public static void scrollOnScreen(View view)
    {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
    }

    /**
     * Taps {@code view} as a finger does: scrolls it on screen as a user does, then sends a touch down and up at its
     * centre through its window (its root view), and runs the main looper for what the tap starts.
     */
    public static void tap(View view)
    {
        scrollOnScreen(view);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The root view of the newest window (a popup list or dialog the last tap opened). */
    public static View topWindow()
    {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        return windows.getRootView(names[names.length - 1]);
    }

    /** Whether {@code view} is shown and its whole height lies on the screen. */
    public static boolean onScreen(View view)
    {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** Whether the view {@code id} of {@code screen} is shown with a size it can draw in. */
    public static boolean drawn(Activity screen, int id)
    {
        View view = screen.findViewById(id);
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** Creates the activity the app started from {@code from} (null if none). */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null)
        {
            return null;
        }
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()),
                next).setup().get();
    }
}
