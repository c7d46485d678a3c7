/*
 * Starts the app from a launcher intent with no signed-in account, against a fresh stub web
 * service, and checks that the first two screens are the splash and then the sign-in landing
 * screen.
 */
package com.lorvidex.micoach.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorvidex.micoach.ui.login.LoginLandingActivity;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start from the launcher: with no account the splash routes to the sign-in landing screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        // Started before each test and stopped after it, so every test runs against its own stub
        // server on port 18080.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void noAccountGoesFromSplashToSignInLanding() throws Exception
    {
        // launcherIntent(null) carries no start URI; run(intent, 2) returns the activities it
        // reached, in order, and the test reads the first two.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(LoginLandingActivity.class, screens.get(1).getClass());
    }
}
