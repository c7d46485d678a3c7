/*
 * Sets a PIN through the passcode settings, then checks the next start: it stops at the PIN
 * screen, rejects a wrong PIN and lets the right one through. typePin and setPin are
 * package-visible and are reused by OnboardingTourTest. setPin needs a signed-in user and a
 * running stub server.
 */
package com.lorvidex.micoach.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.onboarding.OnBoardingActivity;
import com.lorvidex.micoach.ui.settings.activities.SettingsPasscodeScreen;
import com.lorvidex.micoach.ui.signup.SignupEnterPinActivity;
import com.lorvidex.micoach.ui.startup.OnboardingEnterPinActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A PIN set in the passcode settings is asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest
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
     * Puts one character into each of the four PIN boxes, then drains the main looper so anything
     * triggered by the fourth digit runs before the caller checks. For "1234" the boxes get "1",
     * "2", "3" and "4". Characters after the fourth are ignored, and a PIN shorter than four
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    static void typePin(Activity activity, String pin)
    {
        int[] ids = {R.id.pin_input_field_1, R.id.pin_input_field_2, R.id.pin_input_field_3, R.id.pin_input_field_4};
        for (int i = 0; i < 4; i++)
        {
            ((TextView) activity.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the PIN in the passcode settings (the user is signed in). */
    static void setPin(String pin) throws Exception
    {
        Activity settings = Robolectric.buildActivity(SettingsPasscodeScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsPasscodeScreen.class)).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // The list is in no real window, so it is measured and laid out by hand; a RecyclerView
        // creates its row views only during layout, and without this getChildAt(0) would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first row starts the PIN entry screen.
        list.getChildAt(0).performClick();
        Intent toPin = shadowOf(settings).getNextStartedActivity();
        assertEquals(SignupEnterPinActivity.class.getName(), toPin.getComponent().getClassName());

        Activity setPin = Robolectric.buildActivity(SignupEnterPinActivity.class, toPin).setup().get();
        // The PIN is entered and then confirmed on the same screen: the first Next takes the
        // entry, and the second Next, after retyping, confirms it.
        typePin(setPin, pin);
        setPin.findViewById(R.id.signup_enter_pin_next).performClick();
        typePin(setPin, pin);
        setPin.findViewById(R.id.signup_enter_pin_next).performClick();
        assertTrue(setPin.isFinishing());
        // The entry screen must finish with RESULT_OK once both entries match.
        assertEquals(Activity.RESULT_OK, shadowOf(setPin).getResultCode());
    }

    @Test
    public void pinSetInSettingsGuardsTheNextStart() throws Exception
    {
        SignedIn.signIn(server, "ann@example.com", "Secret123");
        setPin("1234");

        // A count of 1 returns just the splash; the screen it opens next is read separately below.
        Activity splash = new AppStart().run(AppStart.launcherIntent(null), 1).get(0);
        Intent toCheck = SignedIn.waitForNext(splash);
        assertEquals(OnboardingEnterPinActivity.class.getName(), toCheck.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(OnboardingEnterPinActivity.class, toCheck).setup().get();
        // This PIN is one digit off; the error label then holds the incorrect-PIN string followed
        // by a newline.
        typePin(check, "1235");
        assertEquals(check.getString(R.string.incorrect_pin) + "\n",
                ((TextView) check.findViewById(R.id.pin_error_label)).getText().toString());
        // Typing again overwrites each of the four boxes in place.
        typePin(check, "1234");
        // the right PIN lets the user in: first to the tour, never shown yet (OnboardingTourTest follows it home)
        Intent next = SignedIn.waitForNext(check);
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }
}
