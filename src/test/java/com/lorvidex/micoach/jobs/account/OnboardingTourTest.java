/*
 * Follows a signed-in user with a PIN through the first start after the PIN: the five-page tour,
 * its last page's button, the wristband welcome and then home. It also checks that a later start
 * goes straight home. startWithPin walks from the launcher to the PIN screen, types the PIN and
 * returns the intent the PIN screen starts. It is called twice, so its second result shows what
 * the first pass through the tour changed. Bluetooth LE, the sign-in and the PIN are all set up
 * before the first call.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.search.batelli.BatelliWelcomeActivity;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.onboarding.OnBoardingActivity;
import com.lorvidex.micoach.ui.startup.OnboardingEnterPinActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A user with a passcode who has never seen the onboarding tour gets it from the start after the PIN; its
 * last page ("done") leads to the wristband welcome (a phone with Bluetooth LE), whose "skip" goes home. The next
 * start goes home after the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTourTest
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

    /** Launcher -> splash -> PIN screen, the right PIN typed: the intent the PIN screen starts. */
    private static Intent startWithPin() throws Exception
    {
        // The last walked screen is taken rather than a fixed index, and is then asserted to be
        // the PIN screen.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity pin = screens.get(screens.size() - 1);
        assertEquals(OnboardingEnterPinActivity.class, pin.getClass());
        // typePin comes from PasscodeTest and drains the main looper after the fourth digit, so
        // the PIN screen has reacted before the next intent is read.
        PasscodeTest.typePin(pin, "1234");
        return SignedIn.waitForNext(pin);
    }

    @Test
    public void tourAfterThePinLeadsThroughTheWelcomeHomeOnce() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // The feature is declared before any screen is built, so every later step sees it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SignedIn.signIn(server, "ann@example.com", "Secret123");
        // setPin goes through the passcode settings and needs the user signed in, which is why it
        // follows signIn.
        PasscodeTest.setPin("1234");

        Intent toTour = startWithPin();
        assertEquals(OnBoardingActivity.class.getName(), toTour.getComponent().getClassName());
        Activity tour = Robolectric.buildActivity(OnBoardingActivity.class, toTour).setup().get();
        ViewPager pager = tour.findViewById(R.id.on_boarding_view_pager);
        // There are five pages, so index 4 is the last one.
        assertEquals(5, pager.getAdapter().getCount());
        TextView skip = tour.findViewById(R.id.on_boarding_skip);
        pager.setCurrentItem(4);
        // The page change is handled on the main looper; idling lets the skip label take its
        // last-page text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tour.getString(R.string.activity_tracker_onboarding_done), skip.getText().toString());
        // The same view reads "done" on the last page and acts as the finishing button.
        skip.performClick();
        Intent toWelcome = SignedIn.waitForNext(tour);
        assertEquals(BatelliWelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(BatelliWelcomeActivity.class, toWelcome).setup().get();
        welcome.findViewById(R.id.batelli_welcome_skip).performClick();
        assertEquals(HomeActivity.class.getName(), SignedIn.waitForNext(welcome).getComponent().getClassName());
        // The welcome screen finishes itself as it sends the user home.
        assertTrue(welcome.isFinishing());

        // On this second start the tour is no longer shown, so finishing it the first time was
        // remembered.
        assertEquals(HomeActivity.class.getName(), startWithPin().getComponent().getClassName());
    }
}
