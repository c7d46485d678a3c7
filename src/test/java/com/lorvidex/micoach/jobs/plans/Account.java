package com.lorvidex.micoach.jobs.plans;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;

import java.time.Duration;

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
     * Waits until no plans load is in flight: a load whose server call was answered before an outage would
     * otherwise take in a forced load that follows it, and that load would end without the outage's error.
     */
    static PlansProvider plansLoaded() throws InterruptedException
    {
        PlansProvider plans = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PlansProvider.class);
        AbstractDataProvider<?> load = plans.getDataProvider();
        for (int i = 0; i < 500 && load != null && load.isLoading(); i++)
        {
            idle(1);
        }
        return plans;
    }
}
