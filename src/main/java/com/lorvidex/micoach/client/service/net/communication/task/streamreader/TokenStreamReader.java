package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;

import java.io.IOException;

/**
 * Reads one object from a tab-separated answer of the legacy server.
 * 
 * @param <T>
 *            the object read
 */
public interface TokenStreamReader<T> {

    /**
     * Reads the fields of one object, in stream order.
     * 
     * @param tokenizer
     *            the stream
     * @param target
     *            the object to fill; readers that build their own result may get null
     * @param isHistoric
     *            true for the shorter layout of history records
     * @return the object read
     * @throws IOException
     *             on a read failure, a {@link com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException}
     *             at the end of the stream
     */
    T read(StreamTabTokenizer tokenizer, T target, boolean isHistoric) throws IOException;
}
