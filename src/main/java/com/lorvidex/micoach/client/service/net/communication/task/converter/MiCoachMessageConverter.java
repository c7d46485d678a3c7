package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import org.springframework.http.converter.HttpMessageConverter;

/**
 * Converter of the app's own server answers. It reports the read progress to a listener, the
 * parent converter, which finally passes it to the running task.
 * 
 * @param <T>
 *            the result read
 */
public interface MiCoachMessageConverter<T extends ServerCommunicationTaskResult> extends HttpMessageConverter<T> {

    /**
     * Called while the answer is read.
     * 
     * @param totalLength
     *            bytes read so far
     * @param currentPosition
     *            bytes read by the last step
     * @param progress
     *            read progress in percent
     */
    void onRead(long totalLength, long currentPosition, long progress);

    /**
     * @param parentConverter
     *            the converter the read progress is passed to
     */
    void setParentConverter(MiCoachMessageConverter<T> parentConverter);
}
