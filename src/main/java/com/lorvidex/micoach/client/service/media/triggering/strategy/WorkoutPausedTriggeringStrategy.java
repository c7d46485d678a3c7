package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

import java.util.List;

/**
 * Strategy for the Workout Paused event: says the workout paused phrase.
 */
public class WorkoutPausedTriggeringStrategy extends AbstractTriggeringStrategy {

    public WorkoutPausedTriggeringStrategy() {
        super(Trigger.WORKOUT_PAUSED, SteveIndex.SI_WORKOUT_PAUSED);
    }

    @Override
    protected void onPhraseListFound(TriggerManagerData data, Trigger trigger, List<NarrationPhraseObject> result) {
        // the phrase is said as it is
    }
}
