/*
 * Finds which known music players are installed and enabled, doing the scan off the main thread.
 * doInBackground reads the package list, maps package names to MusicPlayerType, and sorts the
 * result. onPostExecute then hands the list to the callback on the UI thread and clears the
 * callback. Calling destroyCallback earlier makes a late result be dropped.
 */
package com.lorvidex.micoach.ui.home.settings.music;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lorvidex.micoach.OurApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstalledMusicAppsProvider extends AsyncTask<Void, Void, List<MusicPlayerType>> {

    private OnInstalledAppsFetchedCallback callback;

    public interface OnInstalledAppsFetchedCallback {
        void onInstalledAppsFetched(List<MusicPlayerType> fetchedApps);
    }

    public InstalledMusicAppsProvider(OnInstalledAppsFetchedCallback callback) {
        this.callback = callback;
    }

    public static List<MusicPlayerType> getInstalledMusicApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // Lists every installed application. Packages without a matching enum entry give null and
        // are skipped, and so are disabled apps, so each known player appears at most once.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<MusicPlayerType> installedMusicApps = new ArrayList<>();
        MusicPlayerType musicPlayerType;
        for (ApplicationInfo packageInfo : packages) {
            musicPlayerType = MusicPlayerType.fromPackageName(packageInfo.packageName);
            if (musicPlayerType != null && packageInfo.enabled) {
                installedMusicApps.add(musicPlayerType);
            }
        }

        return orderInstalledAppsByName(installedMusicApps);
    }

    private static List<MusicPlayerType> orderInstalledAppsByName(List<MusicPlayerType> installedMusicApps) {
        // Sorts in place and returns the same list. Google Play Music goes first and the rest
        // follow by display name, using case-sensitive String.compareTo. For example, Spotify,
        // Deezer, Google Play Music becomes Google Play Music, Deezer, Spotify.
        Collections.sort(installedMusicApps, new Comparator<MusicPlayerType>() {
            public int compare(MusicPlayerType lhs, MusicPlayerType rhs) {
                return lhs.equals(MusicPlayerType.GOOGLE_PLAY_MUSIC) ? -1 :
                        rhs.equals(MusicPlayerType.GOOGLE_PLAY_MUSIC) ? 1 :
                                lhs.getPlayerName().compareTo(rhs.getPlayerName());
            }
        });

        return installedMusicApps;
    }

    @Override
    protected List<MusicPlayerType> doInBackground(Void... params) {
        // Uses the app-wide instance rather than a context passed in by a caller.
        return getInstalledMusicApps(OurApplication.getInstance());
    }

    @Override
    protected void onPostExecute(List<MusicPlayerType> musicPlayerTypes) {
        super.onPostExecute(musicPlayerTypes);

        // The callback may already be null if the owner called destroyCallback, in which case the
        // result is discarded.
        if (callback != null) {
            callback.onInstalledAppsFetched(musicPlayerTypes);
        }

        // Cleared after delivery so the callback runs at most once and the task stops holding a
        // reference to it.
        destroyCallback();
    }

    public void destroyCallback() {
        callback = null;
    }
}
