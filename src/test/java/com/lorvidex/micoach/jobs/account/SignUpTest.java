/*
 * Opens account creation from the landing screen and submits it twice. A new address reaches home,
 * and the stored profile then holds that address. An address the stub server already holds brings
 * up the account-exists popup. Each test chains openSignUp and then submit.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.login.CreateNewAccountActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import roboguice.RoboGuice;

/** Sign-up from the landing screen (CreateNewAccountActivity) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = StubServer.start(18080);
        // This is the address that existingEmailShowsItsMessage submits a second time.
        server.addUser("taken@example.com", "Secret123");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    private static Activity openSignUp() throws Exception
    {
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        // Index 1 is the landing screen that follows the splash.
        Activity landing = screens.get(1);
        landing.findViewById(R.id.sign_in_create_new_account).performClick();
        Intent intent = SignedIn.waitForNext(landing);
        assertEquals(CreateNewAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreateNewAccountActivity.class, intent).setup().get();
    }

    private static Intent submit(Activity signUp, String email, String password) throws Exception
    {
        ((EditText) signUp.findViewById(R.id.create_new_acc_email_layout).findViewById(R.id.signin_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.signin_password)).setText(password);
        // Both fields hold valid values here, so the button must be enabled before it is clicked.
        assertTrue(signUp.findViewById(R.id.signin_login_button).isEnabled());
        signUp.findViewById(R.id.signin_login_button).performClick();
        return SignedIn.waitForNext(signUp);
    }

    @Test
    public void newEmailCreatesTheAccountAndSignsIn() throws Exception
    {
        Activity signUp = openSignUp();
        String consent = ((TextView) signUp.findViewById(R.id.create_new_acc_age_consent)).getText().toString();
        // The consent text is passed as the failure message, so a mismatch shows what the screen
        // said.
        assertTrue(consent, consent.contains("years old"));
        Intent next = submit(signUp, "new@example.com", "Secret123");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserProfileService profiles = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(UserProfileService.class);
        assertEquals("new@example.com", profiles.getUserProfile().getEmailAddress());
    }

    @Test
    public void existingEmailShowsItsMessage() throws Exception
    {
        Intent next = submit(openSignUp(), "taken@example.com", "Secret123");
        assertEquals(PopUpYesNoDialogActivity.class.getName(), next.getComponent().getClassName());
        // The popup text is compared by resource id; 0 is returned if the extra is missing.
        assertEquals(R.string.create_a_new_account_account_exists,
                next.getIntExtra(PopUpYesNoDialogActivity.EXTRA_MAIN_TEXT, 0));
    }
}
