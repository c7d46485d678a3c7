/*
 * A layout that shows a five-second pre-count followed by a minutes and seconds count-down, driven
 * by one Runnable that reposts itself once a second on a main-looper Handler. countDownSeconds
 * starts a run, pause removes the pending callbacks, resume reposts after one second, and cancel
 * or detaching from the window stops it. For each shown number the beep player, if set, is asked
 * to play. When the count reaches zero the view hides itself and calls the CountDownListener.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.CountDownBeepPlayer;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SfCountDownTimerView extends RelativeLayout {

    private static final Logger LOGGER = LoggerFactory.getLogger(SfCountDownTimerView.class);
    
    /**
     * Length of the pre-count; resetPreCountDownTimer restores it before each new run.
     */
    private static final int PRE_COUNT_DOWN_SECONDS = 5;
    
    private static final int COUNT_DOWN_SECONDS_NONE = 0;
    private static final int ONE_SECOND = 1000;
    /**
     * Passed to play once per run, when the pre-count has ended and the main count shows its first
     * value.
     */
    private static final int HIGH_BEEP = 0;
    
    private TextView preCountDownTimer;
    private TextView secondsCounter;
    private TextView minutesCounter;
    private TextView timeSeparator;
    
    private int countDownSeconds;
    private int preCountDownSeconds;
    
    private CountDownBeepPlayer beepPlayer;
    /**
     * Limits the high beep to one play per run; cleared in cancelTimer.
     */
    private boolean highBeepPlayed;
    
    private boolean isCountDownRunning;

    private CountDownListener listener;
    private Handler countDownHandler;

    /**
     * Each tick takes one of three paths. While pre-count seconds remain it shows and beeps the
     * number, 5 down to 1, and decrements. Then, while main seconds remain, it shows them as
     * minutes and padded seconds, beeps and decrements. At zero it plays once more, marks the run
     * stopped, hides the view and notifies the listener. Reposts go through the handler field, so
     * once cancelTimer has nulled it no new tick is scheduled.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (preCountDownSeconds - 1 >= COUNT_DOWN_SECONDS_NONE) {
                play(preCountDownSeconds);
                preCountDownTimer.setText(String.valueOf(preCountDownSeconds));
                setViewVisible(preCountDownTimer, true);
                preCountDownSeconds--;
                if (countDownHandler != null) {
                    countDownHandler.postDelayed(this, ONE_SECOND);
                }
            } else {
                if (countDownSeconds - 1 >= COUNT_DOWN_SECONDS_NONE) {
                    if (!highBeepPlayed) {
                        play(HIGH_BEEP);
                        highBeepPlayed = true;
                    }
                    setViewVisible(preCountDownTimer, false);
                    // count-down started
                    int seconds = countDownSeconds % 60;
                    int minutes = countDownSeconds / 60;

                    secondsCounter.setText(String.format(Locale.ENGLISH, "%02d", seconds));
                    minutesCounter.setText(String.valueOf(minutes));

                    setViewVisible(timeSeparator, true);
                    setViewVisible(secondsCounter, true);
                    setViewVisible(minutesCounter, true);

                    play(countDownSeconds);

                    countDownSeconds--;
                    if (countDownHandler != null) {
                        countDownHandler.postDelayed(this, ONE_SECOND);
                    }
                } else {
                    play(countDownSeconds);
                    isCountDownRunning = false;
                    hideAllViews();
                    setVisibility(View.GONE);
                    notifyListener();
                }
            }
       }
    };
    
    public SfCountDownTimerView(Context context) {
        this(context, null, 0);
    }
    
    public SfCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SfCountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Stops the pending tick so the Handler no longer posts updates to a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }
    
    private void init(Context context) {
        View v = inflate(context, R.layout.sf_count_down_timer, this);
        preCountDownTimer = (TextView) v.findViewById(R.id.sf_pre_count_down_timer);
        minutesCounter = (TextView) v.findViewById(R.id.sf_minutes_count_down);
        secondsCounter =  (TextView) v.findViewById(R.id.sf_seconds_count_down);
        
        timeSeparator = (TextView) v.findViewById(R.id.time_separator);
    }
    
    private void resetPreCountDownTimer() {
        preCountDownSeconds = PRE_COUNT_DOWN_SECONDS;
    }
    
    /**
     * Removes the pending tick and drops the Handler but leaves countDownSeconds as it is, so a
     * later resume can continue; cancel is what clears the count.
     */
    private void cancelTimer() {
        if(countDownHandler != null) {
            countDownHandler.removeCallbacks(countDownRunnable);
            countDownHandler = null;
        }
        highBeepPlayed = false;
        isCountDownRunning = false;
    }
    
    private void notifyListener() {
        if(listener != null) {
            listener.onCountDownFinished();
        }
    }

    private void hideAllViews() {
        setViewVisible(preCountDownTimer, false);
        setViewVisible(minutesCounter, false);
        setViewVisible(secondsCounter, false);
        setViewVisible(timeSeparator, false);
    }
    
    private void setViewVisible(View view, boolean value) {
        UIHelper.setViewVisibility(view, value);
    }
    
    /**
     * Zero or negative values throw IllegalArgumentException. Any current run is cancelled first
     * and the pre-count is reset to five; play receives the full seconds, then the first tick is
     * posted without delay, so the pre-count appears at once.
     */
    public void countDownSeconds(int seconds) {
        LOGGER.debug("countDownSeconds: {}", seconds);
        if(seconds <= 0) {
            throw new IllegalArgumentException("Count down seconds should be greater than zero");
        }

        cancelTimer();
        resetPreCountDownTimer();
        countDownSeconds = seconds;

        if (countDownHandler == null) {
            // A Handler on the main looper, so ticks update the views on the UI thread whichever
            // thread starts the count.
            countDownHandler = new Handler(Looper.getMainLooper());
        }
        isCountDownRunning = true;
        play(seconds);
        countDownHandler.post(countDownRunnable);
    }
    
    private void play(int seconds) {
        if (beepPlayer != null) {
            beepPlayer.play(seconds);
        }
    }
    
    /**
     * Unlike the finishing path it neither hides the whole view nor calls the listener; clearing
     * countDownSeconds makes a later resume do nothing.
     */
    public void cancel() {
        cancelTimer();
        hideAllViews();
        if(beepPlayer != null) {
            beepPlayer.stopPlay();
        }
        countDownSeconds = COUNT_DOWN_SECONDS_NONE;
    }
    
    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }
    
    public void setCountDownBeepPlayer(CountDownBeepPlayer beepPlayer) {
        this.beepPlayer = beepPlayer;
    }
    
    public boolean isCountDownRunning() {
        return isCountDownRunning;
    }

    /**
     * Removes every pending callback on the handler but keeps both counters, so resume continues
     * from the same numbers, in the pre-count or the main count.
     */
    public void pause() {
        if(isCountDownRunning) {
            countDownHandler.removeCallbacksAndMessages(null);
            isCountDownRunning = false;
        }
    }
    
    /**
     * Restarts only when stopped with seconds left; the next tick comes one second later, not at
     * once as in countDownSeconds.
     */
    public void resume() {
        if(!isCountDownRunning) {
            if(countDownSeconds > 0) {
                isCountDownRunning = true;
                if (countDownHandler == null) {
                    countDownHandler = new Handler(Looper.getMainLooper());
                }
                countDownHandler.postDelayed(countDownRunnable, ONE_SECOND);
            }
        }
    }

    public static interface CountDownListener {
        public void onCountDownFinished();
    }
    
}
