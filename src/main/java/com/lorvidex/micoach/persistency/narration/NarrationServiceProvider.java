/*
 * Singleton holder that creates one NarrationService on the first get and keeps it until reset, so
 * the next get builds a fresh instance.
 */
package com.lorvidex.micoach.persistency.narration;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

@Singleton
public class NarrationServiceProvider {

	private NarrationService instance;

	@Inject
	private Provider<NarrationService> provider;

	public synchronized NarrationService get() {
		if (instance == null) {
			instance = provider.get();
		}

		return instance;
	}

	public synchronized void reset() {
		instance = null;
	}
}
