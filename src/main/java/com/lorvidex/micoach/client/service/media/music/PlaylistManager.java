package com.lorvidex.micoach.client.service.media.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the device's music playlists (MediaStore) and the Google Play Music ones
 * ({@link GooglePlaylistManager}). An instance holds the cursor over one playlist's tracks and
 * must be closed after use.
 */
public class PlaylistManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlaylistManager.class);

    /** One playlist; m_id and m_playlistId both hold the provider's playlist id. */
    public static class Playlist {
        public long m_id;
        public long m_playlistId;
        public String m_Name;
        public boolean m_bIsGoogle;

        public Playlist(long id, String name, boolean isGoogle) {
            m_id = id;
            m_playlistId = id;
            m_Name = name;
            m_bIsGoogle = isGoogle;
        }
    }

    /** One track of a playlist; m_data is the path of the audio file. */
    public static class TrackInfo {
        public String m_Title;
        public String m_Artist;
        public String m_data;

        public TrackInfo(String title, String artist, String data) {
            m_Title = title;
            m_Artist = artist;
            m_data = data;
        }
    }

    private Cursor m_Cursor;

    protected PlaylistManager(Cursor cursor) {
        m_Cursor = cursor;
    }

    /**
     * All playlists, the device ones first, then the Google Play Music ones.
     */
    public static List<Playlist> getPlaylists(Context context) {
        List<Playlist> playlists = new ArrayList<Playlist>();
        Cursor c = query(context.getContentResolver(), MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME }, null,
                MediaStore.Audio.Playlists.NAME);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    playlists.add(new Playlist(c.getLong(0), c.getString(1), false));
                }
            } finally {
                c.close();
            }
        }
        playlists.addAll(GooglePlaylistManager.getPlaylists(context));
        return playlists;
    }

    /**
     * The playlist with the given id, or null if there is none.
     */
    public static Playlist getPlaylist(Context context, long id, boolean bIsGoogle) {
        if (bIsGoogle) {
            return GooglePlaylistManager.getPlaylist(context, id);
        }
        Playlist playlist = null;
        Cursor c = query(context.getContentResolver(), MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME },
                MediaStore.Audio.Playlists._ID + "=" + id, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    playlist = new Playlist(c.getLong(0), c.getString(1), false);
                }
            } finally {
                c.close();
            }
        }
        return playlist;
    }

    /**
     * A manager over the tracks of the given playlist, in play order.
     */
    public static PlaylistManager getPlaylistManager(long id, ContentResolver resolver, boolean bIsGoogle) {
        if (bIsGoogle) {
            return new PlaylistManager(GooglePlaylistManager.queryTracks(resolver, id));
        }
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        Cursor c = query(resolver, members, new String[] { MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.DATA }, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        return new PlaylistManager(c);
    }

    /**
     * The tracks of the playlist, or null when it could not be read.
     * 
     * @param bOnlyExisting
     *            leave out tracks whose file is missing
     */
    public List<TrackInfo> getTracks(boolean bOnlyExisting) {
        if (m_Cursor == null) {
            return null;
        }
        List<TrackInfo> tracks = new ArrayList<TrackInfo>();
        m_Cursor.moveToPosition(-1);
        while (m_Cursor.moveToNext()) {
            String data = m_Cursor.getString(2);
            if (data != null && (!bOnlyExisting || new File(data).exists())) {
                tracks.add(new TrackInfo(m_Cursor.getString(0), m_Cursor.getString(1), data));
            }
        }
        return tracks;
    }

    public void close() {
        if (m_Cursor != null) {
            m_Cursor.close();
            m_Cursor = null;
        }
    }

    static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, null, sortOrder);
        } catch (RuntimeException e) {
            LOGGER.warn("Cannot read " + uri, e);
            return null;
        }
    }
}
