package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.search.batelli.BatelliWelcomeActivity;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.onboarding.OnBoardingActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * Job 10: the onboarding tour (no screen of the built program starts it, so it is opened directly) pages to
 * "done" and leaves for home (no BLE/Play services here); the wristband welcome's "skip" goes home too.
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

    @Test
    public void tourEndsAtHomeAndWelcomeSkipsHome() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.signIn(server, "ann@example.com", "Secret123");
        Activity tour = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent(app, OnBoardingActivity.class)).setup().get();
        assertTrue(RoboGuice.getInjector(app).getInstance(LocalSettingsService.class).wasOnBoardingScreenShown());
        ViewPager pager = tour.findViewById(R.id.on_boarding_view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        TextView skip = tour.findViewById(R.id.on_boarding_skip);
        assertEquals(tour.getString(R.string.activity_tracker_onboarding_skip), skip.getText().toString());
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tour.getString(R.string.activity_tracker_onboarding_done), skip.getText().toString());
        skip.performClick();
        assertEquals(HomeActivity.class.getName(), SignedIn.waitForNext(tour).getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(BatelliWelcomeActivity.class,
                BatelliWelcomeActivity.createIntent(app)).setup().get();
        welcome.findViewById(R.id.batelli_welcome_skip).performClick();
        assertEquals(HomeActivity.class.getName(), SignedIn.waitForNext(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
