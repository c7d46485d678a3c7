/*
 * Reads playlists and their tracks from the Google Play Music content provider through
 * PlaylistManager.query. Each playlist is returned as a PlaylistManager.Playlist built with the
 * flag true. Listing playlists also caches the music app's icon in a static field, scaled to the
 * screen density, which getIconGooglePlay returns. All members are static, and the private
 * constructor prevents instances.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlists of the Google Play Music app, read through its content provider. The app's icon is
 * loaded with the playlists, for marking them in the playlist picker.
 */
public final class GooglePlaylistManager {

    private static final String GOOGLE_MUSIC_PACKAGE = "com.google.android.music";

    private static final Uri PLAYLISTS_URI = Uri.parse("content://com.google.android.music.MusicContent/playlists");

    private static final int ICON_SIZE = 48;

    /**
     * Shared by all callers. It stays null until a non-empty playlist listing finds the music app
     * installed.
     */
    private static Drawable iconGooglePlay;

    private GooglePlaylistManager() {
    }

    /**
     * The Google Play Music icon, sized for a list row, or null while no Google playlist was
     * loaded.
     */
    public static Drawable getIconGooglePlay() {
        return iconGooglePlay;
    }

    static List<PlaylistManager.Playlist> getPlaylists(Context context) {
        List<PlaylistManager.Playlist> playlists = new ArrayList<PlaylistManager.Playlist>();
        // A null selection returns every playlist, sorted by playlist_name. A null cursor gives an
        // empty list.
        Cursor c = PlaylistManager.query(context.getContentResolver(), PLAYLISTS_URI,
                new String[] { "_id", "playlist_name" }, null, "playlist_name");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Column 0 is _id and column 1 is playlist_name, matching the order of the
                    // projection.
                    playlists.add(new PlaylistManager.Playlist(c.getLong(0), c.getString(1), true));
                }
            } finally {
                // Closes the cursor even if reading a row throws.
                c.close();
            }
        }
        if (!playlists.isEmpty()) {
            loadIcon(context);
        }
        return playlists;
    }

    static PlaylistManager.Playlist getPlaylist(Context context, long id) {
        PlaylistManager.Playlist playlist = null;
        // The id is a long, so the concatenated selection holds only digits and an optional minus
        // sign.
        Cursor c = PlaylistManager.query(context.getContentResolver(), PLAYLISTS_URI,
                new String[] { "_id", "playlist_name" }, "_id=" + id, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    playlist = new PlaylistManager.Playlist(c.getLong(0), c.getString(1), true);
                }
            } finally {
                c.close();
            }
        }
        return playlist;
    }

    static Cursor queryTracks(ContentResolver resolver, long id) {
        // A playlist's tracks are found at the playlist URI plus "<id>/members", with the columns
        // title, artist and _data. The caller owns the returned cursor and must close it.
        Uri members = Uri.withAppendedPath(PLAYLISTS_URI, id + "/members");
        return PlaylistManager.query(resolver, members, new String[] { "title", "artist", "_data" }, null, null);
    }

    private static void loadIcon(Context context) {
        if (iconGooglePlay == null) {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(GOOGLE_MUSIC_PACKAGE);
                // ICON_SIZE is in dp. At density 2.0 the bounds are 96 by 96 pixels.
                int size = Math.round(ICON_SIZE * context.getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, size, size);
                iconGooglePlay = icon;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not installed, the icon stays null and loading is tried again
                // on the next non-empty listing.
                iconGooglePlay = null;
            }
        }
    }
}
