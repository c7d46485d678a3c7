/*
 * Gives the stream readers protected shortcuts, each forwarding one call unchanged to the
 * StreamTabTokenizer passed in. Every call consumes the next token, so a subclass must call them
 * in exactly the field order of the stream. The class keeps no state and leaves read itself to the
 * subclasses.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;

import java.io.IOException;

/**
 * Base of the stream readers, with shortcuts for reading typed and validated values.
 * 
 * @param <T>
 *            the object read
 */
public abstract class AbstractTokenStreamReader<T> implements TokenStreamReader<T> {

    /**
     * The result is a boxed Integer; assigning it to an int field unboxes it, which throws
     * NullPointerException if the tokenizer returns null.
     */
    protected Integer readInt(StreamTabTokenizer tokenizer) throws IOException {
        return tokenizer.readInt();
    }

    /**
     * Forwards to the tokenizer variant that accepts an empty token; what that variant yields for
     * an empty token is decided there.
     */
    protected Integer readIntSupportsEmptyString(StreamTabTokenizer tokenizer) throws IOException {
        return tokenizer.readIntSupportsEmptyString();
    }

    protected Float readFloat(StreamTabTokenizer tokenizer) throws IOException {
        return tokenizer.readFloat();
    }

    protected Double readDouble(StreamTabTokenizer tokenizer) throws IOException {
        return tokenizer.readDouble();
    }

    protected Long readLong(StreamTabTokenizer tokenizer) throws IOException {
        return tokenizer.readLong();
    }

    /**
     * Reads an int within the inclusive bounds; a null bound is not checked.
     */
    protected Integer readValidateInt(StreamTabTokenizer tokenizer, Integer min, Integer max) throws IOException {
        return tokenizer.readValidateInt(min, max);
    }

    /**
     * Long counterpart of readValidateInt, passed through unchanged; WorkoutReaderDao calls it
     * with 0L and null for start time and duration.
     */
    protected Long readValidateLong(StreamTabTokenizer tokenizer, Long min, Long max) throws IOException {
        return tokenizer.readValidateLong(min, max);
    }

    protected Float readValidateFloat(StreamTabTokenizer tokenizer, Float min, Float max) throws IOException {
        return tokenizer.readValidateFloat(min, max);
    }

    protected Double readValidateDouble(StreamTabTokenizer tokenizer, Double min, Double max) throws IOException {
        return tokenizer.readValidateDouble(min, max);
    }
}
