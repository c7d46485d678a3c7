package com.lorvidex.micoach.client.service.media.music;

import android.os.SystemClock;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;

/**
 * Base of the sound players. All playback runs on a worker thread created on demand by
 * createWorker(); a worker whose media player call hangs past its deadline is abandoned and the
 * next request gets a new one.
 */
public abstract class BaseSoundPlayer {

    /** J2ME volume levels run from 0 to this */
    private static final int MAX_VOLUME_LEVEL = 100;

    /** the id passed back to the listener */
    protected int m_refCon;

    /** volume level, 0..100 */
    protected int m_iVolumeLevel = MAX_VOLUME_LEVEL;

    private SoundPlayerWorker worker;

    /**
     * Creates a new worker thread, or null when none may be created now.
     */
    protected abstract SoundPlayerWorker createWorker();

    /**
     * Converts a J2ME volume level (0..100) to an Android MediaPlayer volume (0..1).
     */
    public static float j2meVol_2_androidVol(int level) {
        int clamped = Math.max(0, Math.min(MAX_VOLUME_LEVEL, level));
        return clamped / (float) MAX_VOLUME_LEVEL;
    }

    /**
     * Returns the current worker. A hung or ended worker is dropped first; when there is none and
     * createNewOnDemand is set, a new one is created and started.
     */
    public synchronized SoundPlayerWorker getWorker(boolean createNewOnDemand) {
        if (worker != null) {
            long bailAt = worker.m_TimestampToBailAt;
            boolean hung = bailAt != 0 && SystemClock.uptimeMillis() > bailAt;
            if (hung || worker.isAbandoned() || !worker.isAlive() && worker.getState() != Thread.State.NEW) {
                worker.m_bAbandon = true;
                worker.interrupt();
                worker = null;
            }
        }
        if (worker == null && createNewOnDemand) {
            worker = createWorker();
            if (worker != null) {
                worker.start();
            }
        }
        return worker;
    }

    /**
     * Queues a command for the current worker, creating one if asked.
     */
    protected void sendCommand(WorkerCommand<?> wc, boolean createNewOnDemand) {
        SoundPlayerWorker w = getWorker(createNewOnDemand);
        if (w != null) {
            synchronized (w.m_Commands) {
                w.m_Commands.add(wc);
                w.m_Commands.notify();
            }
        }
    }

    /**
     * Sets the volume level (0..100) for this and later plays.
     */
    public void setVolume(int level) {
        m_iVolumeLevel = level;
        sendCommand(new WorkerCommand<Integer>(MediaCommandType.WORKER_COMMAND_SET_VOLUME, level), false);
    }

    /**
     * Ends the worker; its media player is released on the worker thread.
     */
    public synchronized void release() {
        if (worker != null) {
            sendCommand(new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_RELEASE, null), false);
            worker = null;
        }
    }
}
