/*
 * Loads narration phrase lists by index through a narration service and then rewrites them in
 * place for playback. getPhrase wraps the list fetched by getPhraseListNoThrow, which gives an
 * empty list for UNKNOWN or when data access fails. The substitution methods change the phrase
 * objects in place. Stat placeholders get a value. Unit entries tied to that stat get a metric or
 * imperial choice. Zone-colour placeholders are swapped for a colour phrase's objects or, when no
 * colour phrase is found, removed together with their units.
 */
package com.lorvidex.micoach.client.service.media.narration.phrase;

import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Default Phrase Manager
 */
public class DefaultPhraseManager implements PhraseManager {

	@Inject
	private NarrationServiceProvider narrationServiceProvider;

	/** Logger */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public PhraseDto getPhrase(SteveIndex phraseIdx) {
		return new PhraseDto(phraseIdx, getPhraseListNoThrow(phraseIdx));
	}

	@Override
	public List<NarrationPhraseObject> getPhraseListNoThrow(SteveIndex phraseIdx) {
		// A service is asked of the provider on every call.
		NarrationService narrationService = narrationServiceProvider.get();

		// Starts as an empty list so that UNKNOWN indexes and failed lookups both return an empty
		// list.
		List<NarrationPhraseObject> phraseList = new ArrayList<NarrationPhraseObject>();

		try {
			if (!SteveIndex.UNKNOWN.equals(phraseIdx)) {
				phraseList = narrationService.getPhraseList(phraseIdx);
			}

		} catch (DataAccessException e) {
			// The failure is logged at debug level and swallowed, so callers cannot tell a failed
			// lookup from an empty phrase.
			logger.debug("Error getting phrase list.", e);
		}

		return phraseList;
	}

	@Override
	public void substituteStatValueInPhrase(PhraseDto phrase, int phraseValue, int newPhraseValue, Object value,
			boolean useMetricUnits) {

		List<NarrationPhraseObject> phraseList = phrase.getPhrase();

		// Matching objects are edited in place, and the list length does not change.
		for (int i = 0; i < phraseList.size(); i++) {
			NarrationPhraseObject nextObj = phraseList.get(i);

			// A stat placeholder whose object value equals phraseValue gets the actual value and
			// is renumbered to newPhraseValue; PhraseFactory, for example, turns stat 3 into stat
			// 10 for speed.
			if (NarrationPhraseObject.PhraseType.WORKOUT_STAT.equals(nextObj.getObjectType())
					&& nextObj.getObjectValue() == phraseValue) {
				// substitute number value of the statistic and actual value
				nextObj.setObjectStatValue(value);
				nextObj.setObjectValue(newPhraseValue);

			} else if (NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS.equals(nextObj.getObjectType())) {
				// For a unit entry, the stat value holds the number of the stat it belongs to. An
				// entry tied to phraseValue gets 1 or 2 as its value and is re-tied to
				// newPhraseValue, so it still matches the renumbered stat.
				final Integer woType = (Integer) nextObj.getObjectStatValue();
				if (woType != null && woType == phraseValue) {
					// substitute units - metric (1) or imperial (2)
					nextObj.setObjectValue(useMetricUnits ? 1 : 2);
					nextObj.setObjectStatValue(newPhraseValue);
				}
			}
		}
	}

	@Override
	public void substituteZoneColorInPhrase(PhraseDto phrase, int phraseValue, int zoneColor,
			boolean useSpecialRussianColorPhrase) {
		List<NarrationPhraseObject> phraseList = phrase.getPhrase();

		// get zone color phrase
		List<NarrationPhraseObject> colorPhrase = null;
		// Colours 1 to 4 pick the blue, green, yellow or red phrase, each with its own index when
		// useSpecialRussianColorPhrase is set. Any other colour leaves colorPhrase null.
		switch (zoneColor) {
		case 1:
			colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_BLUE_ZONE_RUSSIAN_SPECIAL
					: SteveIndex.SI_BLUE_ZONE);
			break;

		case 2:
			colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_GREEN_ZONE_RUSSIAN_SPECIAL
					: SteveIndex.SI_GREEN_ZONE);
			break;

		case 3:
			colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_YELLOW_ZONE_RUSSIAN_SPECIAL
					: SteveIndex.SI_YELLOW_ZONE);
			break;

		case 4:
			colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_RED_ZONE_RUSSIAN_SPECIAL
					: SteveIndex.SI_RED_ZONE);
			break;

		default:
			logger.debug("Got invalid zone color for substitution.");

		}

		if (colorPhrase != null) {
			// replace placeholder for zone color
			int i = 0;
			// The index moves past the objects just put in, so a colour phrase that itself holds a
			// matching placeholder is not replaced again. If the colour phrase is empty, the index
			// stays put and the object that moved into place is checked next.
			while (i < phraseList.size()) {
				NarrationPhraseObject nextPhrase = phraseList.get(i);

				if (NarrationPhraseObject.PhraseType.WORKOUT_STAT.equals(nextPhrase.getObjectType())
						&& nextPhrase.getObjectValue() == phraseValue) {

					// A following unit entry tied to the same stat is replaced together with the
					// placeholder, which is why the count passed below is 2 instead of 1.
					NarrationPhraseObject afterStatPhrase = getAfterStatPhrase(phraseList, i, nextPhrase);

					UtilsVector.replaceList(phraseList, i, afterStatPhrase != null ? 2 : 1, colorPhrase);

					// skip what was inserted
					i += colorPhrase.size();

				} else {
					i++;
				}
			}

		} else {
			// remove placeholder for zone color if no replacement was found
			removePhraseObject(phraseList, NarrationPhraseObject.PhraseType.WORKOUT_STAT, phraseValue);
			// Unit entries whose stat value equals phraseValue are dropped too.
			// Integer.valueOf(...).equals gives false for a null stat value rather than unboxing
			// it.
			int i = 0;
			while (i < phraseList.size()) {
				NarrationPhraseObject nextObj = phraseList.get(i);
				if (NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS.equals(nextObj.getObjectType())
						&& Integer.valueOf(phraseValue).equals(nextObj.getObjectStatValue())) {
					phraseList.remove(i);
				} else {
					i++;
				}
			}

		}
	}

	@Override
	public NarrationPhraseObject getAfterStatPhrase(List<NarrationPhraseObject> phraseList, int position,
			NarrationPhraseObject phrase) {
		NarrationPhraseObject afterStatPhrase = null;

		// Only the next object is checked. Null comes back at the end of the list, or when that
		// object is not a unit entry whose stat value equals the stat's object value; for example,
		// stat 3 followed by a unit entry with stat value 3 is kept.
		if (position + 1 < phraseList.size()) {
			afterStatPhrase = phraseList.get(position + 1);
			if (NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS.equals(afterStatPhrase.getObjectType())) {
				int unitWOValue = ((Integer) afterStatPhrase.getObjectStatValue()).intValue();
				if (unitWOValue != phrase.getObjectValue()) {
					afterStatPhrase = null;
				}
			} else {
				afterStatPhrase = null;
			}
		}

		return afterStatPhrase;
	}

	@Override
	public void removePhraseObject(List<NarrationPhraseObject> phraseList, NarrationPhraseObject.PhraseType targetType,
			int targetValue) {
		int i = 0;

		// The index moves on only when nothing was removed, so the element that shifts into
		// position i is examined next.
		while (i < phraseList.size()) {
			NarrationPhraseObject nextObj = phraseList.get(i);
			if (targetType.equals(nextObj.getObjectType()) && nextObj.getObjectValue() == targetValue) {
				phraseList.remove(nextObj);
			} else {
				i++;
			}
		}
	}
}
