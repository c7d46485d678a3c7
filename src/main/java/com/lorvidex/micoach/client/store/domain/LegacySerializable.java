package com.lorvidex.micoach.client.store.domain;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object that can be written to and read back from the legacy binary store files.
 */
public interface LegacySerializable {

    /**
     * Writes the object's fields to the stream.
     */
    void serialize(DataOutputStream dos) throws IOException;

    /**
     * Reads the object's fields from the stream, in the order serialize wrote them.
     */
    void unserialize(DataInputStream dis) throws IOException;
}
