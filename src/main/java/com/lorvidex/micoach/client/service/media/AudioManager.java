package com.lorvidex.micoach.client.service.media;

import android.content.Context;
import android.os.Build;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.android.telephony.CMyPhoneStateListener;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.media.music.SoundPlayerListener;
import com.lorvidex.micoach.client.service.media.narration.NarrationSoundPlayer;
import com.lorvidex.micoach.client.service.media.narration.PhraseListEnqueuer;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.narration.que.QueuedPhrase;
import com.lorvidex.micoach.client.service.media.narration.que.QueuedPhraseFactory;
import com.lorvidex.micoach.client.service.media.util.VolumeUtil;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.NarrationLogHelper;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The AudioManager receives spoken phrase add requests, checks priority against what is currently playing, adds the
 * phrase if applicable and calls the narration player to speak the phrase.
 * 
 */
public class AudioManager implements Runnable, SoundPlayerListener {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AudioManager.class);
    
    /** constant id to use for the phrase list in the soundPlayerListener calls */
    private static final int PHRASE_LIST_ID = 2;
    
    /** 1 second delay between phrases */
    private static final int DELAY_FOR_NEXT_PHASE_START = 1000;
    
    /** used to enqueue a phrase into the NarrationSoundPlayer for playback */
    private final PhraseListEnqueuer phraseListEnqueuer;
    
    @Inject
    private QueuedPhraseFactory phraseFactory;
    
    @Inject
    private CoachingContext coachingContext;
    
    /** used to actually play a phrase */
    private final NarrationSoundPlayer phraseSoundPlayer;
    
    /** used to hold a list of phrases that are waiting to be spoken */
    private final List<QueuedPhrase> queue = new CopyOnWriteArrayList<QueuedPhrase>();
    
    /** is the audio available? */
    private boolean audioManagerAvailable = true;
    
    /** are we in the middle of a phone call? if so don't talk */
    private boolean isInPhoneCallOrRinging;
    
    /** true if music is currently dimmed (ducked) */
    private boolean isMusicPlaybackCurrentlyDimmed;
    
    /** true if the thread should end */
    private boolean isThreadTerminated;
    
    private final CMyPhoneStateListener phoneStateListener;
    
    @Inject
    private TimeProvider timeProvider;
    
    @Inject
    private TriggerPriorityService priorityService;
    
    /** the time to start the next phrase (if set) */
    private long nextPhraseStartTimeMsecs;
    
    /** the objects context */
    private Context appContext;
    
    /**
     * Constructor for AudioManager
     * 
     * @param context the android context
     * @param localSettingsService provides the stored narration volume
     * @param phoneStateListener listener for the phone call state
     * @param narrationServiceProvider - the physical soundplayer service layer
     */
    @Inject
    public AudioManager(final Context context, final LocalSettingsService localSettingsService,
            final CMyPhoneStateListener phoneStateListener,
            final NarrationServiceProvider narrationServiceProvider) {
        // PHRASE_LIST_ID is the refcon the player passes back; the callbacks check for it.
        phraseSoundPlayer = new NarrationSoundPlayer(narrationServiceProvider.get(), PHRASE_LIST_ID);
        phraseListEnqueuer = new PhraseListEnqueuer(context, phraseSoundPlayer);
        
        int volumeLevel = localSettingsService.getNarrationAndMusicBalance();
        // The stored balance setting is converted to the player's volume scale before it is
        // applied.
        volumeLevel = VolumeUtil.UserStoreNarrationVolumeToCoachingVolume(volumeLevel);
        phraseSoundPlayer.setVolume(volumeLevel);
        
        this.phoneStateListener = phoneStateListener;
        // The application context is kept rather than the given one, so the manager does not hold
        // a shorter-lived context.
        this.appContext = context.getApplicationContext();
    }
    
    /** call to indicate the phone is ringing or on a call */
    public synchronized void setInPhoneCallOrRinging(final boolean isInPhoneCallOrRinging) {
        this.isInPhoneCallOrRinging = isInPhoneCallOrRinging;
        
        // ok to cancel any playing now
        if (this.isInPhoneCallOrRinging) {
            // A call or ringing clears the queue and stops playback, but leaves the thread
            // running.
            cancelAllPlaying(false);
        }
    }
    
    /* dim other audio */
    private synchronized void dimMusic() {
        // The flag keeps audio focus from being requested twice, and abandoned only when it was
        // requested.
        if (!this.isMusicPlaybackCurrentlyDimmed) {
            this.isMusicPlaybackCurrentlyDimmed = true;
            dimExternalMediaPlayers(true);
        }
    }
    
    /* undim any dimmed audio */
    private synchronized void unDimMusic() {
        if (this.isMusicPlaybackCurrentlyDimmed) {
            dimExternalMediaPlayers(false);
            this.isMusicPlaybackCurrentlyDimmed = false;
        }
    }
    
    /* dims or undims external media players with a flag - Android API Level 8 and up only */
    private void dimExternalMediaPlayers(final boolean bDim) {
        // The audio focus calls need API level 8.
        if ((Build.VERSION.SDK_INT < 8) || (this.appContext == null)) {
            return;
        }
        
        android.media.AudioManager am = (android.media.AudioManager) this.appContext
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            if (bDim) {
                // Transient focus with ducking asks other players to lower their volume rather
                // than stop.
                am.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC,
                        android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            } else {
                am.abandonAudioFocus(null);
            }
        }
    }
    
    /** call to set the Narration volume */
    public synchronized void setNarrationVolume(final int narrationVolume) {
        this.phraseSoundPlayer.setVolume(narrationVolume);
    }
    
    /**
     * Concrete method called directly from callers to play a phrase via the AudioManger.
     * 
     * @param triggerList - a phrase (TriggerList - phrase list and triggering event data)
     * @param triggerPriority - the priority of the phrase
     */
    public synchronized void playPhraseList(final TriggeredPhrase triggerList, final int triggerPriority,
            final boolean useStartInterval, final boolean useIntervalCoaching) {
        LOGGER.debug("Playing Triggered phrase: {} with priority: {}", triggerList, triggerPriority);
        
        logPlayEvent(triggerList);
        
        // While audio is unavailable or a call is active, the phrase is dropped, not queued. It is
        // still logged above.
        if (this.audioManagerAvailable && !this.isInPhoneCallOrRinging) { // don't talk on the phone!
            QueuedPhrase newQueueEntry = this.phraseFactory.createQueuedPhrase(triggerList, triggerPriority);
            
            queuePhraseListEntry(newQueueEntry, useStartInterval, useIntervalCoaching);
            
            // This wakes the run loop whether it is in an untimed wait or waiting out the gap
            // between phrases.
            notify();
        }
    }
    
    /**
     * Log the play event with a timestamp based on the workout statistics
     * 
     * @param triggerList the triggered phrase that was played
     */
    private void logPlayEvent(final TriggeredPhrase triggerList) {
        NarrationLogHelper.logPhraseList(getWorkoutStatisticsForLogTimestamp(), LOGGER, triggerList.getPhraseList());
    }
    
    /**
     * @return the workout statistics that is associated to the current {@link WorkoutManager} if any
     */
    private WorkoutStatistics getWorkoutStatisticsForLogTimestamp() {
        WorkoutStatistics workoutStatistics = null;
        WorkoutManager currentWorkoutManager = this.coachingContext.getCurrentWorkoutManager();
        if (currentWorkoutManager != null) {
            workoutStatistics = currentWorkoutManager.getWorkoutStatistics();
        }
        
        return workoutStatistics;
    }
    
    /**
     * call to cancel all queued phrases and stop anything in progress
     * 
     * @param terminateThread is termination requested?
     */
    public synchronized void cancelAllPlaying(final boolean terminateThread) {
        if (terminateThread) {
            this.isThreadTerminated = true;
            notify();
        }
        
        // Without termination, an unavailable player leaves the queue as it is.
        if (!this.queue.isEmpty() && (terminateThread || this.audioManagerAvailable)) {
            stopAnyPlayingInProgress();
            
            this.queue.clear();
            
            unDimMusic();
        } // end if
    }
    
    /* stops anything currently playing - only call this if there is something - otherwise impacts playback */
    private void stopAnyPlayingInProgress() {
        // Precondition: the queue is not empty, or get(0) throws.
        QueuedPhrase elem = this.queue.get(0);
        if (elem.getIsPlaying()) {
            this.phraseSoundPlayer.stopSound();
        }
    }
    
    /* add the new phrase to the queue in the order of priority (so highest is at index 0) */
    private synchronized void queuePhraseListEntry(final QueuedPhrase newQueueEntry, final boolean useStartInterval,
            final boolean useIntervalCoaching) {
        // put the phrase in the highest priority spot into the queue
        if (this.queue.isEmpty()) {
            // just add the phrase to the queue and it will be spoken later
            this.queue.add(newQueueEntry);
        } else {
            prioritizeNarration(newQueueEntry, useStartInterval, useIntervalCoaching);
        }
    }
    
    private void prioritizeNarration(final QueuedPhrase newQueueEntry, final boolean useStartInterval,
            final boolean useIntervalCoaching) {
        // A start-interval phrase, or an ADDED_NARRATIONS phrase under interval coaching, always
        // takes the interrupt path, whatever its priority.
        if (useStartInterval || (useIntervalCoaching && Trigger.ADDED_NARRATIONS.equals(newQueueEntry
                .getTriggeringEvent()))) {
            queuePhraseListEntryAsInterruptForCurrentlyPlayed(newQueueEntry);
        } else {
            // check against queued items, but ensure entries are not processed that are currently playing
            QueuedPhrase next = this.queue.get(0);
            
            // A lower number means a higher priority, so the queue is kept in ascending order and
            // index 0 is played first.
            if (newQueueEntry.getTriggerPriority() < next.getTriggerPriority()) { // interrupt current playing
                queuePhraseListEntryAsInterruptForCurrentlyPlayed(newQueueEntry);
            } else {
                queuePhraseListEntryInPriorityOrder(newQueueEntry);
            }
        }
    }
    
    private void queuePhraseListEntryInPriorityOrder(final QueuedPhrase newQueueEntry) {
        removePreemptableTriggers(newQueueEntry);
        addEntryToTheQueueInPriorityOrder(newQueueEntry);
    }
    
    private void addEntryToTheQueueInPriorityOrder(final QueuedPhrase newQueueEntry) {
        int j;
        for (j = 0; j < this.queue.size(); ++j) {
            QueuedPhrase next = this.queue.get(j);
            
            // A playing entry is never displaced. A new entry goes after all entries with an equal
            // or lower number, so entries of equal priority keep their arrival order.
            if ((newQueueEntry.getTriggerPriority() < next.getTriggerPriority()) && !next.getIsPlaying()) {
                this.queue.add(j, newQueueEntry);
                break;
            }
        }
        
        // j only equals the size when the loop ran to the end without inserting. After an insert
        // at j=1 into 3 entries, the size is 4, so nothing is appended twice.
        if (j >= this.queue.size()) {
            this.queue.add(newQueueEntry);
        }
    }
    
    private void removePreemptableTriggers(final QueuedPhrase newQueueEntry) {
        // The index only advances when nothing was removed, because remove shifts the later
        // entries left.
        for (int i = 0; i < this.queue.size();) {
            QueuedPhrase next = this.queue.get(i);
            if (isTriggerRemovableFromQueue(newQueueEntry, next)) {
                // The sound is stopped before its entry is dropped, so no audio keeps playing for
                // an entry that is no longer queued.
                if (next.getIsPlaying()) {
                    this.phraseSoundPlayer.stopSound();
                }
                
                this.queue.remove(i);
            } else {
                i++;
            }
        }
    }
    
    private boolean isTriggerRemovableFromQueue(final QueuedPhrase newQueueEntry, final QueuedPhrase next) {
        return this.priorityService.canTriggerBePreempted(next.getTriggeringEvent(),
                newQueueEntry.getTriggeringEvent());
    }
    
    private void queuePhraseListEntryAsInterruptForCurrentlyPlayed(final QueuedPhrase newQueueEntry) {
        
        QueuedPhrase next = this.queue.get(0);
        stopCurrentlyPlayingIfNotWorkoutStateOrAdditionalNarration(next);
        addEntryToQueueBasedOnPriority(newQueueEntry);
    }
    
    private void addEntryToQueueBasedOnPriority(final QueuedPhrase newQueueEntry) {
        removePreemptableTriggers(newQueueEntry);
        
        // place the phrase into the correct spot into the queue
        int j;
        for (j = 0; j < this.queue.size(); ++j) {
            QueuedPhrase next = this.queue.get(j);

            if ((newQueueEntry.getTriggerPriority() < next.getTriggerPriority()) && !next.getIsPlaying()) {
                this.queue.add(j, newQueueEntry);
                break;
            } // end if
            
        } // end for j
        
        // if not added yet then put to the end of the queue here
        if (j >= this.queue.size()) {
            this.queue.add(newQueueEntry);
        }
    }
    
    private void stopCurrentlyPlayingIfNotWorkoutStateOrAdditionalNarration(final QueuedPhrase next) {
        if (next.getIsPlaying()) {
            // if the current phrase is a 25% or 50% or 75% update, or an addedNarrations, don't stop it.
            Trigger triggeringEvent = next.getTriggeringEvent();
            // A playing 25%, 50% or 75% update or an added narration is allowed to finish. Any
            // other playing phrase is stopped and the whole queue is cleared, waiting entries
            // included.
            if (!Trigger.PERCENT_COMPLETE_25.equals(triggeringEvent)
                    && !Trigger.PERCENT_COMPLETE_50.equals(triggeringEvent)
                    && !Trigger.PERCENT_COMPLETE_75.equals(triggeringEvent)
                    && !Trigger.ADDED_NARRATIONS.equals(triggeringEvent)) {
                
                // remove all
                this.phraseSoundPlayer.stopSound();
                this.queue.clear();
            } // end if
        } // end if
    }
    
    /**
     * Main thread run method. Waits for queued phrases and hands them to the sound player until the thread is
     * terminated.
     */
    @Override
    public void run() {
        Thread.currentThread().setName("AudioManagerThread");
        
        // The phone listener lives as long as this loop: it is set up here and destroyed only
        // after termination.
        this.phoneStateListener.init();
        
        while (!this.isThreadTerminated) {
            try {
                // All queue decisions run under this monitor. wait releases it so playPhraseList
                // and the callbacks can get in meanwhile.
                synchronized (this) {
                    if (this.queue.isEmpty()) {
                        waitForNextAction();
                    } else {
                        waitForStartTimeDelay();
                        
                        enqueueForPlayingIfManageAvailable();
                    } // end if
                } // end synch
            } catch (Throwable t) {
                LOGGER.error(t.toString());
                cancelAllPlaying(false);
            }
        } // end while
        
        this.phoneStateListener.destroy();
    }
    
    /* helper method */
    private void enqueueForPlayingIfManageAvailable() {
        if ((this.audioManagerAvailable && !this.queue.isEmpty()) && !this.isThreadTerminated) {
            QueuedPhrase top = this.queue.get(0);
            if (!top.getIsPlaying()) {
                LOGGER.info("Call method enqueuePhraseListForSoundPlayer --> is playing: false queue size: {} priority: {}",
                        this.queue.size(), top.getTriggerPriority());
                enqueuePhraseListForSoundPlayer(top);
            } else if (top.isExceededMaxPlayTime()) {
                clearAllExceptLastFromQueue();
                
                LOGGER.info("isExceededMaxPlayingDuration --> clear queue  playtime: {} priority: {}",
                        top.getPlayTime(), top.getTriggerPriority());
                enqueueForPlayingIfManageAvailable();
            } else {
                LOGGER.info("Call method waitForNextAction --> is playing: true playtime: {} queue size: {} priority: {}",
                        top.getPlayTime(), this.queue.size(), top.getTriggerPriority());
                // This wait has no timeout. Only the finish callback, a new phrase or termination
                // wakes the loop again.
                waitForNextAction();
            }
        }
    }
    
    private void clearAllExceptLastFromQueue() {
        if (this.queue.size() > 1) {
            QueuedPhrase lastTempPhrase = this.queue.get(this.queue.size() - 1);
            this.queue.clear();
            this.queue.add(lastTempPhrase);
        } else {
            this.queue.clear();
        }
    }
    
    /* helper method */
    private void waitForNextAction() {
        try {
            wait();
        } catch (Exception e) {
            ReportUtil.logHandledException(e);
            LOGGER.warn(e.toString());
        }
    }
    
    /* used to wait for the appropriate time before speaking the quued phrase */
    private void waitForStartTimeDelay() {
        // Zero means no pending gap. Example: a phrase finishes at 5000 ms, so the next start is
        // 6000; a check at 5400 waits 600 ms.
        long timeDelay = this.nextPhraseStartTimeMsecs - this.timeProvider.now();
        
        if ((this.nextPhraseStartTimeMsecs != 0) && (timeDelay > 0)) {
            waitForTime(timeDelay);
        }
        
        // The delay is used once per finished phrase. A notify that cuts the timed wait short
        // still clears it, so the new head plays at once.
        this.nextPhraseStartTimeMsecs = 0;
    }
    
    /* helper method to wait until an appropriate time has elapsed before speaking a queued phrase */
    private void waitForTime(final long timeDelay) {
        try {
            wait(timeDelay);
        } catch (Exception e) {
            ReportUtil.logHandledException(e);
            LOGGER.warn(e.toString());
        }
    }
    
    /* helper that enqueus the phrase */
    private void enqueuePhraseListForSoundPlayer(final QueuedPhrase top) {
        // If loading fails, the head is dropped. Music is undimmed only when nothing else is
        // waiting.
        if (loadPhrasesToBuffers(top)) {
            // dim external music (ducking)
            dimMusic();
            
            // The entry is marked as playing before playback starts, so the finish callback can
            // find and remove it.
            top.setIsPlaying(true);
            
            this.phraseSoundPlayer.playSoundList(this);
        } else {
            // remove from the queue as was error
            this.phraseSoundPlayer.stopSound();
            
            this.queue.remove(0);
            
            if (this.queue.isEmpty()) {
                unDimMusic();
            }
        }
    }
    
    /* helper method to use each enqueuers buffer and load the phrase into the buffer */
    private boolean loadPhrasesToBuffers(final QueuedPhrase top) {
        boolean setupForPlaybackOK = true;
        List<NarrationPhraseObject> phrases = top.getPhraseList();
        if (phrases != null) {
            // stop any playing
            this.phraseSoundPlayer.stopSound();
            setupForPlaybackOK = this.phraseListEnqueuer.enqueue(phrases);
        } // end if
        return setupForPlaybackOK;
    }
    
    /* implementor callback - signals audio has finished playing - from SoundPlayerListener interface */
    @Override
    public synchronized void soundPlayFinished(final boolean hadError, final int refcon) {
        // Callbacks with another refcon belong to another list, so they are ignored.
        if ((refcon == PHRASE_LIST_ID) && !this.queue.isEmpty()) {
            // remove all phrases that are playing (there could be multiple ones in the queue)
            int j = 0;
            boolean removedFromQueue = false;
            while (j < this.queue.size()) {
                // More than one entry can be marked as playing; all of them are removed.
                if (this.queue.get(j).getIsPlaying()) {
                    this.queue.remove(j);
                    removedFromQueue = true;
                } else {
                    j++;
                }
            }
            
            // If no entry was marked as playing, the head is removed instead, so the queue still
            // advances.
            if (!removedFromQueue) {
                this.queue.remove(0);
            }
            
            // finished all playing (ie list is empty)
            if (this.queue.isEmpty()) {
                unDimMusic();
            }
            
            // This sets the 1 s gap before the next phrase. The notify below wakes the loop, which
            // then waits out the gap.
            this.nextPhraseStartTimeMsecs = this.timeProvider.now() + DELAY_FOR_NEXT_PHASE_START;
            
            notify();
        }
    }
    
    /* from SoundPlayerListener */
    @Override
    public synchronized void soundPlayAudioAvailable(final boolean canPlayAudio, final int refcon) {
        // Availability is stored for any refcon. Only this player's refcon, with audio available
        // again, flushes the queue and undims.
        this.audioManagerAvailable = canPlayAudio;
        
        if ((refcon == PHRASE_LIST_ID) && canPlayAudio) {
            
            // if queue has items, get rid of them
            if (!this.queue.isEmpty()) {
                
                stopAnyPlayingInProgress();
                
                this.queue.clear();
            }
            
            unDimMusic();
        }
    }
    
    /** Release the player instance and clear playing Queue */
    public synchronized void refreshNarrationFile() {
        if (this.phraseSoundPlayer != null) {
            this.phraseSoundPlayer.release();
        }
        if (this.queue != null) {
            this.queue.clear();
        }
    }
}
