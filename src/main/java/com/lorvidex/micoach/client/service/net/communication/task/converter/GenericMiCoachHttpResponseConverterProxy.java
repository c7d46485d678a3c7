package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Binds a {@link MiCoachMessageConverter} to the task that runs the request: every call is passed
 * to the wrapped converter, and the read progress it reports goes to the task, which turns it into
 * progress of the task and stops the read once the task is cancelled.
 * 
 * @param <T>
 *            the result read
 */
public class GenericMiCoachHttpResponseConverterProxy<T extends ServerCommunicationTaskResult> implements
        MiCoachMessageConverter<T> {

    private final MiCoachMessageConverter<T> converter;

    private final AbstractServerCommunicationTask<T> task;

    /**
     * @param converter
     *            the converter to wrap; its progress is reported to this proxy from now on
     * @param task
     *            the task the progress is passed to
     */
    public GenericMiCoachHttpResponseConverterProxy(MiCoachMessageConverter<T> converter,
            AbstractServerCommunicationTask<T> task) {
        this.converter = converter;
        this.task = task;
        converter.setParentConverter(this);
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return converter.canRead(clazz, mediaType);
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return converter.canWrite(clazz, mediaType);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return converter.getSupportedMediaTypes();
    }

    @Override
    public T read(Class<? extends T> clazz, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
        return converter.read(clazz, inputMessage);
    }

    @Override
    public void write(T t, MediaType contentType, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        converter.write(t, contentType, outputMessage);
    }

    @Override
    public void onRead(long totalLength, long currentPosition, long progress) {
        task.onRead(totalLength, currentPosition, progress);
    }

    @Override
    public void setParentConverter(MiCoachMessageConverter<T> parentConverter) {
        // The parent of a proxy is always its task.
    }
}
