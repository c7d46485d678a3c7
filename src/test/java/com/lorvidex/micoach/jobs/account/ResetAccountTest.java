/*
 * Signs one account in, opens the settings tab of home, taps reset account and confirms it. It
 * then checks the restart intent, the wiped local settings and the landing screen of the restarted
 * app, and that a second account signing in afterwards sees its own name on the Me page. Screens
 * are chained by hand: each one is built from the intent the previous one started, and the
 * dialog's result is handed back to home with receiveResult. findText locates the reset row by its
 * visible label.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.common.PopUpYesNoDialogActivity;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.micoach.ui.login.LoginLandingActivity;
import com.lorvidex.micoach.ui.settings.SettingsFragment;
import com.lorvidex.micoach.ui.startup.SplashActivity;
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

/**
 * The "reset account" entry in the settings wipes the local settings and the session and restarts the app at the splash,
 * which (in the same process) opens the sign-in landing; the next account to sign in sees its own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetAccountTest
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

    /**
     * Depth-first search from the given view for the first TextView whose text equals the string;
     * buttons are TextViews, so they match too. Children are searched in index order, the first
     * hit ends the search, and null means no match in the tree.
     */
    private static View findText(View view, String text)
    {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void resetWipesLocalSettingsAndRestartsAtTheSplash() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        server.addUser("zora@example.com", "Secret123");
        // The two accounts get different names so the Me page can show whose data it holds.
        server.editProfile("zora@example.com", "{\"firstName\":\"Zora\",\"lastName\":\"Petrovic\"}");
        assertEquals(HomeActivity.class.getName(), SignedIn.submitLogin("zora@example.com", "Secret123").getComponent().getClassName());
        // The home intent opens straight on the settings tab, chosen by its tag.
        Intent toSettings = RoboGuice.getInjector(app).getInstance(IntentFactory.class).createHomeScreen(SettingsFragment.TAG);
        Activity home = Robolectric.buildActivity(HomeActivity.class, toSettings).setup().get();
        View list = home.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // The height is large enough to lay out rows further down the list; a row outside the
        // laid-out area has no view, findText would return null and the click would throw
        // NullPointerException.
        list.layout(0, 0, 1000, 4000);
        findText(list, home.getString(R.string.settings_reset)).performClick();
        Intent confirm = shadowOf(home).getNextStartedActivity();
        assertEquals(PopUpYesNoDialogActivity.class.getName(), confirm.getComponent().getClassName());

        Activity dialog = Robolectric.buildActivity(PopUpYesNoDialogActivity.class, confirm).setup().get();
        // The OK button is looked up inside the dialog's button holder, and the first okButton
        // under it is clicked.
        dialog.findViewById(R.id.dialog_button_holder).findViewById(R.id.okButton).performClick();
        // Activities built separately do not pass results to each other, so the dialog's result
        // code and data are delivered to home explicitly.
        shadowOf(home).receiveResult(confirm, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent restart = SignedIn.waitForNext(home);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // the local settings are wiped (the home screen's "already welcomed" mark is gone)
        assertFalse(RoboGuice.getInjector(app).getInstance(LocalSettingsService.class).isUserAlreadyWelcomed());
        // the session is gone: the restarted splash reads no token and opens the sign-in landing
        List<Activity> restarted = new AppStart().run(restart, 2);
        Activity landing = restarted.get(restarted.size() - 1);
        assertEquals(LoginLandingActivity.class, landing.getClass());

        // the next person signs in on this phone: after the home start and sync, Me shows his name, not hers
        server.addUser("ivo@example.com", "Secret456");
        server.editProfile("ivo@example.com", "{\"firstName\":\"Ivo\",\"lastName\":\"Novak\"}");
        FreeRun.tap(landing.findViewById(R.id.sign_in_with_email_btn));
        Activity login = Robolectric.buildActivity(LoginActivity.class, SignedIn.waitForNext(landing)).setup().get();
        ((EditText) login.findViewById(R.id.signin_email)).setText("ivo@example.com");
        ((EditText) login.findViewById(R.id.signin_password)).setText("Secret456");
        FreeRun.tap(login.findViewById(R.id.signin_login_button));
        assertEquals(HomeActivity.class.getName(), SignedIn.waitForNext(login).getComponent().getClassName());
        View me = SignedIn.page("Me").getWindow().getDecorView();
        // The name arrives only after the sync, so the page's texts are polled rather than read
        // once.
        boolean his = AppStart.until(() -> AppStart.texts(me).contains("Ivo Novak"));
        assertTrue("Me shows " + AppStart.texts(me), his);
    }
}
