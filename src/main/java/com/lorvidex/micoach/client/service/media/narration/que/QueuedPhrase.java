/*
 * Holds one triggered phrase in a narration queue together with its queue id, priority and playing
 * state, and measures how long it has been playing. Getters and the phrase and trigger setters
 * delegate to the wrapped TriggeredPhrase, so changes made through them alter that shared object.
 * Marking the phrase as playing stamps the start time, which drives the play-time limit check.
 */
package com.lorvidex.micoach.client.service.media.narration.que;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;

import java.util.List;

/**
 * Stores one <b>triggered</b> phrase and associated meta-data
 *
 * {@link TriggeredPhrase}
 */
public class QueuedPhrase {

	/**
	 * Two minutes; a phrase still playing after this long counts as exceeded.
	 */
	private static final long MAX_PLAY_TIME_IN_MILLISECONDS = 120000;
	
	private long queueID;
    private TriggeredPhrase phrase;
    private boolean playing;
    private int priority;
    private long startPlayingTs;


    public QueuedPhrase(long queueId, TriggeredPhrase phrase, int triggerPriority) {
        super();
        this.phrase = phrase;
        this.queueID = queueId;
        this.playing = false;
        this.priority = triggerPriority;
    }

	//Getters

	public List<NarrationPhraseObject> getPhraseList() {
		return phrase.getPhraseList();
	}

	public Trigger getTriggeringEvent() {
		return phrase.getTrigger();
	}

	public long getQueueID() {
		return queueID;
	}

	public boolean getIsPlaying() {
		return playing;
	}

	public int getTriggerPriority(){
		return priority;
	}
    
    

	
	//Setters

	public void setPhraseList(List<NarrationPhraseObject> phraseList) {
		this.phrase.getPhrase().setPhrase(phraseList);
	}

	public void setTriggeringEvent(Trigger event) {
		this.phrase.setTrigger(event);
	}
	
	public void setQueueID(long queueID) {
		 this.queueID = queueID;
	}
	
	/**
	 * Only true records the start time; false keeps the old timestamp, so getPlayTime goes on
	 * counting from the last start.
	 */
	public void setIsPlaying(boolean isPlaying){
		playing = isPlaying;
		if (playing){
			startPlayingTs = System.currentTimeMillis();
		}
    }
	
    public void setTriggerPriority(int priority){
        this.priority = priority;
    }

	public long getStartPlayingTs() {
		return startPlayingTs;
	}

	public void setStartPlayingTs(long startPlayingTs) {
		this.startPlayingTs = startPlayingTs;
	}
	
    // Public methods
	public boolean isExceededMaxPlayTime(){
		boolean returnValue = false;
		
		if(playing){
			if(getPlayTime() > MAX_PLAY_TIME_IN_MILLISECONDS){
				returnValue = true;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Returns 0 until setIsPlaying(true) or setStartPlayingTs stores a positive start time.
	 */
	public long getPlayTime(){
		long returnValue = 0;
	
		if(startPlayingTs > 0){
			long timeStampNow = System.currentTimeMillis();
			returnValue = timeStampNow - startPlayingTs;
		}
		
		return returnValue; 
	}
	
}
