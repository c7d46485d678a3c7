/*
 * Checks the help, about, feedback and partners screens under Robolectric, signed in against a
 * local StubServer before each test, on a configuration 2400dp tall. The first test opens home
 * pages through Screens helpers, clicks rows found by their string-resource text and inspects the
 * intents they start, building each started activity to check what it shows. The second drives the
 * partners WebView by calling its WebViewClient callbacks directly and checks which of the page
 * and the retry view is visible.
 */
package com.lorvidex.micoach.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.common.LaunchBrowserOKScreen;
import com.lorvidex.micoach.feed.FeedbackActivity;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.UrlViewerFragment;
import com.lorvidex.micoach.ui.settings.FundraisingActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import roboguice.RoboGuice;

/** Help and tips, about (fundraising, legal without a browser -> in-app browser), feedback, and the partners
 * web page (UrlViewerFragment) with its retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class HelpAboutTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "help@example.com", "secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void helpAboutAndFeedbackOpenTheirPages() throws Exception
    {
        HomeActivity help = Screens.home("Settings help and tips");
        Screens.shown(help.getWindow().getDecorView(), help.getString(R.string.official_knowledge_base)).performClick();
        Intent kb = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kb.getAction());
        // Only the intent's form is checked: its data must be a hierarchical URI with a host, and
        // the message prints the URI on failure.
        assertTrue(String.valueOf(kb.getData()), kb.getData().isHierarchical() && kb.getData().getHost() != null);

        HomeActivity about = Screens.home("About");
        Screens.row(about.getWindow().getDecorView(), about.getString(R.string.about_fundraising)).performClick();
        Intent fundraising = shadowOf(about).getNextStartedActivity();
        assertEquals(FundraisingActivity.class.getName(), fundraising.getComponent().getClassName());
        // Built from the started intent; its start button must then open a view of one fixed
        // address.
        Activity campaign = Robolectric.buildActivity(FundraisingActivity.class, fundraising).setup().get();
        campaign.findViewById(R.id.fundraising_started_button).performClick();
        assertEquals("https://micoach.ammadoevents.com/home/search",
                shadowOf(campaign).getNextStartedActivity().getDataString());

        // No browser installed: legal opens in the app's own browser screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves, so a browser intent for the legal page finds no taker and the
        // app's LaunchBrowserOKScreen must be started instead.
        Screens.row(about.getWindow().getDecorView(), about.getString(R.string.settings_about_legal)).performClick();
        Intent legal = shadowOf(about).getNextStartedActivity();
        assertEquals(LaunchBrowserOKScreen.class.getName(), legal.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(LaunchBrowserOKScreen.class, legal).setup().get();
        // The web view must have loaded exactly the URL passed in the intent's URL extra, and the
        // screen's title must be the legal row's text.
        assertEquals(legal.getStringExtra("URL"),
                shadowOf((WebView) browser.findViewById(R.id.WebView01)).getLastLoadedUrl());
        assertEquals(about.getString(R.string.settings_about_legal), browser.getTitle().toString());

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submit starts disabled; after text is entered, the click must finish the screen with
        // RESULT_OK.
        assertFalse(feedback.findViewById(R.id.feedback_submit_feedback).isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_input_something_else)).setText("More trails");
        feedback.findViewById(R.id.feedback_submit_feedback).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void partnersPageLoadsAndRetriesAfterAnError() throws Exception
    {
        // The home screen opened on the partners page, with the intent the app's IntentFactory makes for a page tag.
        Intent intent = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class)
                .createHomeScreen(UrlViewerFragment.PARTNERS_TAG);
        // The home screen is built from the IntentFactory intent for the partners tag, and
        // Screens.idle lets the page load before its URL is checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Screens.idle();
        WebView page = home.findViewById(R.id.partners_webview);
        assertEquals("https://site.example/us/partners/app", shadowOf(page).getLastLoadedUrl());
        // If the partners title is missing, the message lists every text on screen.
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains(home.getString(R.string.partners)));

        // A failed load shows the retry view instead of the page; retry reloads, and a finished load shows the page.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An error followed by onPageFinished for the same URL must still leave the retry view
        // shown and the page gone, so a finish after an error does not reveal the failed page.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(page).getLastLoadedUrl());
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.retry_view).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        home.findViewById(R.id.retry_button).performClick();
        // The retry button must call reload() exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // A finish with no error in between swaps back: the retry view is gone and the page is
        // visible.
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, home.findViewById(R.id.retry_view).getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }
}
