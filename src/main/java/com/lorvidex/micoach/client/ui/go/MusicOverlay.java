/*
 * Shows music controls for a bound media player service and lets the user pick a playlist.
 * onResume binds the service. onServiceConnected wraps the binder in a proxy, registers a callback
 * and draws the current song and play state. onPause unregisters and unbinds. Play/pause, previous
 * and next call the proxy, and previous and next share one timestamp so taps closer than 350 ms
 * apart are dropped. A successful playlist pick is stored and sets m_bail, so the next onResume
 * returns the pick as this activity's result and finishes. Remote callbacks fill one shared
 * runnable that repaints the views on the UI thread.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.client.ui.common.BaseActivity;

@Deprecated
public class MusicOverlay extends BaseActivity implements ServiceConnection {

    /**
     * Minimum uptime gap in milliseconds between two handled skip taps. Previous and next use one
     * gap together, so a tap on either button blocks the other.
     */
    private static final long MIN_SKIP_HANDLING_DELTA = 350;

    /**
     * Request code used to start the playlist picker and checked in onActivityResult.
     */
    private static final int MUSIC_OVERLAY_REQUEST_CODE_MUSIC_PICKER = 321;

    /**
     * Null before onServiceConnected and after onServiceDisconnected, so the click handlers check
     * it before any remote call.
     */
    private IMediaPlayerInterface mediaPlayerInterface = null;

    /**
     * Kept so it can be unregistered later. It is set to null when registration fails, and
     * onServiceDisconnected then skips unregistering.
     */
    private IMediaPlayerCallbackInterface callback = null;

    /**
     * Holds the picker's playlist id, or -1 when the extra is absent. It is sent to the service or
     * returned as this activity's result.
     */
    private long playListId;

    private String songPath;

    private boolean bIsGoogleMusic;

    /**
     * Set only by an OK result from the picker. It makes onPause skip unbinding and makes onResume
     * return the pick and finish instead of binding.
     */
    private boolean m_bail = false;

    /**
     * Uptime of the last handled skip. Starting at 0 lets the first tap through.
     */
    private long m_lastSkipTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no client instance the activity finishes without inflating a layout. onDestroy
        // checks the same condition before touching the connection.
        if (Client.getInstance() == null) {
            finish();
        }
        else {

            setContentView(R.layout.old_music_overlay);

            m_lastSkipTimestamp = 0;

            findViewById(R.id.ButtonPlaylist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the playlist picker
                    Intent intent = new Intent(MusicOverlay.this, MusicPlaylistPickerScreen.class);
                    startActivityForResult(intent, MUSIC_OVERLAY_REQUEST_CODE_MUSIC_PICKER);

                }

            });

            View controls = findViewById(R.id.LinearLayoutMusicControls);

            controls.findViewById(R.id.ButtonPlayPause).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == mediaPlayerInterface) {
                        return;
                    }
                    try {
                        boolean bIsPlaying = mediaPlayerInterface.isPlaying();
                        // invert play state
                        mediaPlayerInterface.play(!bIsPlaying);
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

            controls.findViewById(R.id.ButtonPrev).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long timestamp = SystemClock.uptimeMillis();
                    // For example, if the last skip was handled at 1000 and a tap comes at 1200,
                    // then 1350 > 1200 and the tap is ignored, while a tap at 1350 is handled. The
                    // timestamp is updated even when no service is bound.
                    if (m_lastSkipTimestamp + MIN_SKIP_HANDLING_DELTA <= timestamp) {
                        m_lastSkipTimestamp = timestamp;
                        try {
                            if (null != mediaPlayerInterface) {
                                mediaPlayerInterface.skip(false);
                            }
                        }
                        catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            controls.findViewById(R.id.ButtonNext).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long timestamp = SystemClock.uptimeMillis();
                    // Same debounce as the previous button, sharing m_lastSkipTimestamp.
                    if (m_lastSkipTimestamp + MIN_SKIP_HANDLING_DELTA <= timestamp) {
                        m_lastSkipTimestamp = timestamp;
                        try {
                            if (null != mediaPlayerInterface) {
                                mediaPlayerInterface.skip(true);
                            }
                        }
                        catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            findViewById(R.id.ButtonDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        if (Client.getInstance() != null) {
            // Only unregisters the callback and drops the proxy; no unbind happens here.
            onServiceDisconnected(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this before onResume when the picker closes. Results with other request
        // codes, and cancelled picks, change nothing.
        if (requestCode == MUSIC_OVERLAY_REQUEST_CODE_MUSIC_PICKER && Activity.RESULT_OK == resultCode) {
            playListId = data.getLongExtra("PlaylistID", -1);
            songPath = data.getStringExtra("SongPath");
            bIsGoogleMusic = data.getBooleanExtra("IsGoogleMusic", false);
            m_bail = true;
        }
    }

    @Override
    protected void onPause() {
        // When the picker is launched this runs with m_bail still false, so the connection is
        // released then. After a pick, onResume never binds again, so there is nothing to unbind.
        if (!m_bail) {
            // Called directly because unbindService does not deliver onServiceDisconnected to the
            // client.
            onServiceDisconnected(null);
            unbindService(this);
        }

        super.onPause();
    }

    /**
     * Uses the same extra keys the picker returned, so the caller reads the pick under identical
     * names.
     */
    private void setupResultIntent() {
        Intent data = new Intent();
        data.putExtra("PlaylistID", playListId);
        data.putExtra("SongPath", songPath);
        data.putExtra("IsGoogleMusic", bIsGoogleMusic);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (m_bail) {
            setupResultIntent();
            finish();
        }
        else {
            Intent serviceIntent = new Intent(this, MediaPlayerService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected
            // arrives later, asynchronously.
            bindService(serviceIntent, this, BIND_AUTO_CREATE);

        }
    }

    private void setupMediaSource() {
        // Needs both a playlist id other than -1 and a song path; otherwise the service keeps its
        // current source.
        if (-1 != playListId && songPath != null) {
            try {
                mediaPlayerInterface.setSource(playListId, songPath, bIsGoogleMusic);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        mediaPlayerInterface = IMediaPlayerInterface.Stub.asInterface(service);
        // These methods are called from the service on a binder thread, so they only store values
        // in the shared runnable and post it to the UI thread.
        callback = new IMediaPlayerCallbackInterface.Stub() {

            @Override
            public void Kill() throws RemoteException {

            }

            @Override
            public void NewSongInfo(String[] songInfo) throws RemoteException {
                String title;
                String artist;
                // A null info array clears both labels.
                if (null == songInfo) {
                    title = "";
                    artist = "";
                }
                else {
                    title = songInfo[0];
                    artist = songInfo[1];
                }
                m_UIUpdateRunnable.m_Title = title;
                m_UIUpdateRunnable.m_Artist = artist;
                // A new song is shown as playing, and this call also posts the repaint.
                PlayPauseUpdate(true);
            }

            @Override
            public void PlayPauseUpdate(boolean bIsPlaying) throws RemoteException {
                m_UIUpdateRunnable.m_bPlaying = bIsPlaying;
                runOnUiThread(m_UIUpdateRunnable);
            }

        };

        setupMediaSource();

        boolean bIsPlaying = false;
        try {
            mediaPlayerInterface.registerCallback(callback);
            bIsPlaying = mediaPlayerInterface.isPlaying();
        }
        catch (RemoteException e) {
            e.printStackTrace();
            // Dropping the callback makes onServiceDisconnected skip unregistering it.
            callback = null;
        }

        // onServiceConnected runs on the main thread, so the initial state is drawn directly
        // instead of through the runnable.
        Button BPlayPause = (Button) findViewById(R.id.ButtonPlayPause);
        BPlayPause.setBackgroundResource(bIsPlaying ? R.drawable.pause_button_state : R.drawable.play_button_state);

        String title = null;
        String artist = null;

        try {
            String[] songInfo = mediaPlayerInterface.getSourceInfo();
            if (null != songInfo) {
                title = songInfo[0];
                artist = songInfo[1];
            }

        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

        if (null == title) {
            title = "";
        }
        if (null == artist) {
            artist = null;
        }

        // Seeds the runnable so that a later PlayPauseUpdate, which changes only m_bPlaying,
        // repaints with these labels.
        m_UIUpdateRunnable.m_Title = title;
        m_UIUpdateRunnable.m_Artist = artist;

        TextView tv = (TextView) findViewById(android.R.id.text1);
        tv.setText(title);

        tv = (TextView) findViewById(android.R.id.text2);
        tv.setText(artist);

    }

    /**
     * when service shutdown
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unregisters only when both a proxy and a registered callback exist. Both are then
        // cleared, so repeated calls are harmless.
        if (null != mediaPlayerInterface && null != callback) {
            try {
                mediaPlayerInterface.unregisterCallback(callback);
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callback = null;
        mediaPlayerInterface = null;

    }

    /**
     * Updates the song title, artist and play/pause button on the UI thread.
     */
    class UIUpdateRunnable implements Runnable {

        /**
         * Written by the callback before each post and read in run().
         */
        public boolean m_bPlaying;

        public String m_Title = "";
        public String m_Artist = "";

        @Override
        public void run() {

            TextView tv = (TextView) findViewById(android.R.id.text1);
            tv.setText(m_Title);

            tv = (TextView) findViewById(android.R.id.text2);
            tv.setText(m_Artist);

            Button BPlayPause = (Button) findViewById(R.id.ButtonPlayPause);
            BPlayPause.setBackgroundResource(m_bPlaying ? R.drawable.pause_button_state : R.drawable.play_button_state);

        }

    }

    /**
     * One instance is reused for every post, so each repaint shows the values written most
     * recently.
     */
    private UIUpdateRunnable m_UIUpdateRunnable = new UIUpdateRunnable();

}
