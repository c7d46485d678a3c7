package com.lorvidex.micoach.client.service.media.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;

/**
 * Plays one music track at a time on a worker thread. The listener hears soundPlayFinished when
 * the track ends or fails, so the service can move on to the next one.
 */
public class MusicSoundPlayer extends BaseSoundPlayer {

    /** refcon reported to the listener */
    private static final int MUSIC_REFCON = 1;

    /** a previous-track request within this many ms of the song start goes to the previous song */
    private static final int EARLY_IN_SONG_MSECS = 3000;

    /** deadline for a media player call before the worker counts as hung */
    private static final int BAIL_TIMEOUT_MSECS = 5000;

    private volatile SoundPlayerListener listener;

    private volatile boolean playing;

    public MusicSoundPlayer() {
        m_refCon = MUSIC_REFCON;
    }

    @Override
    protected SoundPlayerWorker createWorker() {
        return new MusicWorker(this);
    }

    public void setListener(SoundPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the track and starts playing it.
     */
    public void setSourcePath(String path) {
        playing = true;
        sendCommand(new WorkerCommand<String>(MediaCommandType.WORKER_COMMAND_SET_SOURCE, path), true);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playOrPause(boolean play) {
        playing = play;
        sendCommand(new WorkerCommand<Object>(play ? MediaCommandType.WORKER_COMMAND_PLAY
                : MediaCommandType.WORKER_COMMAND_PAUSE, null), true);
    }

    /**
     * Restarts the current track from its beginning.
     */
    public void rewind() {
        sendCommand(new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_REWIND, null), true);
    }

    /**
     * True during the first seconds of the current track, or when no track is loaded.
     */
    public boolean earlyInSong() {
        SoundPlayerWorker worker = getWorker(false);
        MusicWorker musicWorker = worker instanceof MusicWorker ? (MusicWorker) worker : null;
        return musicWorker == null || musicWorker.getPosition() < EARLY_IN_SONG_MSECS;
    }

    @Override
    public synchronized void release() {
        playing = false;
        super.release();
    }

    class MusicWorker extends SoundPlayerWorker implements MediaPlayer.OnErrorListener {

        /** position in the current track, kept by the worker */
        private volatile int position;

        private boolean prepared;

        MusicWorker(MusicSoundPlayer player) {
            super(player);
        }

        int getPosition() {
            MediaPlayer mp = mediaPlayer;
            if (mp != null && prepared) {
                try {
                    position = mp.getCurrentPosition();
                } catch (IllegalStateException e) {
                    // keeps the last known position
                }
            }
            return position;
        }

        @Override
        public void run() {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            super.run();
        }

        @Override
        protected void processWorkerCommand(WorkerCommand<?> wc) throws Exception {
            switch (wc.getCommand()) {
                case WORKER_COMMAND_SET_SOURCE: {
                    m_TimestampToBailAt = SystemClock.uptimeMillis() + BAIL_TIMEOUT_MSECS;
                    prepared = false;
                    position = 0;
                    mediaPlayer.reset();
                    float volume = j2meVol_2_androidVol(m_iVolumeLevel);
                    mediaPlayer.setVolume(volume, volume);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource((String) wc.getArgument());
                    mediaPlayer.prepare();
                    prepared = true;
                    if (playing) {
                        mediaPlayer.start();
                    }
                    m_TimestampToBailAt = 0;
                    break;
                }
                case WORKER_COMMAND_PLAY: {
                    if (prepared && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    break;
                }
                case WORKER_COMMAND_PAUSE: {
                    if (prepared && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    break;
                }
                case WORKER_COMMAND_REWIND: {
                    if (prepared) {
                        mediaPlayer.seekTo(0);
                        position = 0;
                    }
                    break;
                }
                default: {
                    super.processWorkerCommand(wc);
                    break;
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            notifyFinished(false);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            prepared = false;
            notifyFinished(true);
            return true;
        }

        private void notifyFinished(boolean error) {
            SoundPlayerListener l = listener;
            if (!m_bAbandon && l != null) {
                l.soundPlayFinished(error, m_refCon);
            }
        }
    }
}
