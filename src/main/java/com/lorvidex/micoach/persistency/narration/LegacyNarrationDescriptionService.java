/*
 * Answers narration description queries from the legacy list store rather than a database. Name,
 * language and update-time lookups are forwarded to the store by narration id. A lookup of the
 * whole description scans the store's object list. File URL and per-language listing return null
 * in this implementation.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.legacy.NarrationDescriptionListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.google.inject.Inject;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LegacyNarrationDescriptionService extends LegacyEntityListService<NarrationDescription> implements
		NarrationDescriptionService {

	/**
	 * The same store handed to the superclass, kept here under its own type for the
	 * narration-specific lookups.
	 */
	private NarrationDescriptionListStore parentStore;

	@Inject
	public LegacyNarrationDescriptionService(NarrationDescriptionListStore parentStore) {
		super(parentStore);
		this.parentStore = parentStore;
	}

	@Override
	public String findLanguage(int id) {
		return parentStore.getNarrationLanguageFromNarrationID(id);
	}

	@Override
	public String findName(int id) {
		return parentStore.getNarrationNameFromNarrationID(id);
	}

	@Override
	public NarrationDescription findNarrationDescriptionById(int id) {
		List<NarrationDescription> objectList = parentStore.getObjectList();
		Iterator<NarrationDescription> iterator = objectList.iterator();

		NarrationDescription result = null;
		// Linear scan that stops at the first element whose narration id matches. Returns null
		// when none matches or the list is empty.
		while (result == null && iterator.hasNext()) {
			NarrationDescription next = iterator.next();
			if (next.getNarrationId() == id) {
				result = next;
			}
		}

		return result;
	}

	@Override
	public Date findUpdateTime(int id) {
		return parentStore.getNarrationUpdateTimeFromNarrationID(id);
	}

	@Override
	public String findFileUrl(int narrationId) {
		return null;
	}

	@Override
	public List<NarrationDescription> findNarrations(String language) {
		return null;
	}

}
