/*
 * Bound Android service that plays a playlist's tracks through a MusicSoundPlayer and is
 * controlled over the IMediaPlayerInterface stub returned by onBind. setSource loads the playlist
 * through PlaylistManager, shuffling it if the setting asks, and picks the start index by data
 * path. newTrack then points the player at that track and sends its title, artist and path to
 * every registered callback. skip moves the index with wrap-around, and soundPlayFinished calls
 * skip(true), so playback keeps advancing on its own. The static s_Instance and s_Lock let other
 * code call dim and dimExternalMediaPlayers, which change the local volume and request or abandon
 * ducking audio focus. A phone-state listener pauses music during calls and resumes it afterwards.
 */
package com.lorvidex.micoach.client.service.media.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lorvidex.micoach.client.service.media.util.VolumeUtil;
import com.lorvidex.micoach.client.store.util.ModelSpecifics;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.service.RoboService;

@Deprecated
public class MediaPlayerService extends RoboService implements SoundPlayerListener {
    /** Constant strings for requesting specific music */
    public static final String s_IsGoogleMusic = "IsGoogleMusic"; //$NON-NLS-1$
    public static final String s_PlaylistID = "PlaylistID"; //$NON-NLS-1$
    public static final String s_SongPath = "SongPath"; //$NON-NLS-1$

    /** STATIC PUBLIC ACCESS! */

    /** A lock used to access the members that are used outside the UI thread */
    public static Object s_Lock = new Object();
    /** The global instance of the service */
    public static MediaPlayerService s_Instance = null;
    /** Is the Service bound? */
    public static boolean s_bRunning = false;

    @SuppressWarnings( "unused" )
    private static final String MP_SERVICE = "com.lorvidex.micoach.client.service.media.music.MediaPlayerService.SERVICE"; //$NON-NLS-1$

    private static final Logger LOGGER = LoggerFactory.getLogger( MediaPlayerService.class );

    /** Our Local Settings service, our source of Common Settings */
    @Inject
    private LocalSettingsService localSettingsService;

    /** Whether the music volume is currently dimmed */
    private boolean m_bIsDimmed;

    private BroadcastReceiver stopMusicBroadcast;

    /** Our callbacks from the Activity */
    private List<IMediaPlayerCallbackInterface> m_callbacks = null;

    /**
     * The object that both plays the tracks and downloads them.
     */
    private MusicSoundPlayer m_MusicSoundPlayer = null;

    /** The group of tracks we are playing */
    PlaylistManager.Playlist m_Playlist = null;

    /** the tracks in order */
    List<PlaylistManager.TrackInfo> m_Tracks = null;

    /** The current index into m_Tracks, -1 if not initialized */
    private int m_idx = -1;

    /** Helper class that informs us when phone calls happen, so we can stop playing music */
    private CMyPhoneStateListener m_PhoneStateListener = null;

    /**
     * Created with the looper of the thread that constructs the service; it runs the delayed
     * screen-state task posted by MyBroadcastReceiver.
     */
    private final Handler m_Handler = new Handler();

