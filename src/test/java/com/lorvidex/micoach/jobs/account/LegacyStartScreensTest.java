/*
 * Drives three older start-up screens by hand: the language picker, the guest teaser and the
 * sign-up wizard. Each screen is built with Robolectric and its views are clicked. The intent it
 * starts is read back, mostly through SignedIn.waitForNext, and becomes the input of the next
 * screen. The test ends on the wizard's details step, where pressing Next with no country chosen
 * must show the country error label.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.micoach.ui.signup.SignupActivity;
import com.lorvidex.micoach.ui.signup.SignupLoginInfoFragment;
import com.lorvidex.micoach.ui.startup.GuestUsersTeaserActivity;
import com.lorvidex.micoach.ui.startup.LanguageSelectionActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older start-up and sign-up screens. Nothing in the built program starts LanguageSelectionActivity or
 * GuestUsersTeaserActivity, so they are opened directly; SignupActivity is opened the way the teaser starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyStartScreensTest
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

    @Test
    public void legacyScreensOpenAndRoute() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // a supported device language is taken at once and the e-mail sign-in opens
        Activity language = Robolectric.buildActivity(LanguageSelectionActivity.class,
                new Intent(app, LanguageSelectionActivity.class)).setup().get();
        // The picker is finishing straight after setup, so it did not wait for a choice.
        assertTrue(language.isFinishing());
        assertEquals(LoginActivity.class.getName(), SignedIn.waitForNext(language).getComponent().getClassName());

        Activity teaser = Robolectric.buildActivity(GuestUsersTeaserActivity.class,
                new Intent(app, GuestUsersTeaserActivity.class)).setup().get();
        // Continuing as a guest goes to home with no sign-in at all.
        teaser.findViewById(R.id.guest_teaser_continue).performClick();
        assertEquals(HomeActivity.class.getName(), SignedIn.waitForNext(teaser).getComponent().getClassName());
        teaser.findViewById(R.id.guest_teaser_create_account).performClick();
        // The create-account screen is started for a result, so its intent sits in the for-result
        // queue, not the plain started-activity queue.
        Intent toSignup = shadowOf(teaser).getNextStartedActivityForResult().intent;
        assertEquals(SignupActivity.class.getName(), toSignup.getComponent().getClassName());

        // The teaser's own intent is reused unchanged, so the wizard receives whatever extras the
        // teaser put on it.
        FragmentActivity signup = Robolectric.buildActivity(SignupActivity.class, toSignup).setup().get();
        assertTrue(signup.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof SignupLoginInfoFragment);

        // the details step: with the calendar open, a tap reaches Next, which names the country still to pick
        ((EditText) signup.findViewById(R.id.signup_login_AdidasEditText_email)).setText("new@example.com");
        ((EditText) signup.findViewById(R.id.signup_login_AdidasEditText_password)).setText("secret123");
        ((EditText) signup.findViewById(R.id.signup_login_AdidasEditText_screenName)).setText("newrunner");
        signup.findViewById(R.id.signup_login_AdidasButton_next).performClick();
        // The details step does not appear at once after the click, so until polls for its Next
        // button; its boolean result goes to the assertion, so a timeout fails the test.
        assertTrue(AppStart.until(() -> signup.findViewById(R.id.signup_details_AdidasButton_next) != null));
        FreeRun.tap(signup.findViewById(R.id.dateEditText));
        FreeRun.tap(signup.findViewById(R.id.signup_details_AdidasButton_next));
        TextView country = signup.findViewById(R.id.signup_details_AdidasTextView_countryErrorLabel);
        // On failure the message lists every text on the screen. The label must be shown and must
        // hold the invalid-country string; contentEquals compares characters, because getText may
        // return a styled CharSequence rather than a String.
        assertTrue(AppStart.texts(signup.getWindow().getDecorView()).toString(), country.isShown()
                && signup.getString(R.string.create_a_new_account_invalid_country).contentEquals(country.getText()));
    }
}
