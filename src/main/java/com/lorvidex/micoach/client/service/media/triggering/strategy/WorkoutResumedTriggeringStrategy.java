package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

import java.util.List;

/**
 * Strategy for the Workout Resumed event: says the workout resumed phrase.
 */
public class WorkoutResumedTriggeringStrategy extends AbstractTriggeringStrategy {

    public WorkoutResumedTriggeringStrategy() {
        super(Trigger.WORKOUT_RESUMED, SteveIndex.SI_WORKOUT_RESUMED);
    }

    @Override
    protected void onPhraseListFound(TriggerManagerData data, Trigger trigger, List<NarrationPhraseObject> result) {
        // the phrase is said as it is
    }
}
