/*
 * Narrates congratulations as two well-done phrases with a silence between. The base class picks
 * one id from TriggerManager.WELLDONE_PHRASES at random and loads it, then onPhraseListFound
 * appends the SI_SILENCE_200MS phrase and a second pick from the same set, which can be the same
 * phrase.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.utils.UtilsVector;

import java.util.Arrays;
import java.util.List;

/**
 * Descriptor for workout congratulations trigger.
 */
public class WorkoutCongratulationTriggeringStrategy extends AbstractTriggeringStrategy {
    
    private static final Trigger TRIGGER_CONSTANT = Trigger.TRIGGER_WORKOUT_CONGRATS;
    private static final SteveIndex[] PHRASE_IDS = TriggerManager.WELLDONE_PHRASES;

    /**
     * Creates new instance of {@link WorkoutCongratulationTriggeringStrategy}
     */
    public WorkoutCongratulationTriggeringStrategy() {
        super(TRIGGER_CONSTANT, PHRASE_IDS);
    }

    @Override
    protected void onPhraseListFound(TriggerManagerData data, Trigger trigger,
            List<NarrationPhraseObject> result) throws DataAccessException {
        NarrationService dao = getNarrationService();
        // Unlike the workout-complete strategy, no completion-state check guards this, so the
        // second phrase is added whenever the service returns a non-null list.
        List<NarrationPhraseObject> niceJob = dao.getRandomPhraseList(Arrays.asList(TriggerManager.WELLDONE_PHRASES));
        if (niceJob != null) {
            List<NarrationPhraseObject> tmpData = dao.getPhraseList(SteveIndex.SI_SILENCE_200MS);
            // Both lists go onto the base class's result in place; a DataAccessException here is
            // caught in the base getPhraseList, which still returns whatever result holds by then.
            UtilsVector.appendList(result, tmpData);
            UtilsVector.appendList(result, niceJob);
        }
    }
    
}
