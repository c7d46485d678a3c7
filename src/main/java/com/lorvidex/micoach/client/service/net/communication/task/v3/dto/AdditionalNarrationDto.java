/*
 * Carries a narration phrase ID paired with a time offset, both plain ints that read 0 until set;
 * nothing here checks their range or units.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

public class AdditionalNarrationDto {

    private int narrationPhraseID;
    private int narrationTimeOffset;

    public int getNarrationPhraseID() {
        return narrationPhraseID;
    }

    public void setNarrationPhraseID(int narrationPhraseID) {
        this.narrationPhraseID = narrationPhraseID;
    }

    public int getNarrationTimeOffset() {
        return narrationTimeOffset;
    }

    public void setNarrationTimeOffset(int narrationTimeOffset) {
        this.narrationTimeOffset = narrationTimeOffset;
    }
}
