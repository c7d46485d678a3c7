/*
 * Turns workout triggers into spoken narration: the public calls only post work onto the audio
 * handler, and each posted runnable later asks the triggering strategies for a phrase list built
 * from the shared workout state, looks up its priority, translates it and passes it to the audio
 * manager. The synchronized methods guard only the posting, while the work itself runs afterward
 * on the handler's thread. Triggers are dropped when no audio handler or narration service is
 * present, and failures are logged rather than raised.
 */
package com.lorvidex.micoach.client.service.media.triggering;

import android.os.Handler;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseListTranslator;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.triggering.strategy.TriggeringStrategiesHolder;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This module is responsible for reading the current workout state and making decisions on the
 * order of what to publish
 * 
 */
public class TriggerManager {

	public static final int DELAY_BETWEEN_NARRATIONS = 2500; // milliseconds
	public static final SteveIndex[] WELLDONE_PHRASES = new SteveIndex[] { SteveIndex.SI_GREAT_JOB, SteveIndex.SI_WELL_DONE, SteveIndex.SI_NICE_WORK };

	private static final Logger LOGGER = LoggerFactory.getLogger(TriggerManager.class);

	@Inject
	private TriggerManagerData state;

	@Inject
	private NarrationServiceProvider narrationServiceProvider;

	@Inject
	private TriggeringStrategiesHolder triggeringStrategy;

	@Inject
	private AudioManagerService audioManagerService;

	@Inject
	private TriggerPriorityService priorityService;

	@Inject
	private PhraseListTranslator phraseTranslator;

	/**
	 * With no audio handler the trigger is lost without a log entry.
	 */
	public synchronized void fireTrigger(final Trigger trigger) {
		final Handler audioHandler = audioManagerService.getAudioHandler();
		if (audioHandler != null) {
			audioHandler.post(new Runnable() {
				@Override
				public void run() {
					doFireTrigger(trigger);
				}
			});
		}
	}

	public synchronized void fireTriggers(List<Trigger> triggers) {
		final Handler audioHandler = audioManagerService.getAudioHandler();
		if (audioHandler != null) {
			for (int i = 0; i < triggers.size(); i++) {
				final Trigger trigger = triggers.get(i);
				audioHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						doFireTrigger(trigger);
					}
				}, i * DELAY_BETWEEN_NARRATIONS);
			}
		}
	}

	/**
	 * The service is fetched only to check that one exists; tryFireTrigger does not use it.
	 */
	private void doFireTrigger(Trigger trigger) {
		NarrationService service = narrationServiceProvider.get();
		LOGGER.debug("Trigger: {}", trigger);
		if (service != null) {
			tryFireTrigger(trigger);
		} else {
			LOGGER.warn("No narration service, skip trigger: " + trigger);
		}
	}

	private void tryFireTrigger(Trigger trigger) {
		try {
			List<NarrationPhraseObject> phraseList = triggeringStrategy.getPhraseList(state, trigger);
			// A null or empty list means the strategy has nothing to say for this trigger, so
			// nothing is queued.
			if (phraseList != null && phraseList.size() > 0) {
				int triggerPriority = priorityService.getPriority(trigger, state.isIntervalCoachingOff());
				phraseTranslator.translatePhraseList(phraseList);
				handOffPhraseListToPlay(trigger, phraseList, triggerPriority);
			}
		} catch (Exception e) {
			LOGGER.warn("Error during trigger", e);
		}
	}

	private void handOffPhraseListToPlay(Trigger trigger, List<NarrationPhraseObject> phraseList, int triggerPriority) {
		TriggeredPhrase phrase = new TriggeredPhrase(trigger, phraseList);
		// The same list that was translated is wrapped with its trigger and passed on with the
		// computed priority and the interval coaching flag.
		audioManagerService.getAudioManager().playPhraseList(phrase, triggerPriority, false, state.isIntervalCoachingOff());
	}

}
