/*
 * Checks that confirming the newsletter pop-up leads to the newsletter settings screen, and that
 * this screen shows the consent text served by the stub server next to an unchecked switch. It
 * then checks that tapping the switch sets the local subscription flag, and that a reopened screen
 * shows the switch checked even after that flag is cleared. Each test signs in against its own
 * StubServer on port 18080, started before the test and stopped after it. The helper open builds
 * the settings screen from the intent the pop-up started and hands back its switch once loading
 * has finished.
 */
package com.lorvidex.micoach.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.feed.FeedNewsletterDialogActivity;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.settings.activities.SettingsNewsletterScreen;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The newsletter pop-up's sign-up opens the newsletter settings; the switch subscribes on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsletterTest
{
    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        // Signing in happens before any screen is built, so the pop-up and settings screens act
        // for a signed-in user.
        SignedIn.signIn(server, "news@example.com", "secret123");
    }

    @After
    public void stopServer()
    {
        // JUnit runs this after a failing test as well, so the server is stopped whatever the
        // outcome.
        server.stop();
    }

    @Test
    public void popupSignUpSubscribesOnServer() throws Exception
    {
        Activity popup = Robolectric.buildActivity(FeedNewsletterDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedNewsletterDialogActivity.class)).setup().get();
        // Robolectric only records the activity the click starts; the test reads that intent and
        // builds the screen itself in open.
        popup.findViewById(R.id.newsletter_pop_up_confirm_button).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(SettingsNewsletterScreen.class.getName(), next.getComponent().getClassName());

        // The flag is read from the application's injector, the same one the app's own objects
        // come from, so the test can see what the screen writes.
        LocalSettingsService settings = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(LocalSettingsService.class);
        CompoundButton toggle = open(next);
        // The user has not subscribed yet, so the switch must start off.
        assertFalse(toggle.isChecked());
        // the consent text for the user's country, from the stand-in
        WebView consent = toggle.getRootView().findViewById(R.id.newsletter_selection_description_webview);
        assertTrue(consent.isShown());
        // The shadow keeps the last HTML handed to loadDataWithBaseURL, which lets the test check
        // the consent wording.
        assertTrue(shadowOf(consent).getLastLoadDataWithBaseURL().data.contains("I agree to receive news"));
        toggle.performClick();
        // Both conditions are polled together: the switch being shown again means loading ended,
        // and the flag means the subscription went through; until gives false after 10 s, which
        // fails the test.
        assertTrue(Screens.until(() -> toggle.isShown() && settings.isUserSubscribedToNewsletters()));

        // The state comes back from the stand-in when the screen is opened again with the local flag cleared.
        settings.setUserSubscribedToNewsletters(false);
        // The same intent builds a fresh screen; with the local flag now false, a checked switch
        // can only come from the server's answer.
        assertTrue(open(next).isChecked());
    }

    /** Opens the newsletter settings and waits until its loading ends; returns the subscription switch. */
    private static CompoundButton open(Intent intent) throws InterruptedException
    {
        Activity screen = Robolectric.buildActivity(SettingsNewsletterScreen.class, intent).setup().get();
        CompoundButton toggle = screen.findViewById(R.id.newsletter_subscription_switch);
        // If loading never ends, the switch stays hidden and this assertion fails instead of
        // handing back a switch no user could reach.
        assertTrue(Screens.until(toggle::isShown));
        return toggle;
    }
}
