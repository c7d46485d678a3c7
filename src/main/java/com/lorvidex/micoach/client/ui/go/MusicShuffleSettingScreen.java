/*
 * Shows the tracks of one playlist and returns the user's choice to the calling activity as a
 * result. Tapping the header area turns shuffle on and returns the playlist with no song, while
 * tapping a row turns shuffle off and returns that row's file path. If the media player service is
 * already running at creation, the screen binds to it and registers a callback, so the currently
 * playing track is marked with an icon. The static m_IsPlayingIndex carries that row to the
 * adapter, which reads it while drawing. The binding is dropped in onPause and made again in
 * onResume, but only if the bind in onCreate succeeded.
 */
package com.lorvidex.micoach.client.ui.go;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.client.service.media.music.PlaylistManager;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.List;

@Deprecated
public class MusicShuffleSettingScreen extends BaseListActivity implements ServiceConnection
{
    /**
     * Row of the track now playing, or -1 for none; being static, it is shared by every instance
     * of this screen, and onCreate leaves it at -1 on both of its branches.
     */
    public static int m_IsPlayingIndex;
    private PlaylistManager.Playlist m_Playlist;
    
    private IMediaPlayerInterface m_MediaPlayerInterface = null;
    /**
     * True only while a bind is held, so onPause and onDestroy unbind at most once.
     */
    private boolean       		  m_bound                = false;
    /**
     * Set only in onCreate, so onResume rebinds only when the service was running and the bind
     * succeeded when the screen was created.
     */
    private boolean       		  m_weWerBoundOnce       = false;
    private IMediaPlayerCallbackInterface m_Callback          = null;
    
