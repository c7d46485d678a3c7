/*
 * Tests the app's sign-in path against a StubServer. Before each test the server starts on a free
 * port with one account, and ConfigurationOverrider redirects every configured server URL to that
 * port through an intent with configType TEST. signIn calls AuthorizationService.login, then pumps
 * the main looper until the listener records an outcome in results. A correct password must leave
 * a valid token and the server's user id in NetworkPreferences. A wrong one must report
 * WrongCredentials and store no token.
 */
package com.lorvidex.micoach.client.service.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.inject.Injector;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.ConfigurationOverrider;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.sso.AuthorizationErrorType;
import com.lorvidex.micoach.client.sso.AuthorizationService;
import com.lorvidex.micoach.client.sso.AuthorizationServiceListener;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/** Signing in through the app's authorization service and its v3 tasks, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSignInTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private final Injector injector = RoboGuice.getInjector(app);

    /**
     * Holds the listener outcome: the string "success" or an AuthorizationErrorType. Tests read
     * only the first entry.
     */
    private final List<Object> results = new ArrayList<>();

    private StubServer server;

    private long userId;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception
    {
        // Port 0 lets the server pick any free port; getPort supplies it for the URL rewrite
        // below.
        server = StubServer.start(0);
        // The id the server assigns is kept so the success test can compare it with the stored
        // user id.
        userId = server.addUser("ann@localhost.test", "secret123");
        // the test hook the splash screen reads from its start intent
        Configuration config = injector.getInstance(Configuration.class);
        String[][] settings = { { "serverURL", config.getServerUrl() }, { "serverURLv2", config.getServerUrlV2() },
            { "serverURLv3", config.getServerV3Url() }, { "serverv2ApiKey", config.getServerV2ApiKey() },
            { "serverv3ApiKey", config.getServerV3ApiKey() }, { "serverv3User", config.getServerV3User() },
            { "serverv3Password", config.getServerV3Password() }, { "assetsUrl", config.getAssetsUrl() } };
        Intent intent = new Intent().putExtra("configType", "TEST");
        for (String[] setting : settings)
        {
            // Only the "localhost:18080" part is replaced. Values without it, such as the API keys
            // and credentials, pass through unchanged.
            intent.putExtra(setting[0], setting[1].replace("localhost:18080", "localhost:" + server.getPort()));
        }
        assertTrue(injector.getInstance(ConfigurationOverrider.class).overrideConfig(intent));
    }

    @After
    public void stopServer()
    {
        // Stopped after each test, so the next test can start its own server with a fresh account.
        server.stop();
    }

    @Test
    public void signInStoresTheTokenOfTheAccount() throws Exception
    {
        signIn("secret123");

        assertEquals("success", results.get(0));
        NetworkPreferences preferences = injector.getInstance(NetworkPreferences.class);
        assertTrue(preferences.hasToken() && preferences.isValid());
        // The stored id must be the one the server assigned to the account.
        assertEquals(userId, preferences.getUserId());
    }

    @Test
    public void wrongPasswordIsReportedAsWrongCredentials() throws Exception
    {
        signIn("wrong-password1");

        assertEquals(AuthorizationErrorType.WrongCredentials, results.get(0));
        // A failed sign-in must leave no token behind.
        assertFalse(injector.getInstance(NetworkPreferences.class).hasToken());
    }

    private void signIn(String password) throws InterruptedException
    {
        injector.getInstance(AuthorizationService.class).login("ann@localhost.test", password,
            new AuthorizationServiceListener()
            {
                @Override
                public void success()
                {
                    results.add("success");
                }

                @Override
                public void error(AuthorizationErrorType errorType, Throwable error)
                {
                    results.add(errorType);
                }
            });
        // Polls up to 200 times at 50 ms (about 10 s), idling the main looper so callbacks posted
        // to it run, and stops at the first result. If nothing arrives, results.get(0) in the
        // caller throws and the test fails.
        for (int i = 0; i < 200 && results.isEmpty(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
