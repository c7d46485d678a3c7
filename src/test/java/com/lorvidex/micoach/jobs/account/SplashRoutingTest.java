/*
 * Runs the app's launch path under Robolectric for a user signed in on a stub server and checks
 * where the splash screen leads. Each test starts the stub server before it runs and stops it
 * afterwards. The first test checks that the splash draws its logo and stripes and then targets
 * the home screen. The second installs a changed version name through the shadow package manager
 * before launch, then reads the stored upgrade version once the splash has moved on.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import roboguice.RoboGuice;

/** The splash routes a signed-in user to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        // Port 18080 is the address the app uses when no server override is given, and both tests
        // sign in against it.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void signedInGoesFromSplashToHome() throws Exception
    {
        SignedIn.signIn(server, "ann@example.com", "Secret123");
        // The first activity in the returned list is expected to be the splash.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 1);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertTrue("the logo and stripes show while it loads", FreeRun.drawn(screens.get(0), R.id.bg_logo)
                && FreeRun.drawn(screens.get(0), R.id.stripes));
        // This is the intent the splash starts next. Only its target class is compared, so the
        // home screen itself is never built.
        Intent next = SignedIn.waitForNext(screens.get(0));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUpdatedAppRunsItsUpgradeAtTheNextStart() throws Exception
    {
        SignedIn.signIn(server, "ann@example.com", "Secret123");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "4.8.0.31.5c0ffee";
        // The package is reinstalled with the new version name before the launch, so the app sees
        // a version that differs from the one in place at sign-in.
        shadowOf(app.getPackageManager()).installPackage(info);
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 1);
        // Waiting for the next screen lets the splash's start-up work run before the setting is
        // read.
        SignedIn.waitForNext(screens.get(0));
        // The stored upgrade version must equal the installed version name exactly.
        assertEquals("4.8.0.31.5c0ffee", RoboGuice.getInjector(app).getInstance(LocalSettingsService.class)
                .getUpgradeApplicationVersion());
    }
}
