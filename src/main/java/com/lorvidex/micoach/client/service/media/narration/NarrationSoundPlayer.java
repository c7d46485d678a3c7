/*
 * Plays narration clips on a worker thread fed through a command queue. Public calls wrap a
 * request in a WorkerCommand and add it to the worker's m_Commands under that list's lock, then
 * notify; the worker keeps a list of pending entries, each a cached MP3 path or a decimal offset
 * into the shared narration file. A play command starts the head entry, each completion posts an
 * internal play-next command, and an emptied list ends with soundPlayFinished on the listener. A
 * static counter shared by all players caps how many workers run at once.
 */
package com.lorvidex.micoach.client.service.media.narration;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.lorvidex.micoach.client.service.media.control.WorkerCommand;
import com.lorvidex.micoach.client.service.media.music.BaseSoundPlayer;
import com.lorvidex.micoach.client.service.media.music.MediaCommandType;
import com.lorvidex.micoach.client.service.media.music.SoundPlayerListener;
import com.lorvidex.micoach.client.service.media.music.SoundPlayerWorker;
import com.lorvidex.micoach.persistency.narration.NarrationService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class NarrationSoundPlayer extends BaseSoundPlayer {

    private NarrationService narrationService;

    final static private int MAX_WORKER_THREAD_COUNT = 8;

    /**
     * Counts running NarrationWorker threads across all player instances; changed only in
     * NarrationWorker.run under workerThreadCountLock.
     */
    private static Integer workerThreadCount = 0;

    private static final Object workerThreadCountLock = new Object();

    @Override
    protected SoundPlayerWorker createWorker() {
        synchronized (workerThreadCountLock) {
            // At the limit no worker is created and null is returned, so addSoundCommand drops the
            // command.
            if (MAX_WORKER_THREAD_COUNT == workerThreadCount)
                return null;
        }
        return new NarrationWorker(m_refCon, this);
    }

    public NarrationSoundPlayer(NarrationService narrationService, int refcon) {
        this.narrationService = narrationService;
        m_refCon = refcon;
    }

    /**
     * The second parameter is not used, and true is returned even when no worker exists to take
     * the command.
     */
    public boolean appendToSoundList(final String enqueuedPhrase, final int ignore) {

        WorkerCommand<String> wc = new WorkerCommand<String>(MediaCommandType.WORKER_COMMAND_APPEND_TO_SOUND_LIST, enqueuedPhrase);
        addSoundCommand(wc, true);

        return true;
    }

    public void playSoundList(SoundPlayerListener listener) {
        WorkerCommand<SoundPlayerListener> wc = new WorkerCommand<SoundPlayerListener>(MediaCommandType.WORKER_COMMAND_PLAY_SOUND_LIST, listener);
        addSoundCommand(wc, true);
    }

    private void addSoundCommand(WorkerCommand<?> wc, boolean createNewOnDemand) {
        SoundPlayerWorker worker = getWorker(createNewOnDemand);
        if (worker != null) {
            // notify wakes one thread waiting on this list's monitor; commands are added in call
            // order.
            synchronized(worker.m_Commands) {
                worker.m_Commands.add(wc);
                worker.m_Commands.notify();
            }
        }
    }

    public void stopSound() {
        WorkerCommand<?> wc = new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_STOP_SOUND, null);
        // Passes false so stopping never creates a worker.
        addSoundCommand(wc, false);
    }

    public NarrationService getNarrationService() {
        return narrationService;
    }

    class NarrationWorker extends SoundPlayerWorker {


        private List<String> filesToPlay;
        private String lastEnqueuedPhrase;
        private RandomAccessFile raf;

        private Mp3Slicer mp3Slicer;

        public NarrationWorker(int refCon, NarrationSoundPlayer narrationSoundPlayer) {
            super(narrationSoundPlayer);
            NarrationSoundPlayer.this.m_refCon = refCon;
            mp3Slicer = new Mp3Slicer();
        }

        @Override
        public void run() {
            synchronized (workerThreadCountLock) {
                workerThreadCount++;
            }
            // If neither narration path opens, raf stays null and m_bAbandon is set, which also
            // stops onCompletion from posting play-next commands.
            try {
                raf = NarrationFileHelper.getNarrationFile(narrationService);
            } catch (FileNotFoundException e) {
                m_bAbandon = true;
            }
            mediaPlayer = new MediaPlayer();

            filesToPlay = new ArrayList<String>();

            super.run();
            // After super.run returns, the narration file is closed and this worker leaves the
            // shared count.
            if(raf!=null)
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            synchronized (workerThreadCountLock) {
                workerThreadCount--;
            }
        }

        @Override
        protected void processWorkerCommand(WorkerCommand<?> wc) throws Exception {
            switch (wc.getCommand()) {

                case WORKER_COMMAND_APPEND_TO_SOUND_LIST: {

                    final String filePath = (String) wc.getArgument();
                    filesToPlay.add(filePath);
                    break;
                }
                case WORKER_COMMAND_PLAY_SOUND_LIST: {
                    // m_bListenerNeedsToBeNotified acts as the playing flag, so a play request
                    // while a list is playing, or with nothing queued, is ignored.
                    if (!m_bListenerNeedsToBeNotified && !filesToPlay.isEmpty()) {

                        m_bListenerNeedsToBeNotified = true;
                        m_soundPlayerListener = (SoundPlayerListener) wc.getArgument();
                        playCommon();
                    }
                    break;
                }
                case WORKER_COMMAND_PLAY_NEXT_INTERNAL: {
                    if (m_bListenerNeedsToBeNotified) {

                        // Reached after each completion; once the list has run out the listener is
                        // told playback finished, with false and this player's refCon.
                        if (filesToPlay.isEmpty()) {
                            m_bListenerNeedsToBeNotified = false;
                            if (m_soundPlayerListener != null) {
                                m_soundPlayerListener.soundPlayFinished(false, NarrationSoundPlayer.this.m_refCon);
                            }
                        } else {
                            playCommon();
                        }
                    }
                    break;
                }

                case WORKER_COMMAND_STOP_SOUND: {
                    if (m_bListenerNeedsToBeNotified) {
                        m_bListenerNeedsToBeNotified = false;
                        // A 5000 ms deadline is set only while reset runs. Stopping discards the
                        // remaining entries without notifying the listener.
                        m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000;
                        mediaPlayer.reset();
                        m_TimestampToBailAt = 0;
                        filesToPlay.clear();
                    }
                    break;
                }

                default: {
                    super.processWorkerCommand(wc);
                    break;
                }
            }
        }

        private void playCommon() throws IOException {

            // Entries are taken from the front; the removed one is kept so onCompletion can delete
            // it if it is a cached file.
            lastEnqueuedPhrase = filesToPlay.remove(0);

            m_TimestampToBailAt = SystemClock.uptimeMillis() + 5000;
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);

            float volume = NarrationSoundPlayer.j2meVol_2_androidVol(NarrationSoundPlayer.this.m_iVolumeLevel);
            mediaPlayer.setVolume(volume, volume);

            // An entry ending in .mp3 is a merged cache file played by path; any other is parsed
            // as a decimal offset, e.g. "4096", and the slice found there is played from the open
            // narration file's descriptor by offset and length.
            if (PhraseListEnqueuer.isFile(lastEnqueuedPhrase)) {
                mediaPlayer.setDataSource(lastEnqueuedPhrase);
            } else {
                int narrationStartOffset = Integer.parseInt(lastEnqueuedPhrase);
                Mp3Slicer.Mp3Slice slice = mp3Slicer.slice(raf, narrationStartOffset);
                mediaPlayer.setDataSource(raf.getFD(), slice.getOffset(), slice.getLen());
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The deadline covers reset through start and is cleared once playback has begun.
            m_TimestampToBailAt = 0;

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
           if (PhraseListEnqueuer.isFile(lastEnqueuedPhrase)) {
                // A merged cache file is played once, so it is deleted afterwards; offset entries
                // leave nothing to remove.
                new File(lastEnqueuedPhrase).delete();
            }
            lastEnqueuedPhrase = null;
            if (!m_bAbandon) {

                // The next entry is queued as a command rather than started here, so playCommon
                // runs from the command handler, not inside this callback.
                WorkerCommand<?> wc = new WorkerCommand<Object>(MediaCommandType.WORKER_COMMAND_PLAY_NEXT_INTERNAL, null);
                synchronized (m_Commands) {
                    m_Commands.add(wc);
                    m_Commands.notify();
                }
            }
        }

    }
}
