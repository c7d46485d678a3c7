/*
 * Starts from the sign-in screen with an address typed, follows the forgot-password link and sends
 * the reset, then checks the success popup. It then types an address with no dot in its domain and
 * checks that the send button turns off.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.login.ForgotPasswordActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Password reset from the e-mail sign-in screen's "forgot password" link. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = StubServer.start(18080);
        // The account is registered so the reset request names an address the server knows.
        server.addUser("ann@example.com", "Secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void resetReachesTheServerAndInvalidEmailIsRefused() throws Exception
    {
        Activity login = SignedIn.openLoginScreen();
        ((EditText) login.findViewById(R.id.signin_email)).setText("ann@example.com");
        login.findViewById(R.id.signin_forgot_password).performClick();
        Intent intent = SignedIn.waitForNext(login);
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        // Nothing is typed on this screen before sending, so the address from the sign-in screen
        // has to arrive with the intent.
        forgot.findViewById(R.id.forgot_password_send_password).performClick();
        Intent popup = SignedIn.waitForNext(forgot);
        assertEquals(PopUpYesNoDialogActivity.class.getName(), popup.getComponent().getClassName());
        // The popup receives its main text as a string resource id, so the ids are compared; 0 is
        // the fallback if the extra is missing.
        assertEquals(R.string.forgot_password_success, popup.getIntExtra(PopUpYesNoDialogActivity.EXTRA_MAIN_TEXT, 0));

        ((EditText) forgot.findViewById(R.id.signin_email)).setText("ann@example");
        // The button is checked straight after the text is set, with no click, so validation runs
        // as the text changes.
        assertFalse(forgot.findViewById(R.id.forgot_password_send_password).isEnabled());
    }
}
