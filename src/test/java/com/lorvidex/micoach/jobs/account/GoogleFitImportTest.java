package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.google_fit.ConnectToGoogleFitActivity;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;
import com.google.android.gms.fitness.FitnessStore;
import com.google.android.gms.fitness.data.DataType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** Job 8: after sign-up, "connect" on the Google Fit screen takes height and weight from Fit into the profile. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitImportTest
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
        FitnessStore.clear();
    }

    @Test
    public void heightAndWeightFromFitReachTheProfile() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.signIn(server, "ann@example.com", "Secret123");
        long now = System.currentTimeMillis();
        FitnessStore.insert(DataType.TYPE_HEIGHT, now - 60000, 1.82f);
        FitnessStore.insert(DataType.TYPE_WEIGHT, now - 60000, 77.5f);

        Activity fit = Robolectric.buildActivity(ConnectToGoogleFitActivity.class,
                ConnectToGoogleFitActivity.createIntent(app)).setup().get();
        fit.findViewById(R.id.google_fit_connect_btn).performClick();
        Intent next = SignedIn.waitForNext(fit);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserProfile profile = RoboGuice.getInjector(app).getInstance(UserProfileService.class).getUserProfile();
        assertEquals(182, profile.getHeight());
        assertEquals(77500, profile.getWeight());
    }
}
