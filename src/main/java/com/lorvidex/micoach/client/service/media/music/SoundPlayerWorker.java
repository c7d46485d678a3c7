package com.lorvidex.micoach.client.service.media.music;

import android.media.MediaPlayer;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker thread of a {@link BaseSoundPlayer}. Commands are added to m_Commands under its lock and
 * the worker is woken with notify; the worker handles them one at a time, in order. Subclasses
 * create the MediaPlayer in run() before calling super.run().
 */
public abstract class SoundPlayerWorker extends Thread implements MediaPlayer.OnCompletionListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoundPlayerWorker.class);

    /** queued commands; lock this list to add, then notify it */
    public final LinkedList<WorkerCommand<?>> m_Commands = new LinkedList<WorkerCommand<?>>();

    /** the player this worker belongs to */
    protected final BaseSoundPlayer m_Player;

    protected MediaPlayer mediaPlayer;

    /** set when the worker has to end; a hung worker is abandoned by its player */
    protected volatile boolean m_bAbandon;

    /** true while a play is in progress whose end the listener has to hear about */
    protected boolean m_bListenerNeedsToBeNotified;

    protected SoundPlayerListener m_soundPlayerListener;

    /**
     * Uptime in ms after which a media player call in progress counts as hung, 0 when no call is
     * in progress.
     */
    protected volatile long m_TimestampToBailAt;

    public SoundPlayerWorker(BaseSoundPlayer player) {
        m_Player = player;
        setName(getClass().getSimpleName());
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isAbandoned() {
        return m_bAbandon;
    }

    /**
     * Handles commands until the worker is abandoned, then releases the media player.
     */
    @Override
    public void run() {
        while (!m_bAbandon) {
            WorkerCommand<?> wc = null;
            synchronized (m_Commands) {
                if (m_Commands.isEmpty()) {
                    try {
                        m_Commands.wait();
                    } catch (InterruptedException e) {
                        m_bAbandon = true;
                    }
                } else {
                    wc = m_Commands.removeFirst();
                }
            }
            if (wc != null && !m_bAbandon) {
                try {
                    processWorkerCommand(wc);
                } catch (Exception e) {
                    LOGGER.warn("Error processing " + wc, e);
                    m_TimestampToBailAt = 0;
                    onCommandError();
                }
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * After a failed command a play in progress is ended and the listener told of the error.
     */
    private void onCommandError() {
        if (m_bListenerNeedsToBeNotified) {
            m_bListenerNeedsToBeNotified = false;
            if (m_soundPlayerListener != null) {
                m_soundPlayerListener.soundPlayFinished(true, m_Player.m_refCon);
            }
        }
    }

    /**
     * Handles the commands common to every worker: volume and release.
     */
    protected void processWorkerCommand(WorkerCommand<?> wc) throws Exception {
        switch (wc.getCommand()) {
            case WORKER_COMMAND_SET_VOLUME: {
                if (mediaPlayer != null) {
                    float volume = BaseSoundPlayer.j2meVol_2_androidVol((Integer) wc.getArgument());
                    mediaPlayer.setVolume(volume, volume);
                }
                break;
            }
            case WORKER_COMMAND_RELEASE: {
                m_bAbandon = true;
                break;
            }
            default: {
                LOGGER.debug("Command not handled: {}", wc);
                break;
            }
        }
    }
}
