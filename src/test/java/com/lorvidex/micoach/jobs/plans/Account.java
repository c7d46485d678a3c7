package com.lorvidex.micoach.jobs.plans;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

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
}
