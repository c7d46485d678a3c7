package com.lorvidex.micoach.client.store.domain.narration;

import java.util.List;

/**
 * A narration phrase: its id and the parts it is said with.
 */
public class PhraseDto {

    private final SteveIndex phraseId;

    private List<NarrationPhraseObject> phrase;

    public PhraseDto(SteveIndex phraseId, List<NarrationPhraseObject> phrase) {
        this.phraseId = phraseId;
        this.phrase = phrase;
    }

    public SteveIndex getPhraseId() {
        return phraseId;
    }

    /**
     * @return the parts of the phrase; callers may edit this list
     */
    public List<NarrationPhraseObject> getPhrase() {
        return phrase;
    }

    public void setPhrase(List<NarrationPhraseObject> phrase) {
        this.phrase = phrase;
    }
}
