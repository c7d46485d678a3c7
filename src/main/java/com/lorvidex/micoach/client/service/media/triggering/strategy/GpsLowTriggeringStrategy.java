package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.google.inject.Inject;

import java.util.List;

/**
 * Strategy for the GPS low event. Besides the phrase, it records when the warning was issued, so
 * GPS coaching pauses for a while after it.
 */
public class GpsLowTriggeringStrategy extends AbstractTriggeringStrategy {

    @Inject
    private TimeProvider timeProvider;

    public GpsLowTriggeringStrategy() {
        super(Trigger.GPS_LOW, SteveIndex.SI_GPS_LOW);
    }

    @Override
    protected void onPhraseListFound(TriggerManagerData data, Trigger trigger, List<NarrationPhraseObject> result) {
        data.setTimeGPSLowIssued(timeProvider.now());
    }
}
