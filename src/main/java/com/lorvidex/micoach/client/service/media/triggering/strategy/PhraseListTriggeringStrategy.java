package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;

import java.util.List;

/**
 * Builds the phrase list spoken for a trigger.
 */
public interface PhraseListTriggeringStrategy {

    /**
     * @return the phrases to say, or null when there is nothing to say
     */
    List<NarrationPhraseObject> getPhraseList(TriggerManagerData data, Trigger trigger);

    boolean supportsTrigger(Trigger trigger);
}
