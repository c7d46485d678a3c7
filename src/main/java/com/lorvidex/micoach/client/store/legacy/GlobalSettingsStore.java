/*
 * Keeps one GlobalSettings object in global_settings.dat as a Guice singleton. The store starts
 * from GlobalSettings.getDefault(), and each load reads the file into another getDefault()
 * instance.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * The store class for the global settings.
 */
@Singleton
@Deprecated
public class GlobalSettingsStore extends GenericObjectStore {

	private static final String DEFAULT_STORE_NAME = "global_settings.dat";

	@Inject
	public GlobalSettingsStore(FilePathProvider client) {
		super(client, DEFAULT_STORE_NAME, GlobalSettings.getDefault());
	}

	@Override
	public LegacySerializable createObject() {
		return GlobalSettings.getDefault();
	}

}
