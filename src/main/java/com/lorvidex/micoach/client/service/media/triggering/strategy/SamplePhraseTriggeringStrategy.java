package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

/**
 * Strategy for the sample phrase, played to let the user hear the selected voice: the welcome
 * phrase, a short pause and the start prompt.
 */
public class SamplePhraseTriggeringStrategy extends AbstractTriggeringStrategy {

    public SamplePhraseTriggeringStrategy() {
        super(Trigger.SAMPLE_PHRASE, SteveIndex.SI_WELCOME_TO_MICOACH);
    }

    @Override
    protected void onPhraseListFound(TriggerManagerData data, Trigger trigger, List<NarrationPhraseObject> result)
            throws DataAccessException {
        result.addAll(getNarrationService().getPhraseList(SteveIndex.SI_SILENCE_500MS));
        result.addAll(getNarrationService().getPhraseList(SteveIndex.SI_LETS_GET_STARTED));
    }
}
