package com.lorvidex.micoach.client.service.net;

import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;

/**
 * Exposes sync stores used in communication layer.
 * 
 */
public interface SyncStoreProvider {

	/**
	 * @return the narrationDescriptionService
	 */
	NarrationDescriptionService getNarrationDescriptionService();

	/**
	 * @return the narrationService
	 */
	NarrationService getNarrationService();

	/**
	 * Refreshes narration store.
	 */
	void refreshNarrationStore();

}
