/*
 * Loads the narration voice list through the DataObservable subscription mechanism. The provider
 * is built from the context, the stored language and the narration description service. The
 * language overload stores the language in a field before subscribing, so a provider created
 * afterwards reads it. The two-argument overload uses whatever language was stored last, or null
 * if none was ever set.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.google.inject.Inject;

import java.util.List;

/**
 * The Class DefaultGetNarrationVoicesObservable is default implementation of
 * {@link GetNarrationVoicesObservable}.
 */
public class DefaultGetNarrationVoicesObservable extends
    DataObservable<List<NarrationDescription>> implements GetNarrationVoicesObservable {

    /** Current application context. */
    private Context context;

    /** Current narration description service. */
    private NarrationDescriptionService narrationDescriptionService;

    /** Voices language. */
    private String language;

    /**
     * Instantiates a new default get narration voices observable.
     * 
     * @param context the context
     * @param narrationDescriptionService the narration description service
     */
    @Inject
    public DefaultGetNarrationVoicesObservable(Context context,
        NarrationDescriptionService narrationDescriptionService) {
        this.context = context;
        this.narrationDescriptionService = narrationDescriptionService;
    }

    @Override
    public Disposable retrieveNarrationVoices(boolean usePagedActions,
            Observer<List<NarrationDescription>> handler) {
        // usePagedActions is passed straight through as subscribe's second argument.
        return subscribe(handler, usePagedActions);
    }

    @Override
    public Disposable retrieveNarrationVoices(boolean usePagedActions,
            Observer<List<NarrationDescription>> handler, String language) {
        // The field stays set, so later calls without a language keep using this one.
        this.language = language;
        return retrieveNarrationVoices(usePagedActions, handler);
    }

    @Override
    protected AbstractDataProvider<List<NarrationDescription>> createDataProvider(
            final DataProviderListener<List<NarrationDescription>> dataListener) {
        // A new provider is made on each call and takes the language current at that moment.
        return new NarrationVoicesDataProvider(
            context, dataListener, false, language, narrationDescriptionService);
    }
}
