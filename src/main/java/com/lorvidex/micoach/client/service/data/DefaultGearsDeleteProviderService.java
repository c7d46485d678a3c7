/*
 * Guice-built factory that creates a new GearsDeleteObservable for a gear id on each call. It
 * passes along the injected gear service, so deletions act on the shared gear data.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.google.inject.Inject;

public class DefaultGearsDeleteProviderService implements GearsDeleteProviderService{
	
	private final GearsProviderService gearsProviderService;
	private final Context context;
	
	@Inject
	public DefaultGearsDeleteProviderService(Context context, GearsProviderService gearsProviderService) {		
		this.gearsProviderService = gearsProviderService;
		this.context = context;
	}

	@Override
	public GearsDeleteObservable createObserver(int gearsId) {
		return new GearsDeleteObservable(context, gearsId, gearsProviderService);
	}

}
