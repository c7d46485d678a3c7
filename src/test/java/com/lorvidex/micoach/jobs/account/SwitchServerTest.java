/*
 * Launches the splash with extras that point the app at a second stub server on port 18081, then
 * checks that a login goes through that server. The splash must finish, because overrides make it
 * restart the app. Whatever it still starts is then dropped. The user is added only to the 18081
 * server, so a login that reaches home shows that the new address took effect.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The environment extras given to the splash switch the app to another server address. */
@RunWith(RobolectricTestRunner.class)
public class SwitchServerTest
{
    private StubServer other;

    @Before
    public void startServer() throws Exception
    {
        // Only the override target is started here. Nothing serves the built-in port in this test.
        other = StubServer.start(18081);
    }

    @After
    public void stopServer()
    {
        other.stop();
    }

    @Test
    public void extrasMakeTheAppTalkToTheGivenServer() throws Exception
    {
        String base = "http://localhost:18081/";
        // Each extra is a key=value string. The v2 and v3 base URLs, the assets URL and the plain
        // server address all point at port 18081.
        Intent launch = AppStart.launcherIntent(null, "configType=STAGING", "serverURL=localhost:18081",
                "serverURLv2=" + base + "v2/", "serverv2ApiKey=local-v2-api-key", "serverURLv3=" + base + "v3/",
                "serverv3ApiKey=local-v3-api-key", "serverv3User=micoach-app", "serverv3Password=micoach-app-secret",
                "assetsUrl=" + base + "assets/");
        Activity splash = new AppStart().run(launch, 1).get(0);
        // Up to 100 rounds of 100 ms of looper time plus 50 ms of real sleep: about 10 s of looper
        // time and 5 s of wall time for the splash to finish. The real sleep lets work off the
        // main looper move on.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the splash restarts the app after an override", splash.isFinishing());
        SignedIn.waitForNext(splash); // the process is not killed here: drop what the old splash still starts

        // the account exists only on the server at 18081 (nothing listens on the built-in 18080)
        other.addUser("ann@example.com", "Secret123");
        // The result is the intent started after the credentials are submitted. It targets home
        // only if the login request reached the server on 18081.
        Intent next = SignedIn.submitLogin("ann@example.com", "Secret123");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
