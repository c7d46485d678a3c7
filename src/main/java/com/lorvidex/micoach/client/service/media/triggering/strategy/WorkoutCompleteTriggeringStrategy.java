/*
 * Narrates the workout-complete phrase and, when the workout completion state equals 4, appends
 * the SI_SILENCE_200MS phrase and then one picked through getRandomPhraseList from
 * TriggerManager.WELLDONE_PHRASES. The base class fetches the single SI_WORKOUT_COMPLETE phrase;
 * onPhraseListFound only extends that list in place.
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
 * Strategy for Workout Complete event.
 */
public class WorkoutCompleteTriggeringStrategy extends AbstractTriggeringStrategy {

    private static final Trigger TRIGGER_CONSTANT = Trigger.WORKOUT_COMPLETE;
    private static final SteveIndex PHRASE_ID = SteveIndex.SI_WORKOUT_COMPLETE;
    
    /**
     * Creates new instance of {@link WorkoutCompleteTriggeringStrategy}
     */
    public WorkoutCompleteTriggeringStrategy() {
        super(TRIGGER_CONSTANT, PHRASE_ID);
    }

    @Override
    protected void onPhraseListFound(TriggerManagerData data, Trigger trigger,
            List<NarrationPhraseObject> result) throws DataAccessException {
        createPhraseList(data, result);
    }

    /**
     * Appends in place to the list the base class fetched, so the base getPhraseList returns the
     * extended list; any other state leaves niceJob null and the list unchanged.
     */
    private void createPhraseList(TriggerManagerData data, List<NarrationPhraseObject> result)
            throws DataAccessException {
        List<NarrationPhraseObject> niceJob = null;
        NarrationService dao = getNarrationService();
        // completion state 4 adds a "well done" phrase after the workout complete narration
        if (data.getWorkoutCompletionState() == 4) {
            niceJob = dao.getRandomPhraseList(Arrays.asList(TriggerManager.WELLDONE_PHRASES));
        }

        // Also skips the append if the service returns null for the well-done pick.
        if (niceJob != null) {
            List<NarrationPhraseObject> tmpData = dao.getPhraseList(SteveIndex.SI_SILENCE_200MS);
            // Silence goes first so a pause separates the completion phrase from the praise.
            UtilsVector.appendList(result, tmpData);
            UtilsVector.appendList(result, niceJob);
        }
    }
    
}
