/*
 * Beeps a countdown on the main thread: play cancels any running countdown and posts beepRunnable,
 * which beeps, counts remainingSeconds down and reposts itself a second later until the count
 * reaches zero, then frees the tone generator. The generator is created on the first beep and
 * freed by release, so none is held once a countdown ends or stopPlay runs.
 */
package com.lorvidex.micoach.ui.inworkout;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * Beeps once a second while a countdown runs, with a longer beep on the last second.
 */
public class CountDownBeepPlayer {

    private static final long ONE_SECOND_MS = 1000;
    private static final int SHORT_BEEP_MS = 150;
    private static final int LONG_BEEP_MS = 500;
    private static final int VOLUME = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToneGenerator toneGenerator;
    private int remainingSeconds;

    private final Runnable beepRunnable = new Runnable() {
        @Override
        public void run() {
            // Reached one second after the last beep, so the 500 ms final tone has ended before
            // the generator is freed; play(0) or a negative count releases at once without a beep.
            if (remainingSeconds <= 0) {
                release();
                return;
            }
            // For play(3): short beeps at 0 s and 1 s, the long beep at 2 s, release at 3 s.
            beep(remainingSeconds == 1 ? LONG_BEEP_MS : SHORT_BEEP_MS);
            remainingSeconds--;
            handler.postDelayed(this, ONE_SECOND_MS);
        }
    };

    /**
     * Starts beeping for the given number of seconds; a running countdown is replaced.
     */
    public void play(int seconds) {
        stopPlay();
        remainingSeconds = seconds;
        handler.post(beepRunnable);
    }

    public void stopPlay() {
        handler.removeCallbacks(beepRunnable);
        remainingSeconds = 0;
        release();
    }

    private void beep(int durationMs) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, durationMs);
    }

    private void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
