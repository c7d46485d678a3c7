/*
 * Covers four e-mail sign-in cases against the stub server. The right password reaches home and
 * stores the profile. A wrong password brings the credentials popup. An incomplete address with no
 * password keeps the button disabled and shows the address error. An answer that arrives after the
 * form fragment is removed still brings up a popup. Outcomes are read from the intent the sign-in
 * screen starts, through SignedIn.submitLogin or waitForNext.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;

/** E-mail sign-in from the landing screen (LoginActivity/LoginFragment) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = StubServer.start(18080);
        // The same account is registered before each test.
        server.addUser("ann@example.com", "Secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void rightPasswordOpensHomeWithTheProfile() throws Exception
    {
        Intent next = SignedIn.submitLogin("ann@example.com", "Secret123");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The stored profile is read from the app's injector, not from any screen.
        UserProfileService profiles = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(UserProfileService.class);
        assertEquals("ann@example.com", profiles.getUserProfile().getEmailAddress());
    }

    @Test
    public void wrongPasswordShowsCredentialsMessage() throws Exception
    {
        Intent next = SignedIn.submitLogin("ann@example.com", "Wrong1234");
        assertEquals(PopUpYesNoDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.string.login_credentials_not_valid, next.getIntExtra(PopUpYesNoDialogActivity.EXTRA_MAIN_TEXT, 0));
    }

    @Test
    public void emptyPasswordKeepsLoginOffAndBadEmailShowsItsMessage() throws Exception
    {
        Activity login = SignedIn.openLoginScreen();
        ((EditText) login.findViewById(R.id.signin_email)).setText("ann@");
        // The click is tried while the button is disabled, so no screen must start.
        login.findViewById(R.id.signin_login_button).performClick();
        assertFalse(login.findViewById(R.id.signin_login_button).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The address message sits in the first item of the address validation list.
        android.widget.TextView item = login.findViewById(R.id.signin_email_validation_layout)
                .findViewById(R.id.first_validation_item);
        assertEquals(login.getString(R.string.login_email_not_valid), item.getText().toString());
    }

    @Test
    public void answerAfterTheScreenIsLeftStillShowsAMessage() throws Exception
    {
        Activity login = SignedIn.openLoginScreen();
        ((EditText) login.findViewById(R.id.signin_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.signin_password)).setText("Wrong1234");
        // Idling lets the text-change handling run, so the button is enabled before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        login.findViewById(R.id.signin_login_button).performClick();
        // the sign-in form leaves its screen before the answer comes (it is not yet collected)
        FragmentManager fragments = ((FragmentActivity) login).getSupportFragmentManager();
        Fragment form = fragments.findFragmentById(R.id.fragment_placeholder_container);
        // commitNow removes the fragment at once, before the server's answer has been handled.
        fragments.beginTransaction().remove(form).commitNow();
        Intent next = SignedIn.waitForNext(login);
        assertEquals(PopUpYesNoDialogActivity.class.getName(), next.getComponent().getClassName());
        // With the form gone, the general error text is shown rather than the credentials message.
        assertEquals(R.string.general_error_message, next.getIntExtra(PopUpYesNoDialogActivity.EXTRA_MAIN_TEXT, 0));
        // The removed fragment is no longer attached to any activity.
        assertNull(form.getActivity());
    }
}
