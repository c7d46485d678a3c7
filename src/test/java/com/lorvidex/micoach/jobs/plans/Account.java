package com.lorvidex.micoach.jobs.plans;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.planchooser.PlansData;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.stubserver.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** Waits for the plan tests: runs the main looper while background tasks go on (sign-in: start/SignedIn). */
final class Account
{
    private Account()
    {
    }

    static void idle(int times) throws InterruptedException
    {
        for (int i = 0; i < times; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Breaks the stand-in down and loads the plans again, forced, as a refresh does; returns the first screen that
     * started finds, or null. It waits first until no plans load is in flight: a load whose server call was answered
     * before the outage would otherwise take in the forced load, which would then end without the outage's error.
     */
    static Intent plansOutage(StubServer server, Callable<Intent> started) throws Exception
    {
        PlansProvider plans = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PlansProvider.class);
        AbstractDataProvider<?> load = plans.getDataProvider();
        for (int i = 0; i < 500 && load != null && load.isLoading(); i++)
        {
            idle(1);
        }
        server.breakDown(500, "UNKNOWN_ERROR");
        Disposable again = plans.subscribe(new Action<PlansData>()
        {
        }, true);
        Intent screen = null;
        for (int i = 0; i < 500 && screen == null; i++)
        {
            idle(1);
            screen = started.call();
        }
        again.dispose();
        return screen;
    }
}
