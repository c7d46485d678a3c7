package com.lorvidex.micoach.client.service.coaching;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

import java.util.List;

/**
 * Looks up narration phrases and fills their placeholders (stat values, zone colors).
 */
public interface PhraseManager {

	PhraseDto getPhrase(SteveIndex phraseIdx);

	/**
	 * Never throws: a failed lookup gives an empty list.
	 */
	List<NarrationPhraseObject> getPhraseListNoThrow(SteveIndex phraseIdx);

	void substituteStatValueInPhrase(PhraseDto phrase, int phraseValue, int newPhraseValue, Object value,
			boolean useMetricUnits);

	void substituteZoneColorInPhrase(PhraseDto phrase, int phraseValue, int zoneColor,
			boolean useSpecialRussianColorPhrase);

	NarrationPhraseObject getAfterStatPhrase(List<NarrationPhraseObject> phraseList, int position,
			NarrationPhraseObject phrase);

	void removePhraseObject(List<NarrationPhraseObject> phraseList, NarrationPhraseObject.PhraseType targetType,
			int targetValue);
}
