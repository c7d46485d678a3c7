package com.lorvidex.micoach.client.service.media.narration.que;

import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.google.inject.Singleton;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Wraps triggered phrases for the audio queue, giving each a new queue id.
 */
@Singleton
public class QueuedPhraseFactory {

    private final AtomicLong nextQueueId = new AtomicLong();

    public QueuedPhrase createQueuedPhrase(TriggeredPhrase phrase, int triggerPriority) {
        return new QueuedPhrase(nextQueueId.incrementAndGet(), phrase, triggerPriority);
    }
}
