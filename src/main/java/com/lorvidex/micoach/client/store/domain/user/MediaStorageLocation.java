package com.lorvidex.micoach.client.store.domain.user;

/**
 * Where the narration and media files are kept.
 */
public enum MediaStorageLocation {
    UNSPECIFIED(0),
    INTERNAL(1),
    EXTERNAL(2);

    private final int value;

    MediaStorageLocation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
