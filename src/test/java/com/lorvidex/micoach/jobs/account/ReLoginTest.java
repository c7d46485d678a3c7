/*
 * Tests token handling through direct profile fetches. An expired token is replaced without any
 * error. A refresh the server refuses fails the fetch with a RefreshTokenException somewhere in
 * its cause chain and marks the token revoked. The re-login dialog, given the password, clears
 * that mark. State is shared through NetworkPreferences, taken from the app's RoboGuice injector,
 * and through the server field, which is replaced midway.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RefreshTokenException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.GetUserProfileTask;
import com.lorvidex.micoach.relogin.ReLoginMaterialDialogActivity;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;

/** An expired token is refreshed; a refused refresh is mended by re-entering the password. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private static void fetchProfile(Application app) throws Exception
    {
        // Runs the profile request directly on the test thread, so any failure surfaces as an
        // exception from this call.
        new GetUserProfileTask(app, new SimpleServerCommStatusHandler()).call();
    }

    @Test
    public void expiredTokenIsRefreshedAndRefusedOneAsksForThePassword() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.signIn(server, "ann@example.com", "Secret123");
        NetworkPreferences prefs = RoboGuice.getInjector(app).getInstance(NetworkPreferences.class);
        String first = prefs.getV3Token();
        // Only the server's copy is expired; the app still holds the old token until the fetch
        // replaces it.
        server.expireToken(first);
        fetchProfile(app);
        // A different token afterwards shows the refresh took place.
        assertNotEquals(first, prefs.getV3Token());

        // the server loses its sessions (a new stand-in with the same account): the refresh is refused
        server.stop();
        // The same field is reassigned, so the after-step stops this new server rather than the
        // one already stopped.
        server = StubServer.start(18080);
        // Only the account is recreated; no earlier session carries over to the new server.
        server.addUser("ann@example.com", "Secret123");
        try
        {
            fetchProfile(app);
            fail("a refused refresh must fail the call");
        }
        catch (Exception e)
        {
            Throwable t = e;
            // The refresh error may be wrapped in other exceptions, so causes are walked until one
            // matches or the chain ends in null.
            while (t != null && !(t instanceof RefreshTokenException))
            {
                t = t.getCause();
            }
            assertTrue(String.valueOf(e), t instanceof RefreshTokenException);
        }
        assertTrue(prefs.isTokenRevoked());

        Activity relogin = Robolectric.buildActivity(ReLoginMaterialDialogActivity.class,
                ReLoginMaterialDialogActivity.createIntent(app)).setup().get();
        ((TextView) relogin.findViewById(R.id.re_login_et_passoword)).setText("Secret123");
        relogin.findViewById(R.id.okButton).performClick();
        // At most 200 rounds, each advancing 100 ms of looper time and sleeping 50 ms of real
        // time, about 10 s in all. The real sleep gives work off the main thread time to answer
        // before the looper is idled again.
        for (int i = 0; i < 200 && !relogin.isFinishing(); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(relogin).getResultCode());
        assertFalse(prefs.isTokenRevoked());
        // This fetch must now succeed without throwing.
        fetchProfile(app);
    }
}
