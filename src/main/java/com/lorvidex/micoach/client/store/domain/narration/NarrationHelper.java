/*
 * Picks a default narration: the first entry, in list order, whose id is one of the thirteen
 * standard male voices in NarrationIds. Returns null when none matches or the list is empty, and a
 * null list throws.
 */
package com.lorvidex.micoach.client.store.domain.narration;

import java.util.List;

public class NarrationHelper {

	public static NarrationDescription getDefaultNarration(final List<NarrationDescription> narrations) {
		NarrationDescription returnValue = null;
		for (NarrationDescription narration : narrations) {
			int id = narration.getNarrationId();
			// For ids [1016, 1004, 1003], the first two are skipped and the 1003 entry is
			// returned.
			if (id == NarrationIds.ENGLISH_UK_MALE ||
					id == NarrationIds.ENGLISH_US_MALE ||
					id == NarrationIds.FRENCH_MALE ||
					id == NarrationIds.GERMAN_MALE ||
					id == NarrationIds.SPANISH_MALE ||
					id == NarrationIds.PORTUGUESE_MALE ||
					id == NarrationIds.ITALIAN_MALE ||
					id == NarrationIds.CANTONESE_MALE ||
					id == NarrationIds.TAIWANESE_MALE ||
					id == NarrationIds.JAPANESE_MALE ||
					id == NarrationIds.KOREAN_MALE ||
					id == NarrationIds.RUSSIAN_MALE ||
					id == NarrationIds.MANDARIN_MALE) {
				returnValue = narration;
				break;
			}
		}
		return returnValue;
	}
	
}
