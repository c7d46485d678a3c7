/*
 * Uploads one page of a workout's stored raw event data as an octet-stream body. A WorkoutChunk
 * carries the data service plus the offset and page size. write asks the service for that page as
 * an InputStream and copies it straight into the request body. Only WorkoutChunk is writable, and
 * only octet-stream is advertised.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Writes one page of the recorded data of a workout, as stored, into a multipart upload; the data
 * is streamed from the store, not held in memory.
 */
public class WorkoutChunkConverter implements HttpMessageConverter<WorkoutChunkConverter.WorkoutChunk> {

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return false;
    }

    /**
     * Exact class match only; the media type plays no part.
     */
    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return WorkoutChunk.class.equals(clazz);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return Collections.singletonList(MediaType.APPLICATION_OCTET_STREAM);
    }

    @Override
    public WorkoutChunk read(Class<? extends WorkoutChunk> clazz, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public void write(WorkoutChunk chunk, MediaType contentType, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {
        // The content type is set to octet-stream whatever contentType the caller passed.
        outputMessage.getHeaders().setContentType(MediaType.APPLICATION_OCTET_STREAM);
        InputStream data;
        try {
            // For offset 200 and page size 100, this asks for events 200 to 299.
            data = chunk.dataService.getPagedRawData(chunk.offset, chunk.pageSize);
        } catch (DataAccessException e) {
            // A store failure becomes a ServerCommunicationException with UPLOAD_WORKOUT_ERROR,
            // and initCause keeps the DataAccessException as its cause.
            ServerCommunicationException ex = new ServerCommunicationException(
                    ServerCommunicationErrorCodes.UPLOAD_WORKOUT_ERROR);
            ex.initCause(e);
            throw ex;
        }
        try {
            OutputStream body = outputMessage.getBody();
            // copyLarge copies in buffered steps and counts in a long, so a page over 2 GB still
            // streams without being held in memory.
            IOUtils.copyLarge(data, body);
            body.flush();
        } finally {
            // Closes the page stream whether or not the copy failed. The body belongs to the
            // output message and is left open.
            IOUtils.closeQuietly(data);
        }
    }

    /**
     * A page of the recorded events of a workout.
     */
    public static class WorkoutChunk {

        /**
         * Private, yet read directly by the enclosing converter, since Java lets a class access
         * the private members of its nested classes.
         */
        private final WorkoutDataService dataService;

        private final int offset;

        private final int pageSize;

        /**
         * @param dataService
         *            the store of the workout data
         * @param offset
         *            index of the first event of the page
         * @param pageSize
         *            number of events of the page
         */
        public WorkoutChunk(WorkoutDataService dataService, int offset, int pageSize) {
            this.dataService = dataService;
            this.offset = offset;
            this.pageSize = pageSize;
        }
    }
}
