package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

import java.util.List;

/**
 * The Interface GetNarrationVoicesObservable for loading the narration voices list.
 */
public interface GetNarrationVoicesObservable {

    /**
     * Retrieve narration voices.
     *
     * @param usePagedAction the use paged action
     * @param handler the handler
     * @return disposable
     */
    public Disposable retrieveNarrationVoices(final boolean usePagedAction,
            final Observer<List<NarrationDescription>> handler);

    /**
     * Retrieve narration voices by language code.
     *
     * @param usePagedAction the use paged action
     * @param handler the handler
     * @param language the language information
     * @return disposable
     */
    public Disposable retrieveNarrationVoices(final boolean usePagedAction,
        final Observer<List<NarrationDescription>> handler, final String language);

}
