package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.lorvidex.micoach.R;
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
 * Job 12: the older start-up and sign-up screens. Nothing in the built program starts LanguageSelectionActivity or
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
        assertTrue(language.isFinishing());
        assertEquals(LoginActivity.class.getName(), SignedIn.waitForNext(language).getComponent().getClassName());

        Activity teaser = Robolectric.buildActivity(GuestUsersTeaserActivity.class,
                new Intent(app, GuestUsersTeaserActivity.class)).setup().get();
        teaser.findViewById(R.id.guest_teaser_continue).performClick();
        assertEquals(HomeActivity.class.getName(), SignedIn.waitForNext(teaser).getComponent().getClassName());
        teaser.findViewById(R.id.guest_teaser_create_account).performClick();
        Intent toSignup = shadowOf(teaser).getNextStartedActivityForResult().intent;
        assertEquals(SignupActivity.class.getName(), toSignup.getComponent().getClassName());

        FragmentActivity signup = Robolectric.buildActivity(SignupActivity.class, toSignup).setup().get();
        assertTrue(signup.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof SignupLoginInfoFragment);
    }
}
