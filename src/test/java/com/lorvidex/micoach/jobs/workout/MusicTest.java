/*
 * Checks the music settings screen and three older music screens against a device set up inside
 * the test. Packages with a launcher activity stand for installed apps. A content provider
 * registered under the MediaStore authority answers the playlist queries from the static tracks
 * array, which must be set before the provider is created. The playlist picker leads to the
 * shuffle screen, whose result carries the playlist id; the media player service is then given
 * that playlist, and the overlay's Next moves through its songs.
 */
package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.client.ui.go.MusicOverlay;
import com.lorvidex.micoach.client.ui.go.MusicPlaylistPickerScreen;
import com.lorvidex.micoach.client.ui.go.MusicShuffleSettingScreen;
import com.lorvidex.micoach.start.AppStart;
import com.lorvidex.micoach.ui.home.settings.music.MusicPlayerType;
import com.lorvidex.micoach.ui.home.settings.music.SettingsMusicScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The workout options' music entry lists the music players installed on the device (by name) and a tap opens
 * the chosen player; the older music screens list the device's playlists and a playlist's songs, to shuffle, and the
 * older music overlay's Next skips to the next song.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest
{
    /**
     * Adds the package together with a MAIN/LAUNCHER activity, so the package manager's queries
     * for launchable apps find it.
     */
    private static void install(String packageName)
    {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void installedPlayersAreListedAndOpened() throws Exception
    {
        // Three packages are installed, but only two are expected in the row, each listed by its
        // display name; the third package is left out.
        install("com.spotify.music");
        install("deezer.android.app");
        install("org.example.notes");
        // what the workout options' music entry starts
        SettingsMusicScreen screen = Robolectric.buildActivity(SettingsMusicScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsMusicScreen.class)).setup().get();
        ViewGroup row = screen.findViewById(R.id.music_apps_first_row);
        // The row fills after loading, so it is polled for up to 100 rounds of 20 ms sleep plus 50
        // ms of looper time.
        for (int i = 0; i < 100 && row.getChildCount() == 0; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++)
        {
            shown.add(texts(row.getChildAt(i)));
        }
        assertEquals(Arrays.asList("Deezer", "Spotify"), shown);
        // The player's button is found by the id MusicPlayerType gives it, and the started intent
        // must name the matching package.
        screen.findViewById(MusicPlayerType.SPOTIFY.getId()).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.spotify.music", opened.getComponent().getPackageName());
    }

    @Test
    public void olderScreensListThePlaylistAndShuffleItsSongs() throws Exception
    {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File song1 = new File(dir, "intervals.mp3");
        File song2 = new File(dir, "cool-down.mp3");
        song1.createNewFile();
        song2.createNewFile();
        // Each row is title, artist and path; MatrixCursor.addRow throws unless the row length
        // equals the query's column count, so the screens' projection must have three columns.
        MusicLibrary.tracks = new String[][] { { "Intervals", "DJ One", song1.getPath() }, { "Cool down", "DJ Two", song2.getPath() } };
        // Registered under MediaStore's authority, so content resolver queries for audio playlists
        // reach MusicLibrary.
        Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);

        // what the music overlay starts
        Activity picker = Robolectric.buildActivity(MusicPlaylistPickerScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicPlaylistPickerScreen.class)).setup().get();
        List<String> shown = AppStart.texts(picker.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(picker.getString(R.string.kPickMusicStr)) && shown.contains("Long run"));
        ListView playlists = picker.findViewById(android.R.id.list);
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        Intent songs = shadowOf(picker).getNextStartedActivity();
        assertEquals(MusicShuffleSettingScreen.class.getName(), songs.getComponent().getClassName());

        Activity shuffle = Robolectric.buildActivity(MusicShuffleSettingScreen.class, songs).setup().get();
        shown = AppStart.texts(shuffle.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(shuffle.getString(R.string.kSongsStr), "Long run",
                shuffle.getString(R.string.kShuffleAllStr), "Intervals", "DJ One", "Cool down", "DJ Two")));
        shuffle.findViewById(R.id.RelativeLayout01).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shuffle).getResultCode());
        // 7 is the playlist id that MusicLibrary returns for "Long run".
        assertEquals(7L, shadowOf(shuffle).getResultIntent().getLongExtra("PlaylistID", -1));

        // the playlist plays; a finger on the music overlay's Next skips to the other song
        ((IMediaPlayerInterface) new FreeRun().service(MediaPlayerService.class).onBind(null)).setSource(7, song1.getPath(), false);
        Activity overlay = Robolectric.buildActivity(MusicOverlay.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicOverlay.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Intervals", ((TextView) overlay.findViewById(android.R.id.text1)).getText().toString());
        View next = overlay.findViewById(R.id.ButtonNext);
        // Checks that layout does not squeeze the button below its minimum height.
        assertTrue("Next is shown at its full height", next.getHeight() >= next.getMinimumHeight());
        FreeRun.tap(next);
        assertEquals("Cool down", ((TextView) overlay.findViewById(android.R.id.text1)).getText().toString());
    }

    /** The device's music library (MediaStore): one playlist, "Long run" (id 7), of the given tracks. */
    public static class MusicLibrary extends ContentProvider
    {
        /**
         * Read on every members query; it is set by the test before the provider is set up.
         */
        static String[][] tracks;

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // The cursor takes the caller's projection. The members URI of playlist 7 yields the
            // tracks, the playlists URI with no selection or "_id=7" yields the single row (7,
            // "Long run"), and any other query yields an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Playlists.Members.getContentUri("external", 7)))
            {
                for (String[] track : tracks)
                {
                    cursor.addRow(track);
                }
            }
            else if (uri.equals(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI)
                    && (selection == null || selection.equals(MediaStore.Audio.Playlists._ID + "=7")))
            {
                cursor.addRow(new Object[] { 7L, "Long run" });
            }
            return cursor;
        }

        /**
         * The screens only query, so type, insert, delete and update do nothing and return null or
         * 0.
         */
        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    /**
     * A TextView gives its text, a ViewGroup gives its children's texts joined depth first with no
     * separator, and any other view gives an empty string; a row holding an icon and a TextView
     * "Intervals" gives "Intervals".
     */
    private static String texts(android.view.View v)
    {
        if (v instanceof TextView)
        {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