    @Inject
    private LocalSettingsService localSettingsService;
    private List<PlaylistManager.TrackInfo> m_Tracks;
    private MyInternalExternalCursorAdapter m_myAdapter;
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Window features have to be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // With no Client instance the screen closes at once and builds no UI.
        if (Client.getInstance() == null) 
        {
            finish();
        } 
        else 
        {
            if (m_IsPlayingIndex != -2) 
            {
                m_IsPlayingIndex = -1;
            } 
            else 
            {
                HandleUpdatedSongInfo(null);
            }
            
            setContentView(R.layout.old_songlist);
            // Default result, so leaving by back reports RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
            AdidasHeaderBar.Init((RelativeLayout)findViewById(R.id.includeAdidasHeader), R.string.kSongsStr );
            
            findViewById(R.id.RelativeLayout01).setOnClickListener(new View.OnClickListener() 
            {                   
                @Override
                public void onClick(View v) 
                {
                    // An empty list returns RESULT_OK with an Intent carrying no playlist extras;
                    // otherwise shuffle is switched on and setSource(null) returns the playlist
                    // with no SongPath.
                    if (getListAdapter().getCount() == 0) 
                    {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    } 
                    else 
                    {
						localSettingsService.setMusicShuffle(true);
                        setSource(null);
                    }
                }
            });
            
            Intent intent = getIntent();
            // A missing extra gives -1, which is passed to PlaylistManager as it is.
            long id = intent.getLongExtra("PlaylistID", -1);
            boolean bIsGoogle = intent.getBooleanExtra("IsGoogleMusic", false);
            m_Playlist = PlaylistManager.getPlaylist(this, id, bIsGoogle);
            TextView tv = (TextView)findViewById(R.id.TextViewPlaylist);
            tv.setText(m_Playlist.m_Name);
    
            // Tracks are read once into m_Tracks and the manager is closed straight away; the
            // adapter and the click handler both index into this list.
            PlaylistManager manager = PlaylistManager.getPlaylistManager(id, getContentResolver(), bIsGoogle);
            m_Tracks = manager.getTracks(true);
            manager.close();
       
            m_myAdapter = new MyInternalExternalCursorAdapter();

            // Binds only to a service that is already running, so BIND_AUTO_CREATE never starts
            // the player from this screen.
            if (MediaPlayerService.s_bRunning && !m_bound) 
            {
                m_bound = bindService( new Intent(this, MediaPlayerService.class), this, BIND_AUTO_CREATE);
                m_weWerBoundOnce = m_bound;
            }
            
            setListAdapter(m_myAdapter);
            
            Utilities.preventExcessScrollHack(getListView());
            
            // An empty or missing track list cancels and closes the screen, after the views were
            // already set up.
            if (m_Tracks == null || m_Tracks.size() == 0) {
            	setResult(Activity.RESULT_CANCELED);
            	finish();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() 
    {
        // Android calls onServiceDisconnected only when a connection is lost, not on
        // unbindService, so it is called by hand here to unregister the callback before unbinding.
        if (m_bound) {
            onServiceDisconnected(null);
            unbindService(this);
            m_bound = false;
        }
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() 
    {
        // Usually onPause has already cleared m_Callback, so this unregisters only if a callback
        // is still held.
        if (Client.getInstance() != null) 
        {
            if (m_MediaPlayerInterface != null && m_Callback != null) 
            {
                try 
                {
                    m_MediaPlayerInterface.unregisterCallback(m_Callback);
                } 
                catch (RemoteException e) 
                {
                    ReportUtil.logHandledException(e);
                }
                m_Callback = null;
            }
        }
        if (m_bound) {
            unbindService(this);
            m_bound = false;
        }
        super.onDestroy();
    }

    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
    
        // A screen that never bound in onCreate stays unbound here.
        if (!m_bound && m_weWerBoundOnce) 
        {
            m_bound = bindService( new Intent(this, MediaPlayerService.class), this, BIND_AUTO_CREATE);
        }
        
        runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                // Setting the adapter again redraws every row, so the icon follows the current
                // m_IsPlayingIndex.
                setListAdapter(m_myAdapter);
            }
        });
    }
    
    /* (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
		// Shuffle is turned off before the path is checked; a track with a null path leaves the
		// screen open and sets no result.
		localSettingsService.setMusicShuffle(false);
        // Rows map one to one onto m_Tracks, so position indexes it directly.
        String songpath = m_Tracks.get(position).m_data; 
        if (songpath != null) {
            setSource(songpath);
        }
    }
    
    /**
     * Always ends with RESULT_OK. IsGoogleMusic is added only when true and SongPath only when not
     * null, so the caller can tell a shuffle choice (no SongPath) from a chosen song.
     */
    private void setSource(String songpath) 
    {
        Intent data = new Intent();
        data.putExtra("PlaylistID", m_Playlist.m_id);
        data.putExtra("name", m_Playlist.m_Name);
        if (m_Playlist.m_bIsGoogle) {
            data.putExtra("IsGoogleMusic", true);
        }
        if (songpath != null) {
            data.putExtra("SongPath", songpath);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
    
    /**
     * Searches the track paths for the first one equal to song_data_path; null or no match gives
     * -1. The list is redrawn only when the index changes. For example, with tracks a, b, c and
     * path "b", the index becomes 1 and the rows are redrawn once; a second "b" does nothing.
     */
    void HandleUpdatedSongInfo(String song_data_path) 
    {
        int now_playing_idx = -1;
        
        
        if (song_data_path != null) 
        {
            for (int i = 0; i < m_myAdapter.getCount(); i++) 
            {
                String data = m_Tracks.get(i).m_data;
                if (data != null && data.equals(song_data_path)) 
                {
                    now_playing_idx = i;
                    break;
                }
            }
        }
        
        if (now_playing_idx != m_IsPlayingIndex) 
        {
            m_IsPlayingIndex = now_playing_idx;
            // Callbacks come in on a binder thread, so the adapter is reset on the UI thread.
            runOnUiThread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    setListAdapter(m_myAdapter);
                }
            });
        }
        
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        m_MediaPlayerInterface = IMediaPlayerInterface.Stub.asInterface(service);
        m_Callback = new IMediaPlayerCallbackInterface.Stub()
        {
            @Override
            public void Kill() throws RemoteException 
            {

            }

            @Override
            public void NewSongInfo(String[] songInfo) throws RemoteException 
            {
                // The third element of the song info is what gets matched against each track's
                // m_data.
                HandleUpdatedSongInfo(songInfo[2]);
            }

            @Override
            public void PlayPauseUpdate(boolean bIsPlaying) throws RemoteException 
            {
                
            }
        };
        try 
        {
            // The callback is registered before the current source is read, so the icon is right
            // at once and not only after the next song change. A RemoteException is logged and the
            // list simply shows no icon.
            m_MediaPlayerInterface.registerCallback(m_Callback);
            String songInfo[] = m_MediaPlayerInterface.getSourceInfo();
            if (songInfo != null) 
            {
                HandleUpdatedSongInfo(songInfo[2]);
            }
        } 
        catch (RemoteException e) 
        {
            ReportUtil.logHandledException(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) 
    {
        if (m_MediaPlayerInterface != null && m_Callback != null) 
        {
            try 
            {
                m_MediaPlayerInterface.unregisterCallback(m_Callback);
            } 
            catch (RemoteException e) 
            {
                ReportUtil.logHandledException(e);
            }
        }
        // Cleared even if unregistering failed, so no stale callback is kept for onDestroy.
        m_Callback = null;
        m_MediaPlayerInterface = null;  
    }
    
    /**
     * Holds a row's child views on its tag so recycled rows skip findViewById.
     */
    private static class ViewHolder 
    {
        TextView m_TextViewTitle;
        TextView m_TextViewArtist;
        View m_ViewIcon;
    }
    
    class MyInternalExternalCursorAdapter extends BaseAdapter
    {
        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() 
        {
            // Returns 0 when m_Tracks is null.
            return m_Tracks == null ? 0 : m_Tracks.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) 
        {
            return m_Tracks.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) 
        {
            // A row's id is just its position.
            return position;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder vh;
            if (convertView == null) 
            {
                convertView = getLayoutInflater().inflate(R.layout.old_two_line_list_item_shuffle_screen, parent, false);
                vh = new ViewHolder();
                vh.m_TextViewTitle = (TextView)convertView.findViewById(android.R.id.text1);
                vh.m_TextViewArtist = (TextView)convertView.findViewById(android.R.id.text2);
                vh.m_ViewIcon = convertView.findViewById(android.R.id.icon1);
                convertView.setTag(vh);
            } 
            else 
            {
                vh = (ViewHolder)convertView.getTag();
            }
            
            PlaylistManager.TrackInfo track = m_Tracks.get(position);
            
            vh.m_TextViewTitle.setText(track.m_Title);
            vh.m_TextViewArtist.setText(track.m_Artist);
            // INVISIBLE rather than GONE keeps the icon's space, so the rows stay aligned.
            vh.m_ViewIcon.setVisibility(m_IsPlayingIndex == position ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    }
}
