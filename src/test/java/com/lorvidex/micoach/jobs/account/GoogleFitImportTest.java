/*
 * Tests the sign-up flow on a Robolectric phone set up to look like it has Google Play services.
 * Play services packages are installed, and height and weight samples are placed in FitnessStore.
 * The app is launched and the account form is filled in. Each next screen is built from the intent
 * the previous one started, as returned by SignedIn.waitForNext. The test asserts the chain
 * landing, sign-up, Google Fit, home, and then checks that the profile holds the Fit values
 * converted to its units.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.google_fit.ConnectToGoogleFitActivity;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.login.CreateNewAccountActivity;
import com.lorvidex.stubserver.StubServer;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.FitnessStore;
import com.google.android.gms.fitness.data.DataType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import roboguice.RoboGuice;

/**
 * On a phone with Google Play services, sign-up goes on to the Google Fit screen, and "connect" there takes
 * height and weight from Fit into the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitImportTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        // A fixed port 18080, the port the configured server URLs carry, since this test does not
        // rewrite them as ServerSignInTest does.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
        // Clears the inserted Fit samples so they cannot reach later tests.
        FitnessStore.clear();
    }

    /** Installs the Play Store and Play services packages as a phone has them: Google-signed, enabled, current. */
    private static void installPlayServices(Application app) throws Exception
    {
        // Takes the first element of the static array field zzx of class zzh and uses its getBytes
        // result as the signing certificate for both packages.
        Object googleCert = ((Object[]) ReflectionHelpers.getStaticField(
                Class.forName("com.google.android.gms.common.zzh"), "zzx"))[0];
        byte[] certBytes = ReflectionHelpers.callInstanceMethod(googleCert, "getBytes");
        for (String name : new String[] {"com.android.vending", "com.google.android.gms"})
        {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The version code is the one the client library expects, so the availability check
            // does not report an outdated install.
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {new Signature(certBytes)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void signUpOffersFitAndHeightAndWeightReachTheProfile() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        installPlayServices(app);
        long now = System.currentTimeMillis();
        // Samples taken a minute ago: 1.82 m and 77.5 kg, expected in the profile as 182 and
        // 77500, that is centimetres and grams.
        FitnessStore.insert(DataType.TYPE_HEIGHT, now - 60000, 1.82f);
        FitnessStore.insert(DataType.TYPE_WEIGHT, now - 60000, 77.5f);

        // The last screen opened by the launch is the landing screen that offers account creation.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity landing = screens.get(screens.size() - 1);
        landing.findViewById(R.id.sign_in_create_new_account).performClick();
        // waitForNext returns the intent the landing screen started after the click, and the
        // sign-up screen is built from that intent.
        Activity signUp = Robolectric.buildActivity(CreateNewAccountActivity.class, SignedIn.waitForNext(landing))
                .setup().get();
        ((EditText) signUp.findViewById(R.id.create_new_acc_email_layout).findViewById(R.id.signin_email))
                .setText("fit@example.com");
        ((EditText) signUp.findViewById(R.id.signin_password)).setText("Secret123");
        signUp.findViewById(R.id.signin_login_button).performClick();
        // Sign-up must lead to the Google Fit screen; the installPlayServices step is what makes
        // that offer appear.
        Intent toFit = SignedIn.waitForNext(signUp);
        assertEquals(ConnectToGoogleFitActivity.class.getName(), toFit.getComponent().getClassName());

        Activity fit = Robolectric.buildActivity(ConnectToGoogleFitActivity.class, toFit).setup().get();
        fit.findViewById(R.id.google_fit_connect_btn).performClick();
        Intent next = SignedIn.waitForNext(fit);
        // Connecting must lead to HomeActivity. The profile is then read from the injected
        // service, with the email from the form and height and weight taken from Fit.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserProfile profile = RoboGuice.getInjector(app).getInstance(UserProfileService.class).getUserProfile();
        assertEquals("fit@example.com", profile.getEmailAddress());
        assertEquals(182, profile.getHeight());
        assertEquals(77500, profile.getWeight());
    }
}
