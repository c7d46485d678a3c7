/*
 * Checks that the screen after the launcher's splash offers Facebook sign-in exactly when the
 * build's social-login flag is on, always offers e-mail sign-in, and shows the age-consent
 * wording.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.BuildConfig;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With social login off in this build, the landing screen offers no Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        // Every test class in this package uses this same port, so the after-step has to stop the
        // server.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void facebookFollowsTheSocialLoginFlag() throws Exception
    {
        // With a count of 2, run returns the screens it walked through, and index 1 is the second
        // of them, the landing screen.
        Activity landing = new AppStart().run(AppStart.launcherIntent(null), 2).get(1);
        // With the flag off, GONE is expected rather than INVISIBLE, so the button takes no layout
        // space.
        assertEquals(BuildConfig.isSocialLoginEnabled ? View.VISIBLE : View.GONE,
                landing.findViewById(R.id.sign_in_with_fb_btn).getVisibility());
        assertEquals(View.VISIBLE, landing.findViewById(R.id.sign_in_with_email_btn).getVisibility());
        String consent = ((TextView) landing.findViewById(R.id.signin_age_consent_txt)).getText().toString();
        // The consent text is passed as the failure message, so a mismatch shows what the screen
        // actually said.
        assertTrue(consent, consent.contains("years old"));
    }
}
