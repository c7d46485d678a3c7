package com.lorvidex.micoach.jobs.workout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.settings.music.MusicPlayerType;
import com.lorvidex.micoach.ui.home.settings.music.SettingsMusicScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 24: the workout options' music entry lists the music players installed on the device (by name) and a tap opens
 * the chosen player.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest
{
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
        install("com.spotify.music");
        install("deezer.android.app");
        install("org.example.notes");
        // what the workout options' music entry starts
        SettingsMusicScreen screen = Robolectric.buildActivity(SettingsMusicScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsMusicScreen.class)).setup().get();
        ViewGroup row = screen.findViewById(R.id.music_apps_first_row);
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
        screen.findViewById(MusicPlayerType.SPOTIFY.getId()).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.spotify.music", opened.getComponent().getPackageName());
    }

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
