package com.lorvidex.micoach.client.util;

import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.google.inject.Inject;

/**
 * Helper for playing coaching feedback.
 */
public class CoachingPlayHelper
{
	/**
	 * Field injection
	 */
	@Inject
	private AudioManagerService audioManagerService;

	/**
	 * Field injection
	 */
	@Inject
	private TriggerManagerData state;
	
	/**
	 * Play coaching
	 * 
	 * @param triggeredPhrase phrase to be played
	 * @param triggerPriority priority
	 * @param isFirstInterval indicator if this is the first interval
	 */
	public void playCoaching(TriggeredPhrase triggeredPhrase, int triggerPriority, boolean isFirstInterval)
	{
		// Nothing plays while coaching is off. In instructional mode, phrases that
		// allowPlayTriggeredPhrase rejects are also dropped.
		if ((!isCoachingOff())
				&& ((!isInstructionalCoaching()) || allowPlayTriggeredPhrase(triggeredPhrase)))
		{
			audioManagerService.getAudioManager().playPhraseList(
					triggeredPhrase, triggerPriority, isFirstInterval,
					state.isIntervalCoachingOff());
		}
	}
	
	/**
	 * Ask if phrase is allowed for play
	 * 
	 * @param currentTriggeredPhrase phrase to be played
	 * @return true if coaching is allowed
	 */
	private boolean allowPlayTriggeredPhrase(
			TriggeredPhrase currentTriggeredPhrase)
	{
		// A null phrase is allowed and passed on to playPhraseList as it is.
		boolean allow = true;

		if (currentTriggeredPhrase != null)
		{
			switch (currentTriggeredPhrase.getTrigger())
			{
			// All pace-target triggers are blocked, so instructional coaching never speaks pace
			// guidance.
			case SPEEDUP_TO_TARGET:
			case SPEEDUP_TO_TARGET_FOR_DURATION:
			case MAINTAIN_PACE_FOR_DURATION:
			case MAINTAIN_TARGET_PACE:
			case SLOWDOWN_TO_TARGET:
			case SLOWDOWN_TO_TARGET_FOR_DURATION:
			case TARGET_PACE_ACHIEVED:
				allow = false;
				break;
			default:
			}
		}

		return allow;
	}

	/** @return true if instructional coaching is selected. */
	private boolean isInstructionalCoaching()
	{
		// The stored coaching state is an int, so it is compared with the enum's value rather than
		// the enum itself.
		return state.getCoachingState() == CoachingMode.INSTRUCTIONAL
				.getValue();
	}

	/** @return true if coaching is off. */
	private boolean isCoachingOff()
	{
		return state.getCoachingState() == CoachingMode.OFF.getValue();
	}
}
