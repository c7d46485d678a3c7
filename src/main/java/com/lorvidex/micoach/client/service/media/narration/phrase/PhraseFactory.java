/*
 * Builds coaching cue phrases for slowing down, speeding up, maintaining and reaching a target
 * from the trigger state. Each cue has a table of phrase indexes read by position: pace with zone,
 * pace without zone, speed, and (for maintain and achieved) speed without zone. In zone variants,
 * stat placeholder 3 is replaced by the colour of the user's target zone, which the user profile
 * gives from heart rate or speed. Non-zone speed-up and slow-down phrases instead get the target
 * value filled into stat 3.
 */
package com.lorvidex.micoach.client.service.media.narration.phrase;

import android.content.Context;

import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import roboguice.inject.ContextScopedProvider;

public class PhraseFactory {
	/**
	 * The slow-down and speed-up tables have three entries, and entries 0 and 2 name the same
	 * phrase. Entry 2 serves speed display whether or not zones are narrated.
	 */
	private static final SteveIndex[] SLOW_DOWN_SI = { SteveIndex.SI_SLOW_DOWN_TO_SPEED,
			SteveIndex.SI_SLOW_DOWN_TO_TARGET, SteveIndex.SI_SLOW_DOWN_TO_SPEED };
	private static final SteveIndex[] SPEED_UP_SI = { SteveIndex.SI_SPEED_UP_TO_SPEED,
			SteveIndex.SI_SPEED_UP_TO_TARGET, SteveIndex.SI_SPEED_UP_TO_SPEED, };
	/**
	 * Four entries read by createPhraseForSteveIndex. Entries 0 and 2 are the same zone phrase,
	 * used for pace and for speed.
	 */
	private static final SteveIndex[] ACHIEVED_SI = { SteveIndex.SI_ZONE_ACHIEVED,
			SteveIndex.SI_TARGET_PACE_ACHIEVED, SteveIndex.SI_ZONE_ACHIEVED, SteveIndex.SI_SPEED_ACHIEVED, };

	private static final SteveIndex[] MAINTAIN_SI = { SteveIndex.SI_MAINTAIN_ZONE,
			SteveIndex.SI_MAINTAIN_TARGET_PACE, SteveIndex.SI_MAINTAIN_ZONE, SteveIndex.SI_MAINTAIN_TARGET_SPEED, };

	@Inject
	private Context context;

	@Inject
	private PhraseManager phraseManager;

	@Inject
	private ContextScopedProvider<UserProfileService> userProfileServiceProvider;

	public PhraseDto createSlowDownPhrase(final TriggerManagerData state, float targetValue) {
		return createSpeedupSlowdownPhrase(state, targetValue, false);
	}

	public PhraseDto createSpeedUpPhrase(final TriggerManagerData state, float targetValue) {
		return createSpeedupSlowdownPhrase(state, targetValue, true);
	}

	public PhraseDto createMaintainPhrase(final TriggerManagerData state) {
		return createPhraseForSteveIndex(state, MAINTAIN_SI);
	}

	public PhraseDto createAchievedPhrase(final TriggerManagerData state) {
		return createPhraseForSteveIndex(state, ACHIEVED_SI);
	}

	private PhraseDto createSpeedupSlowdownPhrase(final TriggerManagerData state, float targetValue,
			boolean isSpeedup) {
		PhraseDto phraseDto;
		SteveIndex[] phrases;

		if (isSpeedup) {
			phrases = SPEED_UP_SI;
		} else {
			phrases = SLOW_DOWN_SI;
		}

		if (state.isDisplayIsPace()) {
			if (state.isUseZoneNarration()) {
				phraseDto = createPhraseWithZone(state, phrases[0]);
			} else {
				phraseDto = createPhraseWithoutZone(phrases[1]);

				// Stat 3 keeps its number and is filled with targetValue, with units chosen by the
				// metric setting.
				phraseManager.substituteStatValueInPhrase(phraseDto, 3, 3, targetValue, state.isUseMetricUnits());
			}
		} else { // Display is Speed (kph, mph)
			// On speed display, entry 2 is used in both cases; only the substitution differs.
			phraseDto = phraseManager.getPhrase(phrases[2]);
			if (state.isUseZoneNarration()) {
				addTargetZoneColorPhrase(phraseDto, state);
			} else {
				// Stat 3 is renumbered to 10 and filled with the target speed after
				// UtilsMath.round(..., 1). Any unit entry tied to 3 is re-tied to 10.
				phraseManager.substituteStatValueInPhrase(phraseDto, 3, 10,
						UtilsMath.round(state.getTargetSpeed(), 1), state.isUseMetricUnits());
			}
		}

		return phraseDto;
	}

	private PhraseDto createPhraseWithoutZone(SteveIndex speedNoZoneSi) {
		return phraseManager.getPhrase(speedNoZoneSi);
	}

	private PhraseDto createPhraseWithZone(final TriggerManagerData state, SteveIndex speedWithZoneSi) {
		PhraseDto phrase = phraseManager.getPhrase(speedWithZoneSi);
		addTargetZoneColorPhrase(phrase, state);
		return phrase;
	}

	private void addTargetZoneColorPhrase(PhraseDto phrase, final TriggerManagerData state) {
		int narrZoneColor;
		// The profile service is fetched for the injected context on every call.
		final UserProfileService userProfileService = userProfileServiceProvider.get(context);
		// When coaching is to a heart-rate monitor, the lower maintain bound, truncated to an int,
		// is passed as a heart rate. Otherwise getTargetSpeedIn1000MetersPerSec picks the colour.
		if (state.isWorkoutCoachedToHrm()) {
			narrZoneColor = userProfileService.getZoneColorForHeartRate((int) state.getSpeedMaintainLowerBound());
		} else {
			narrZoneColor = userProfileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec());
		}
		// Placeholder 3 is the zone slot, and the special Russian colour phrases are never asked
		// for here. A colour outside 1 to 4 makes the placeholder and its units vanish.
		phraseManager.substituteZoneColorInPhrase(phrase, 3, narrZoneColor, false);
	}

	/**
	 * The display mode and the zone setting together choose one of four table positions. For
	 * example, speed display without zone narration uses entry 3.
	 */
	private PhraseDto createPhraseForSteveIndex(final TriggerManagerData state, SteveIndex[] steveIndexes) {
		PhraseDto phraseDto;

		if (state.isDisplayIsPace()) {
			if (state.isUseZoneNarration()) {
				phraseDto = createPhraseWithZone(state, steveIndexes[0]);
			} else {
				phraseDto = createPhraseWithoutZone(steveIndexes[1]);
			}

		} else { // Display is Speed (kph, mph)
			if (state.isUseZoneNarration()) {
				phraseDto = createPhraseWithZone(state, steveIndexes[2]);
			} else {
				phraseDto = createPhraseWithoutZone(steveIndexes[3]);
			}
		}
		return phraseDto;
	}
}
