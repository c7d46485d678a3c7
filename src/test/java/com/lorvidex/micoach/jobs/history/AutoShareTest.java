/*
 * Connects an auto-share account through the connected-accounts settings screen, using a stub
 * server started by Stand. The test first waits for the account list to fill, then clicks the
 * first row that has a share container. It builds the next screen from the started intent and
 * fetches the connect page itself with the headers the app gave its web view. The URL and the
 * Location of the response are then handed to the web view client, which must start the
 * account-options screen and finish the page.
 */
package com.lorvidex.micoach.jobs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.autosharing.ConnectedAccountActivity;
import com.lorvidex.micoach.ui.autosharing.NewAccountActivity;
import com.lorvidex.micoach.ui.settings.activities.SettingsConnectedAccountsScreen;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Connecting an auto-share account: the accounts come from Users/{id}/sharing, the connect page is loaded
 * with the runner's token, and its redirect opens the connected account's options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AutoShareTest
{
    private StubServer server;

    @Before
    public void start() throws Exception
    {
        // Every test gets a fresh Stand server and signs in a user there before any screen opens.
        server = Stand.start();
        SignedIn.signIn(server, "share@example.com", "secret12");
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void connectAccountThroughTheConnectPage() throws Exception
    {
        // setup() drives the activity through creation, start and resume, which begins the
        // asynchronous load of the account list.
        Activity accounts = Robolectric.buildActivity(SettingsConnectedAccountsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsConnectedAccountsScreen.class)).setup().get();
        RecyclerView list = accounts.findViewById(R.id.recycler_view);
        // Waits until the adapter holds more than two items. The loop below then takes the first
        // laid-out child that has a share container, and account stays null if none does.
        assertTrue(Stand.until(() -> list.getAdapter().getItemCount() > 2));
        View account = null;
        for (int i = 0; i < list.getChildCount() && account == null; i++)
        {
            account = list.getChildAt(i).findViewById(R.id.settings_share_container) != null ? list.getChildAt(i) : null;
        }
        account.performClick();
        Intent connect = shadowOf(accounts).getNextStartedActivity();
        assertEquals(NewAccountActivity.class.getName(), connect.getComponent().getClassName());
        // Building the page from the started intent passes the app's extras on to it.
        Activity page = Robolectric.buildActivity(NewAccountActivity.class, connect).setup().get();
        WebView web = page.findViewById(R.id.auto_share_new_account_webview);
        // Waits for the page to call loadUrl on its web view; the URL and headers read below come
        // from that call.
        assertTrue(Stand.until(() -> shadowOf(web).getLastLoadedUrl() != null));

        // The web view's part: load the page with the headers the app gave and follow its redirect.
        String url = shadowOf(web).getLastLoadedUrl();
        // Redirects are turned off so the Location header of the first response can be read.
        // getHeaderField sends the request with every header the app attached to the web view.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setInstanceFollowRedirects(false);
        for (Map.Entry<String, String> header : shadowOf(web).getLastAdditionalHttpHeaders().entrySet())
        {
            http.setRequestProperty(header.getKey(), header.getValue());
        }
        String location = http.getHeaderField("Location");
        http.disconnect();
        // Passes the page URL first and then the redirect target, the two URLs a real web view
        // would ask its client about.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        Intent options = shadowOf(page).getNextStartedActivity();
        assertEquals(ConnectedAccountActivity.class.getName(), options.getComponent().getClassName());
        // Handling the redirect both opens the account options and finishes the connect page.
        assertTrue(page.isFinishing());
    }
}