    /**
     * IPC to Activity. Activity is responsible for callbacks to remote service (MediaPlayerService) to maintain
     * callback state, no Context
     */
    final IMediaPlayerInterface.Stub m_RemotePlayerInterface = new IMediaPlayerInterface.Stub() {

        // Returns title, artist and data path of the current track, or null when no player,
        // playlist or index is set.
        @Override
        public String[] getSourceInfo() throws RemoteException {
            String[] ret = null;
            if ( !isInitialized( true ) ) {
                ret = null;
            }
            else {
                PlaylistManager.TrackInfo trackInfo = m_Tracks.get( m_idx );
                ret = new String[] { trackInfo.m_Title, trackInfo.m_Artist, trackInfo.m_data };
            }
            return ret;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            if ( !isInitialized( true ) ) {
                return false;
            }
            return m_MusicSoundPlayer.isPlaying();
        }

        // Returns -1 when nothing is loaded. Otherwise it toggles only if the requested state
        // differs, so callbacks receive PlayPauseUpdate just on a real change; play(true) while
        // already playing returns 0 and notifies nobody.
        @Override
        public int play( boolean bPlay ) throws RemoteException {
            int ret = 0;
            if ( !isInitialized( true ) ) {
                ret = -1;
            }
            else {
                boolean bIsPlaying = m_MusicSoundPlayer.isPlaying();
                if ( bIsPlaying != bPlay ) {
                    if ( bPlay ) {
                        m_MusicSoundPlayer.playOrPause( true );
                    }
                    else {
                        m_MusicSoundPlayer.playOrPause( false );
                    }
                    if ( m_callbacks != null ) {
                        for ( IMediaPlayerCallbackInterface cb : m_callbacks ) {
                            cb.PlayPauseUpdate( bPlay );
                        }
                    }
                }
            }
            return ret;
        }

        // The list is created lazily. Duplicates are not filtered, so a callback registered twice
        // gets every notification twice.
        @Override
        public void registerCallback( IMediaPlayerCallbackInterface cb ) throws RemoteException {
            if ( m_callbacks == null ) {
                m_callbacks = new ArrayList<IMediaPlayerCallbackInterface>();
            }
            m_callbacks.add( cb );
        }

        @Override
        public int setSource( long playlistId, String songPath, boolean bIsGoogleMusic ) throws RemoteException {

            // normally, if you click on a song in a playlist (songPath != null) - you want that song
            // but when you click on the sound image, you want the next song in shuffled order
            boolean bShuffleOnAlreadyPlayingSongList = false;
            // Shuffle only matters when no specific song was requested; a null songPath with
            // shuffle on forces a full reload so a freshly shuffled order is used.
            if ( songPath == null ) {
                bShuffleOnAlreadyPlayingSongList = localSettingsService.isMusicShuffle();
            }

            // can we just jump to a new song in an existing playlist?
            if ( (null != m_Playlist) && (playlistId == m_Playlist.m_playlistId)
                    && (bIsGoogleMusic == m_Playlist.m_bIsGoogle) && !bShuffleOnAlreadyPlayingSongList ) {
                int cur_idx = m_idx;
                setIndexByDataPath( songPath );
                // The player restarts only if the index actually moved. An unknown path leaves the
                // index unchanged, so nothing restarts.
                if ( cur_idx != m_idx ) {
                    newTrack();
                }
            }
            else {
                // we have to reinitialize
                initializePlaylist( playlistId, bIsGoogleMusic );
                // An empty or missing playlist leaves the service uninitialized, so no player is
                // created and the call still returns 0.
                if ( isInitialized( false ) ) {
                    synchronized (s_Lock) {
                        // Created under s_Lock because the static dim method reads
                        // m_MusicSoundPlayer from other callers; initializePlaylist has already
                        // released the previous player through kill.
                        m_MusicSoundPlayer = new MusicSoundPlayer();
                    }
                    int kNarrationVolume = localSettingsService.getNarrationAndMusicBalance();

                    // The volume follows the current dim flag, so a player created after a dim
                    // call starts at the dimmed level.
                    int Volume = m_bIsDimmed ? VolumeUtil
                            .UserStoreNarrationVolumeToMusicVolumeDimmed( kNarrationVolume ) : VolumeUtil
                            .UserStoreNarrationVolumeToMusicVolume( kNarrationVolume );
                    m_MusicSoundPlayer.setListener( MediaPlayerService.this );
                    m_MusicSoundPlayer.setVolume( Volume );
                    setIndexByDataPath( songPath );
                    newTrack();
                }
            }
            return 0;
        }

        @Override
        public int skip( boolean bNext ) throws RemoteException {
            int ret = 0;
            // The player check is skipped here because newTrack creates a player when none exists.
            if ( !isInitialized( false ) ) {
                ret = -1;
            }
            else if ( bNext ) {
                m_idx++;
                // Forward wraps from the last track to the first; with 5 tracks, index 4 becomes 5
                // and then 0.
                if ( m_idx == m_Tracks.size() ) {
                    m_idx = 0;
                }
                newTrack();
            }
            else if ( (!m_MusicSoundPlayer.earlyInSong()) && m_MusicSoundPlayer.isPlaying() ) {
                m_MusicSoundPlayer.rewind();
            }
            else {
                // Backward wraps as well; at index 0 with 5 tracks it becomes 5 and then 4, the
                // last track.
                if ( 0 == m_idx ) {
                    m_idx = m_Tracks.size();
                }
                m_idx--;
                newTrack();
            }
            return ret;
        }

        @Override
        public void unregisterCallback( IMediaPlayerCallbackInterface cb ) throws RemoteException {
            m_callbacks.remove( cb );
            // The list is reset to null when empty so the null checks in play and newTrack skip
            // notifying.
            if ( m_callbacks.size() == 0 ) {
                m_callbacks = null;
            }
        }
    };

