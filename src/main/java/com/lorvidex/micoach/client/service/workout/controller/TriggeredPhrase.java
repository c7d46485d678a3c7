package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

import java.util.List;

/**
 * A phrase together with the trigger that caused it.
 */
public class TriggeredPhrase {

    private Trigger trigger;

    private PhraseDto phrase;

    public TriggeredPhrase() {
    }

    public TriggeredPhrase(Trigger trigger, PhraseDto phrase) {
        this.trigger = trigger;
        this.phrase = phrase;
    }

    /**
     * Wraps a bare phrase list, which has no phrase id of its own.
     */
    public TriggeredPhrase(Trigger trigger, List<NarrationPhraseObject> phraseList) {
        this(trigger, new PhraseDto(SteveIndex.UNKNOWN, phraseList));
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public PhraseDto getPhrase() {
        return phrase;
    }

    public void setPhrase(PhraseDto phrase) {
        this.phrase = phrase;
    }

    /**
     * @return the phrase objects, or null when no phrase is set
     */
    public List<NarrationPhraseObject> getPhraseList() {
        return phrase != null ? phrase.getPhrase() : null;
    }

    /**
     * True when there is no phrase or it has nothing to say.
     */
    public boolean isEmpty() {
        List<NarrationPhraseObject> list = getPhraseList();
        return list == null || list.isEmpty();
    }

    @Override
    public String toString() {
        return "TriggeredPhrase[" + trigger + ", " + getPhraseList() + "]";
    }
}
