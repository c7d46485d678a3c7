package com.lorvidex.micoach.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.micoach.ui.login.LoginLandingActivity;
import com.lorvidex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Shared fixture: signs a user in the way a user does it, from the launcher: Splash -> LoginLandingActivity ->
 * "In with email" -> LoginActivity (LoginFragment) -> e-mail and password -> login button; the app's own sign-in
 * (MiCoachV3AuthorizationService: OldLoginUserTask = OAuth token + user essentials) runs against the stand-in and
 * the screen starts HomeActivity. Afterwards the app is signed in: {@code new AppStart().run(AppStart.launcherIntent(
 * null), n)} routes Splash -> HomeActivity.
 */
public final class SignedIn
{
    private SignedIn()
    {
    }

    /** Creates the account on the stand-in and signs in with it; fails unless the app opens the home screen. */
    public static void signIn(StubServer server, String email, String password) throws Exception
    {
        server.addUser(email, password);
        Intent next = submitLogin(email, password);
        if (next == null || next.getComponent() == null
                || !HomeActivity.class.getName().equals(next.getComponent().getClassName()))
        {
            throw new AssertionError("sign-in did not open the home screen: " + next);
        }
    }

    /**
     * From the launcher to the e-mail sign-in screen, types the e-mail and password, taps login and returns the
     * activity the sign-in screen starts then (home, or the popup with the message), or null if none.
     */
    public static Intent submitLogin(String email, String password) throws Exception
    {
        Activity login = openLoginScreen();
        ((EditText) login.findViewById(R.id.signin_email)).setText(email);
        ((EditText) login.findViewById(R.id.signin_password)).setText(password);
        idle();
        login.findViewById(R.id.signin_login_button).performClick();
        return waitForNext(login);
    }

    /** Launcher -> splash -> landing -> "In with email": the created LoginActivity. */
    public static Activity openLoginScreen() throws Exception
    {
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        Activity landing = screens.get(screens.size() - 1);
        if (!(landing instanceof LoginLandingActivity))
        {
            throw new AssertionError("start did not reach the sign-in landing: " + landing);
        }
        landing.findViewById(R.id.sign_in_with_email_btn).performClick();
        Intent toLogin = waitForNext(landing);
        if (toLogin == null || !LoginActivity.class.getName().equals(toLogin.getComponent().getClassName()))
        {
            throw new AssertionError("\"In with email\" did not open LoginActivity: " + toLogin);
        }
        return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
    }

    /** Runs the main looper and waits for background tasks until the activity starts another one (10 s at most). */
    public static Intent waitForNext(Activity activity) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
            {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Signed in: from the launcher to the home shell, then the drawer entry with this text (e.g. "Me", "Train"); returns
     * the home shell once the drawer has closed and the page is swapped in.
     */
    public static HomeActivity page(String entry) throws Exception
    {
        // a new start from the launcher: what earlier screens started is passed over
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
        {
        }
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 2);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        frames(drawer);
        RecyclerView entries = home.findViewById(R.id.navBarRecyclerView);
        for (int i = 0; i < entries.getChildCount(); i++)
        {
            View row = entries.getChildAt(i);
            TextView text = row.findViewById(R.id.tvNavBarItem);
            if (text != null && entry.contentEquals(text.getText()))
            {
                row.performClick();
                frames(drawer);
                return home;
            }
        }
        throw new AssertionError("no drawer entry " + entry);
    }

    /** Runs 1 s of 16 ms frames, letting the drawer's slide animation advance as the screen's drawing does. */
    private static void frames(DrawerLayout drawer)
    {
        for (int i = 0; i < 60; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
