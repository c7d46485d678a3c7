/*
 * Checks that a one-minute "play every" choice made in the audio settings reaches the workout's
 * voice updates. The test finds the settings row by its label and taps it. It builds the dialog
 * from the intent that Robolectric recorded, sets time mode and a value of 1, and confirms the
 * stored setting. It then starts a workout through FreeRun and watches the next update time in
 * TriggerManagerData move from 60 to 120 seconds as the clock is run. A StubServer is started
 * before each test and stopped after it.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.settings.SettingsPlayEveryDialog;
import com.lorvidex.micoach.ui.settings.activities.SettingsAudioNotificationsScreen;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboguice.RoboGuice;

/**
 * Choosing "play every 1 minute" in the audio notification settings makes the coaching of the next workout
 * fire its voice update when each minute of workout time is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachingTest
{
    /**
     * One server per test; stopping it in stopServer frees the port that the next test's
     * startServer binds again.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        server = FreeRun.startServer();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void updatesComeAtTheIntervalSetInTheAudioSettings() throws Exception
    {
        FreeRun run = new FreeRun();
        // Grants location, signs in, creates the coaching service, launches the app and runs one
        // second, returning the last screen launched.
        Activity home = run.openHome(server, "coach@example.com");
        Activity audio = Robolectric.buildActivity(SettingsAudioNotificationsScreen.class,
                new Intent(home, SettingsAudioNotificationsScreen.class)).setup().get();
        // The row is found by the text it shows rather than by an id, so the label string must
        // match the layout's text exactly.
        View playEvery = row(audio.getWindow().getDecorView(), home.getString(R.string.kSettingsDuringWorkoutPlayEvery));
        assertNotNull(playEvery);
        playEvery.performClick();
        // Under Robolectric a click only records the started intent, so the dialog activity has to
        // be built from it by hand.
        Intent started = shadowOf(audio).getNextStartedActivity();
        assertEquals(SettingsPlayEveryDialog.class.getName(), started.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(SettingsPlayEveryDialog.class, started).setup().get();
        dialog.findViewById(R.id.radio_button_time).performClick();
        ((NumberPicker) dialog.findViewById(R.id.play_every_picker_left)).setValue(1);
        dialog.findViewById(R.id.okButton).performClick();
        // The dialog writes to LocalSettingsService, so reading it back through the injector
        // proves the choice was stored as minutes.
        AutoUpdateMode mode = RoboGuice.getInjector(home).getInstance(LocalSettingsService.class).getAutoUpdateMode();
        assertEquals(1, mode.getMinutes());

        // Runs 200 ms for the pre-workout screen and 8000 ms for the countdown before returning.
        run.go(home);
        TriggerManagerData coaching = RoboGuice.getInjector(home).getInstance(TriggerManagerData.class);
        assertEquals(1, coaching.getAutoUpdateTimeInterval());
        // A 1-minute interval makes the first update due at 60 seconds of workout time.
        assertEquals(60, coaching.getTimeOfNextUpdate());
        // Fifty more seconds of looper time still leaves the workout short of the 60-second mark,
        // so nothing fires yet.
        run.run(50000);
        assertEquals(60, coaching.getTimeOfNextUpdate());
        // the update at one minute is fired and the next one is due at two minutes (the workout timer ticks on its
        // own thread, so it is given a moment of real time)
        run.run(15000);
        // Polls at most 100 times, each with 20 ms of real sleep and 100 ms of looper time (about
        // 2 s real and 10 s simulated at most), and stops as soon as the value leaves 60.
        for (int i = 0; i < 100 && coaching.getTimeOfNextUpdate() == 60; i++)
        {
            Thread.sleep(20);
            run.run(100);
        }
        assertEquals(120, coaching.getTimeOfNextUpdate());
    }

    /** The clickable row of a settings list that shows {@code text}. */
    private static View row(View view, String text)
    {
        // contentEquals compares any CharSequence, so styled text matches as well as plain
        // strings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            // Depth-first in child order, so the first view in layout order that shows the text
            // wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                {
                    // Climbs to the nearest clickable ancestor. If a plain TextView sits in a
                    // clickable row, the row level returns the row, and higher levels keep it
                    // because it is clickable. With no clickable ancestor the TextView itself
                    // comes back.
                    return found.isClickable() || !(view.isClickable()) ? found : view;
                }
            }
        }
        // Null when neither this view nor any descendant shows the text; the caller's
        // assertNotNull reports that.
        return null;
    }
}
