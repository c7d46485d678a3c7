/*
 * Lists the device's playlists and returns a pick to the screen that started it, with the result
 * defaulting to cancelled. Tapping a regular playlist requests audio focus, broadcasts a stop to
 * music players if music is active, and opens the shuffle setting screen with the playlist id and
 * name. Tapping a Google playlist instead broadcasts a stop for the app's own player and launches
 * the com.google.android.music package. When either launched screen returns OK, its data becomes
 * this screen's result and the screen finishes.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.media.music.GooglePlaylistManager;
import com.lorvidex.micoach.client.service.media.music.PlaylistManager;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class MusicPlaylistPickerScreen extends BaseListActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(MusicPlaylistPickerScreen.class);

    /**
     * Action and extra of the broadcast sent to music services, asking them to stop.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String CMDNAME = "command";
    public static final String CMDSTOP = "stop";

    /**
     * Adapts m_Playlists to rows with one layout, showing the playlist name and, for Google
     * playlists, an icon.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list is shown as empty instead of failing.
            return null == m_Playlists ? 0 : m_Playlists.size();
        }

        @Override
        public PlaylistManager.Playlist getItem(int position) {
            return m_Playlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; onListItemClick looks the playlist up by position.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;

            // Inflates a row and caches its text view in a tag only when no recycled view is
            // offered.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.old_two_line_list_item_playlist, parent, false);
                viewholder = new ViewHolder();
                viewholder.holder = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewholder);
            }
            else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.holder.setText(m_Playlists.get(position).m_Name);

            boolean isGooglePlayList = m_Playlists.get(position).m_bIsGoogle;

            // The icon is set only when the manager supplies one. Otherwise drawables are cleared
            // so a recycled row does not keep a previous icon.
            if (isGooglePlayList && GooglePlaylistManager.getIconGooglePlay() != null) {
                viewholder.holder.setCompoundDrawables(GooglePlaylistManager.getIconGooglePlay(), null, null, null);
                viewholder.holder.setCompoundDrawablePadding(10);
            }
            else {
                /*
                 * when inflating list, recycle convertView could be stored with
                 * a drawable, which should be cleared just in case.
                 */
                viewholder.holder.setCompoundDrawables(null, null, null, null);
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView holder;
        }

    }

    /**
     * Filled once in onCreate and stays null if the client instance is missing.
     */
    private List<PlaylistManager.Playlist> m_Playlists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Client.getInstance() == null) {
            finish();
        }
        else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.old_playlists);

            // Set first so that leaving with back reports a cancelled result.
            setResult(Activity.RESULT_CANCELED);

            View v = findViewById(R.id.includeAdidasHeader);

            AdidasHeaderBar.Init((RelativeLayout) v, R.string.kPickMusicStr);

            m_Playlists = PlaylistManager.getPlaylists(this);

            setListAdapter(new MyAdapter());
            Utilities.preventExcessScrollHack(getListView());
        }
    }

    /**
     * Requests audio focus and, if music is still playing, broadcasts a stop
     * command to music services.
     */
    private void stopPlayingMusic() {
        AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // do nth with the change in audio focus
            }
        };

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The request's return value is ignored, and the listener does nothing on focus changes.
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // The stop broadcast is sent only when the audio manager reports music playing.
        if (mAudioManager.isMusicActive()) {
            Intent i = new Intent(SERVICECMD);

            i.putExtra(CMDNAME, CMDSTOP);
            sendBroadcast(i);// send a broadcast so the information gets to all
            // services
        }

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        PlaylistManager.Playlist playlist = m_Playlists.get(position);

        // Built for a regular playlist. For a Google playlist it is replaced by the other
        // package's launch intent.
        Intent intent = new Intent(this, MusicShuffleSettingScreen.class);
        intent.putExtra("PlaylistID", playlist.m_id);
        intent.putExtra("name", playlist.m_Name);

        try {
            if (playlist.m_bIsGoogle) {
                // getLaunchIntentForPackage returns null when the package is absent, and copying a
                // null Intent throws. The NullPointerException is caught and logged below, so
                // nothing opens.
                intent = new Intent(getPackageManager().getLaunchIntentForPackage("com.google.android.music"));
                stopmiCoachMusicPlayer();
            }
            else {
                stopPlayingMusic();
            }

            // Request code 0 is not checked; onActivityResult reacts only to the result code.
            startActivityForResult(intent, 0);
        }
        catch (NullPointerException e) {
            LOGGER.error("Nullpointer exception on opening MusicPlayer ", e);

        }
        catch (Exception e) {
            LOGGER.error("error on opening MusicPlayer ", e);
        }
    }

    /**
     * This function stops the mi-coach default music Player on selection of a
     * Google Playlist
     */
    private void stopmiCoachMusicPlayer() {

        // Writes -2 to the shuffle screen's static index before broadcasting the stop action.
        MusicShuffleSettingScreen.m_IsPlayingIndex = -2;
        Intent i = new Intent("stopMusic");
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Shows the empty-list message when there are no playlists, checked again on every resume.
        findViewById(R.id.TextView01).setVisibility(getListAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is forwarded with its data unchanged, such as the PlaylistID, SongPath and
        // IsGoogleMusic extras that the overlay reads.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
