/*
 * Checks voice packs against a local stub server. Downloading a chosen pack writes its narration
 * file, and selecting it makes it the active narration in local settings. The Settings language
 * list must show the expected languages with English (US) checked, both before and after the
 * voice-pack screen has fetched the server's voices. Each test signs in on a newly started server
 * and stops it afterwards. pageOf pages through the selector's ViewPager to find a pack by title,
 * and assertLanguagesListedWithUsMarked walks from the home screen's settings to the language
 * screen.
 */
package com.lorvidex.micoach.jobs.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.jobs.workout.FreeRun;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.start.SignedIn;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.home.me.voicepack.VoicePackSelectorActivity;
import com.lorvidex.micoach.ui.settings.SettingsFragment;
import com.lorvidex.micoach.ui.settings.activities.SettingsLanguageScreen;
import com.lorvidex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Signed in: a voice pack chosen in the selector downloads from the assets stand-in and becomes the
 * narration; Settings > Language lists the languages, with the phone's marked, before and after the voices are fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePackJobTest
{
    /**
     * Narration id of the pack under test; the same value names the downloaded file and is
     * compared with the active narration.
     */
    private static final int GERMAN_MALE = 1007;

    private StubServer server;

    @Before
    public void signIn() throws Exception
    {
        server = StubServer.start(18080);
        SignedIn.signIn(server, "voice@example.com", "secret12");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void chosenPackDownloadsAndIsSelected() throws Exception
    {
        VoicePackSelectorActivity screen = Me.open(VoicePackSelectorActivity.class, null);
        View root = screen.getWindow().getDecorView();
        // A Download label appears once the packs have loaded, so their pages can be searched.
        assertTrue(Me.await(() -> Me.withText(root, "Download") != null));
        View page = pageOf(screen, "DE male");
        assertNotNull(page);
        // The path comes from the download task's own helper, so it is the file the download
        // writes.
        File file = new File(DownloadNarrationFileTask.getNarrationFilePath(screen, GERMAN_MALE));
        // The file must be absent at the start, or the wait below would pass without any download.
        assertTrue(!file.exists());
        page.findViewById(R.id.btn_download).performClick();
        assertTrue("narration file downloaded", Me.await(file::exists));
        assertTrue(Files.readAllBytes(file.toPath()).length > 0);
        LocalSettingsService settings = RoboGuice.getInjector(screen.getApplication()).getInstance(LocalSettingsService.class);
        // The select button is awaited as shown, since it follows the finished download.
        assertTrue(Me.await(() -> page.findViewById(R.id.select_button).isShown()));
        page.findViewById(R.id.select_button).performClick();
        // Selection lands asynchronously, so the active narration is polled until it equals the
        // pack's id.
        assertTrue(Me.await(() -> settings.getActiveNarration() == GERMAN_MALE));
        assertEquals(GERMAN_MALE, settings.getActiveNarration());
    }

    @Test
    public void newAccountFindsTheLanguagesListed() throws Exception
    {
        // before any voice pack was fetched: the voices seeded at first start
        assertLanguagesListedWithUsMarked();
        // the voice-pack page fetches the stand-in's voices, which replace the seeded ones
        View fetched = Me.open(VoicePackSelectorActivity.class, null).getWindow().getDecorView();
        // Once Download shows, the fetched voices have replaced the seeded ones, so the second
        // check runs against them.
        assertTrue(Me.await(() -> Me.withText(fetched, "Download") != null));
        assertLanguagesListedWithUsMarked();
    }

    /** Settings > Language, opened by a finger, lists the languages and marks the phone's, English (US). */
    private static void assertLanguagesListedWithUsMarked() throws Exception
    {
        // Opens the home screen straight onto the settings fragment through the app's intent
        // factory.
        Intent toSettings = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IntentFactory.class)
                .createHomeScreen(SettingsFragment.TAG);
        HomeActivity home = Me.open(HomeActivity.class, toSettings);
        RecyclerView settings = home.findViewById(R.id.recycler_view);
        // The Language row is scrolled into view and tapped like a finger; the started intent must
        // target the language screen.
        FreeRun.tap(Me.rowOf(Me.scrollTo(settings, home.getString(R.string.settings_language))));
        Intent next = Me.next(home);
        assertEquals(SettingsLanguageScreen.class.getName(), next.getComponent().getClassName());
        Activity screen = Me.open(SettingsLanguageScreen.class, next);
        List<String> listed = Me.texts(screen);
        // Two languages other than the phone's own must also be listed.
        assertTrue("languages listed: " + listed, listed.contains("English (UK)") && listed.contains("Deutsch"));
        View us = Me.scrollTo(screen.findViewById(R.id.recycler_view), "English (US)");
        assertNotNull("English (US) listed: " + listed, us);
        // The checkmark of the English (US) row must be shown, marking it as the phone's language.
        assertTrue("English (US) marked", Me.rowOf(us).findViewById(R.id.settings_one_line_item_checkmark).isShown());
    }

    /** The pager page whose title is {@code title} (pages beside the shown one are laid out too). */
    private static View pageOf(VoicePackSelectorActivity screen, String title)
    {
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.view_pager);
        // Each page is made current in turn without animation and the looper idled, so the pager
        // lays out that page and its neighbours; then all children are scanned, not only the
        // current one.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
        {
            pager.setCurrentItem(i, false);
            Me.idle();
            for (int c = 0; c < pager.getChildCount(); c++)
            {
                View child = pager.getChildAt(c);
                android.widget.TextView name = child.findViewById(R.id.narration_title);
                // contentEquals compares the title's CharSequence directly; the first child with a
                // matching title is returned.
                if (name != null && title.contentEquals(name.getText()))
                {
                    return child;
                }
            }
        }
        // Null when no page carries the title.
        return null;
    }
}