    /**
     * Runs from both onCreate and onStartCommand; the null checks make repeat calls register each
     * receiver only once.
     */
    private final void init() {
        // The screen-off receiver is registered only when ModelSpecifics.doAudioShutteringHack
        // reports true.
        if ( ModelSpecifics.doAudioShutteringHack() && (m_BroadcastReceiver == null) ) {
            m_BroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter iFilter = new IntentFilter( "android.intent.action.SCREEN_OFF" ); //$NON-NLS-1$
            registerReceiver( m_BroadcastReceiver, iFilter );
        }

        addGoogleMusicPlayStopListener();
    }

    private void addGoogleMusicPlayStopListener() {
        if ( stopMusicBroadcast == null ) {
            stopMusicBroadcast = new BroadcastReceiver() {

                @Override
                public void onReceive( Context context, Intent intent ) {
                    try {

                        // Stops the worker's underlying MediaPlayer directly; if no player exists
                        // yet, the NullPointerException is logged instead of propagating.
                        m_MusicSoundPlayer.getWorker( true ).getMediaPlayer().stop();
                    }
                    catch ( NullPointerException e ) {
                        LOGGER.error( "error on stop music player:{}", e );
                    }
                }
            };
            IntentFilter ifilter = new IntentFilter( "stopMusic" );
            registerReceiver( stopMusicBroadcast, ifilter );
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_bIsDimmed = false;
        synchronized (s_Lock) {
            // Published under the lock so the static dim methods see this instance.
            s_Instance = this;
        }
        init();
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        init();

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind( Intent _intent ) {
        // Set on bind and cleared only in onDestroy.
        s_bRunning = true;
        return m_RemotePlayerInterface;
    }

    @Override
    public void onDestroy() {

        stopForeground( true );

        s_bRunning = false;
        synchronized (s_Lock) {
            // Audio focus is abandoned before s_Instance is cleared, because
            // dimExternalMediaPlayers does nothing once the instance is null.
            dimExternalMediaPlayers( false );

            s_Instance = null;
        }
        if ( m_PhoneStateListener != null ) {
            m_PhoneStateListener.DeInit();
        }

        if ( m_MusicSoundPlayer != null ) {
            m_MusicSoundPlayer.release();
        }

        if ( m_BroadcastReceiver != null ) {
            unregisterReceiver( m_BroadcastReceiver );
        }

        // Unconditional, because onCreate's call to init always registers this receiver.
        unregisterReceiver( stopMusicBroadcast );

        super.onDestroy();
    }

    /**
     * Passing false lets callers proceed with a playlist and index but no player yet, as skip does
     * before newTrack creates one.
     */
    private boolean isInitialized( boolean bCheckMediaPlayer ) {
        return ((!bCheckMediaPlayer) || (m_MusicSoundPlayer != null)) && (m_Playlist != null) && (-1 != m_idx)
                && (m_Tracks != null);
    }

    /**
     * Returns the service to the uninitialized state that isInitialized checks for; the player is
     * released and cleared under s_Lock for the static dim path.
     */
    private void kill() {
        if ( m_MusicSoundPlayer != null ) {
            synchronized (s_Lock) {
                m_MusicSoundPlayer.release();
                m_MusicSoundPlayer = null;
            }
        }
        m_Tracks = null;
        m_Playlist = null;
        m_idx = -1;

    }

    /**
     * Replaces any current playlist. The temporary manager is closed right after its tracks are
     * read, so m_Tracks must not depend on it staying open.
     */
    private void initializePlaylist( long id, boolean bIsGoogleMusic ) {
        kill();
        m_Playlist = PlaylistManager.getPlaylist( this, id, bIsGoogleMusic );
        PlaylistManager tempManager = PlaylistManager.getPlaylistManager( id, getContentResolver(), bIsGoogleMusic );
        m_Tracks = tempManager.getTracks( true );
        // clean up temp manager
        tempManager.close();

        boolean bShuffle = localSettingsService.isMusicShuffle();
        int len = (null == m_Tracks) ? 0 : m_Tracks.size();
        // Shuffling is skipped for zero or one track, where it could not change the order.
        if ( bShuffle && (len > 1) ) {
            Collections.shuffle( m_Tracks );
        }

        // we need to initialize here - the setIndexByDataPath might not be explicitly called
        // such as when you play music from the sound list and press the sound icon
        // an empty list stays uninitialized, so the next request loads it again
        if ( len > 0 ) {
            m_idx = 0;
        }
        else {
            m_Playlist = null;
        }
    }

    /**
     * Linear search that takes the first track whose data path matches, so with duplicate paths
     * the earliest wins. A path that is not found leaves m_idx unchanged, and a null path selects
     * index 0.
     */
    private void setIndexByDataPath( String datapath ) {
        if ( datapath != null ) {
            for ( int i = 0; i < m_Tracks.size(); i++ ) {
                if ( datapath.equals( m_Tracks.get( i ).m_data ) ) {
                    m_idx = i;
                    break;
                }
            }
        }
        else {
            m_idx = 0;
        }
    }

    /**
     * Registers the call-state listener on the first track change and creates a player if kill or
     * skip left none. Exceptions are printed and swallowed, so callbacks can miss a NewSongInfo
     * when loading a source fails.
     */
    private void newTrack() {
        if ( m_PhoneStateListener == null ) {
            m_PhoneStateListener = new CMyPhoneStateListener();
            m_PhoneStateListener.Init();
        }
        synchronized (s_Lock) {
            if ( m_MusicSoundPlayer == null ) {
                m_MusicSoundPlayer = new MusicSoundPlayer();
            }
        }
        try {
            m_MusicSoundPlayer.setListener( this );
            PlaylistManager.TrackInfo trackInfo = m_Tracks.get( m_idx );
            m_MusicSoundPlayer.setSourcePath( trackInfo.m_data );

            if ( m_callbacks != null ) {
                String[] arrInfo = { trackInfo.m_Title, trackInfo.m_Artist, trackInfo.m_data };
                for ( IMediaPlayerCallbackInterface cb : m_callbacks ) {
                    cb.NewSongInfo( arrInfo );
                }
            }

        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * On screen-off it posts itself to m_Handler 300 ms later, and run then passes the fixed
     * parameter string to AudioManager.
     */
    class MyBroadcastReceiver extends BroadcastReceiver implements Runnable {
        @Override
        public void onReceive( Context context, Intent intent ) {
            m_Handler.postDelayed( this, 300 );
        }

        @Override
        public void run() {
            AudioManager am = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
            am.setParameters( "screen_state=on" ); //$NON-NLS-1$
        }
    }

    private MyBroadcastReceiver m_BroadcastReceiver;

    /** our pause-music-during-phonecall logic */
    class CMyPhoneStateListener extends PhoneStateListener {
        /**
         * Records whether this listener did the pausing, so returning to idle resumes only music
         * it paused itself and not music the user paused.
         */
        private boolean m_bWasPausedDueToPhoneCall;

        public void Init() {
            m_PhoneStateListener = this;
            m_bWasPausedDueToPhoneCall = false;
            TelephonyManager tm = (TelephonyManager) getSystemService( TELEPHONY_SERVICE );
            tm.listen( this, PhoneStateListener.LISTEN_CALL_STATE );
        }

        /**
         * Clears the field so the next newTrack registers a fresh listener, and stops call-state
         * updates.
         */
        public void DeInit() {
            m_PhoneStateListener = null;
            TelephonyManager tm = (TelephonyManager) getSystemService( TELEPHONY_SERVICE );
            tm.listen( this, PhoneStateListener.LISTEN_NONE );
        }

        @Override
        public void onCallStateChanged( int state, String incomingNumber ) {
            try {

                // Both an active call and ringing count as a call.
                boolean bInPhoneCallOrRinging = ((state == TelephonyManager.CALL_STATE_OFFHOOK) || (state == TelephonyManager.CALL_STATE_RINGING));
                if ( bInPhoneCallOrRinging ) {
                    //
                    // Phone going off hook or ringing, is music playing? if so, pause
                    //
                    if ( m_RemotePlayerInterface.isPlaying() ) {
                        m_bWasPausedDueToPhoneCall = true;
                        m_RemotePlayerInterface.play( false );
                    }
                }
                else if ( m_bWasPausedDueToPhoneCall ) {
                    //
                    // Phone going idle, was music paused due to phone call? then play
                    //
                    m_bWasPausedDueToPhoneCall = false;
                    // Resumes through the same stub method, which also tells the callbacks about
                    // the state change.
                    m_RemotePlayerInterface.play( true );
                }

            }
            catch ( Exception e ) {
                ReportUtil.logHandledException( e );
            }
        }
    }

    // update volumes of all external MediaPlayers (Music, Pandora, et c)
    public static void dimExternalMediaPlayers( boolean bDim ) {
        // No-op while the service is not running; on SDK versions below 8 no audio focus is
        // requested at all.
        if ( null != s_Instance ) {
            if ( Build.VERSION.SDK_INT >= 8 ) {
                try {
                    AudioManager am = (AudioManager) s_Instance.getSystemService( Context.AUDIO_SERVICE );
                    if ( bDim ) {
                        // to dim other music players, request transient audio focus allowing them to duck
                        am.requestAudioFocus( null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK );
                    }
                    else {
                        // Abandon audiofocus when not in session
                        am.abandonAudioFocus( null );
                    }
                }
                catch ( Exception ex ) {
                    ReportUtil.logHandledException( ex );
                }
            }
        }
    }

    // dim the local and external media players
    public static void dim( boolean bDim ) {
        // Holding s_Lock stops kill or setSource from releasing or replacing the player in the
        // middle of the volume update.
        synchronized (s_Lock) {
            dimExternalMediaPlayers( bDim );

            if ( s_Instance != null ) {
                // update our settings
                s_Instance.m_bIsDimmed = bDim;

                if ( s_Instance.m_MusicSoundPlayer != null ) {
                    // dim or restore the volume of the local music player
                    int kNarrationVolume = s_Instance.localSettingsService.getNarrationAndMusicBalance();
                    int Volume = bDim ? VolumeUtil
                            .UserStoreNarrationVolumeToMusicVolumeDimmed( kNarrationVolume ) : VolumeUtil
                            .UserStoreNarrationVolumeToMusicVolume( kNarrationVolume );
                    s_Instance.m_MusicSoundPlayer.setVolume( Volume );
                }
            }
        }
    }

    @Override
    public void soundPlayFinished( boolean bError, int source ) {
        try {
            // Advances to the next track, wrapping at the end. bError is ignored, so a track that
            // failed is skipped in the same way as one that finished.
            m_RemotePlayerInterface.skip( true );
        }
        catch ( RemoteException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void soundPlayAudioAvailable( boolean bAvailable, int source ) {
        // Do nothing
    }

    /**
     * Create a MediaPlayerService intent
     * 
     * @param context
     *            the context
     * @return the created intent for starting the service
     */
    @Deprecated
    public static Intent createIntent( Context context ) {
        // Explicit intent naming this service class, for use with startService or bindService.
        return new Intent( context, MediaPlayerService.class );
    }
}
