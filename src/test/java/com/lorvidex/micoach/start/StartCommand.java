package com.lorvidex.micoach.start;

import android.content.Intent;

import com.lorvidex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: {@code mvn -B test -Dtest=StartCommand [-Dstart.uri=micoachtr://home]
 * [-Dstart.extras=key=value,key=value] [-Dstart.screens=6]}. Starts the web-service stand-in on localhost:18080 (the
 * app's server settings), then the app from its launcher, printing each screen and saving screenshots under
 * target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand
{
    @Test
    public void start() throws Exception
    {
        StubServer server = StubServer.start(Integer.getInteger("start.port", 18080));
        try
        {
            String extras = System.getProperty("start.extras", "");
            Intent intent = AppStart.launcherIntent(System.getProperty("start.uri"),
                    extras.isEmpty() ? new String[0] : extras.split(","));
            new AppStart().run(intent, Integer.getInteger("start.screens", 6));
        }
        finally
        {
            server.stop();
        }
    }
}
