/*
 * Starts the app from its launcher intent after resetting statics that Robolectric keeps between
 * tests, then checks which screen the remote config or a push payload leads to. Remote config
 * values are put into RemoteConfigStore before the start and cleared after each test, so they
 * never reach the next one. The push test signs in, sets the profile's migration status to "open",
 * starts the app with in-app extras, and then builds the notice activity from the intent the home
 * screen started. It checks the notice's texts and that they are stacked from top to bottom.
 */
package com.lorvidex.micoach.jobs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigStore;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.base.ApplicationState;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.PopUpTrainRunBecomesRuntastic;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.runtastic.RuntasticEOSActivity;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import roboguice.RoboGuice;

/** The end-of-service page shows when the remote config asks for it; else a push shows the in-app notice. */
@RunWith(RobolectricTestRunner.class)
public class EndOfServiceNoticeTest
{
    private StubServer server;

    @Before
    public void startServer() throws Exception
    {
        // Fixed port, shared with the other tests that start a StubServer.
        server = StubServer.start(18080);
        // A start is a new process (Robolectric keeps statics): the foreground tracking starts over and the
        // remote config has not been fetched yet.
        set(ApplicationState.class, null, "instance", null);
        set(FirebaseRemoteConfig.class, FirebaseRemoteConfig.getInstance(), "lastFetchMillis", -1L);
    }

    /**
     * Writes a private field by reflection; target is null for a static field. It throws
     * NoSuchFieldException if the class declares no field with that name.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception
    {
        // Only fields declared on the given class itself are found, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @After
    public void stop()
    {
        server.stop();
        // Clears the config values so the next test starts without them.
        RemoteConfigStore.clear();
    }

    @Test
    public void remoteConfigShowsEndOfServicePage() throws Exception
    {
        // Both keys are set: the flag that turns the page on and the English title for it.
        RemoteConfigStore.put("showEOSPage", "true");
        RemoteConfigStore.put("eosTitle_en", "Service ends");
        // Starts the app from a plain launcher intent, with no link.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null), 3);
        // The last screen the start reached must be the end-of-service page.
        assertEquals(RuntasticEOSActivity.class, screens.get(screens.size() - 1).getClass());
    }

    @Test
    public void pushGivenToTheStartShowsTheInAppNotice() throws Exception
    {
        // Signs in first, so the start reaches the home screen.
        SignedIn.signIn(server, "push@example.com", "secret123");
        UserProfileService profiles = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        // Set and saved before the start so the home screen reads an open migration status.
        profile.setMigrationStatus("open");
        profiles.update(profile);
        // Each extra is given as a key=value pair, carrying the notice's title, description and
        // button labels.
        List<Activity> screens = new AppStart().run(AppStart.launcherIntent(null, "in_app_title=Train Run moves",
                "in_app_description_1=Your data moves.", "in_app_sync_now_button=Sync now", "in_app_read_more=Read more"), 3);
        // The second screen of the start is the home screen, which starts the notice.
        assertEquals(HomeActivity.class, screens.get(1).getClass());
        Intent notice = shadowOf(screens.get(1)).getNextStartedActivity();
        // Skips started intents without a component until one naming an activity class appears.
        while (notice != null && notice.getComponent() == null)
        {
            notice = shadowOf(screens.get(1)).getNextStartedActivity();
        }
        assertEquals(PopUpTrainRunBecomesRuntastic.class.getName(), notice.getComponent().getClassName());
        // Builds the notice from the started intent, so it shows the texts that came with the
        // push.
        Activity shown = Robolectric.buildActivity(PopUpTrainRunBecomesRuntastic.class, notice).setup().get();
        TextView title = shown.findViewById(R.id.titleText);
        TextView description = shown.findViewById(R.id.subTitleText);
        TextView readMore = shown.findViewById(R.id.readMoreButton);
        // The description is trimmed to drop surrounding whitespace; joining the three texts with
        // " | " lets one comparison show them all when it fails.
        assertEquals("Train Run moves | Your data moves. | Read more", title.getText() + " | "
                + description.getText().toString().trim() + " | " + readMore.getText());
        // Each array receives a view's x and y on screen; index 1, the y, is the one compared.
        int[] t = new int[2], d = new int[2], r = new int[2];
        title.getLocationOnScreen(t);
        description.getLocationOnScreen(d);
        readMore.getLocationOnScreen(r);
        // Each view's bottom, its top plus its height, must not pass the next view's top: a title
        // at y 100 with height 40 needs the description at 140 or lower.
        assertTrue("title at y " + t[1] + ", description at " + d[1] + ", read more at " + r[1],
                t[1] + title.getHeight() <= d[1] && d[1] + description.getHeight() <= r[1]);
    }
}
