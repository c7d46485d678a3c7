package com.lorvidex.micoach.jobs.history;

import com.lorvidex.micoach.start.AppStart;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.lorvidex.micoach.R;
import com.lorvidex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The stand-in started where the app's settings point (serverURLv3), and waiting for background work. */
final class Stand
{
    private Stand()
    {
    }

    static StubServer start() throws Exception
    {
        return StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.serverURLv3)).getPort());
    }

    /** Runs the main looper and lets background work go on for about 2 s. */
    static void settle() throws InterruptedException
    {
        for (int i = 0; i < 15; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most); returns whether it held. */
    static boolean until(BooleanSupplier condition) throws InterruptedException
    {
        return AppStart.until(condition);
    }
}
