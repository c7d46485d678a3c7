package com.lorvidex.micoach.client.service.net.communication.task.converter.ws;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.AbstractWorkoutEventList;
import com.lorvidex.micoach.client.service.net.communication.task.streamreader.TokenStreamReader;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gson deserializer for a workout event list that arrives as one JSON string of tab-delimited
 * data. Subclasses supply the tokenizer, the event reader and the empty target.
 */
public abstract class AbstractWorkoutEventListConverter<T extends AbstractWorkoutEventList>
        implements JsonDeserializer<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractWorkoutEventListConverter.class);
	/**
	 * {@inheritDoc}
	 */
	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context){
		// Created before parsing, so a failure still returns a list, possibly partial or empty,
		// and never null.
		T retval = createTarget();
		byte[] buffer = null;
		InputStream is = null;
		try {
			// convert to stream
			String data = json.getAsString();
			// The byte count, not the string length, is passed on as the content length.
			buffer = data.getBytes();
			is = new ByteArrayInputStream(buffer);

			// parse tab-delimited stream
			readTabStream(is, buffer.length, retval);
		} catch (Exception e) {
			// a failure ends parsing; events read so far are kept
			String errorMessage = "Error while parsing workout event list.";
			LOGGER.debug(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
		} finally {
			// is stays null when the exception came before the stream was built, for example when
			// json holds no string.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					String closeErrorMessage = "Unable to close stream.";
					LOGGER.error(closeErrorMessage, e);
		            ReportUtil.logHandledException(closeErrorMessage, e);
				}
			}
		}
		return retval;
	}

	/**Parses the stream of workout events and adds constructed event to the list

	 * @param is the input stream for workout event data
	 * @param contentLength - length of the content in response 
	 * @param retval the list the read events are added to
	 */
	private void readTabStream(InputStream is, long contentLength, T retval) {
		StreamTabTokenizer streamTabTokenizer = getStreamTabTokenizer(is, contentLength);
		TokenStreamReader<? extends WorkoutEvent> streamReader = getReader();

		WorkoutEvent workoutEvent;
		// Stops at the first null. readEvent returns null both at the end of data and after a read
		// error, so any events after a bad one are dropped.
		while ((workoutEvent = readEvent(streamTabTokenizer, streamReader)) != null) {
			retval.add(workoutEvent);
		}
		
	}
	
	
	/**Reads workout event from the stream. If read operation fails, returns null and do not throws exception
	 * @return the event read by the {@link TokenStreamReader}, or null
	 */
	private WorkoutEvent readEvent(StreamTabTokenizer streamTabTokenizer,
			TokenStreamReader<? extends WorkoutEvent> streamReader) {
		WorkoutEvent retval = null;
		// A ServerCommunicationException is taken as the normal end of data and is not logged. Any
		// other exception is logged and also ends the list.
		try {
			retval = streamReader.read(streamTabTokenizer, null, true);
		} catch (ServerCommunicationException e) {
			//ok, no more events
		} catch (Exception e) {
			String errorMessage = "Error while reading workout event.";
			LOGGER.error(errorMessage, e);
            ReportUtil.logHandledException(errorMessage, e);
		}
		return retval;
	}	
	
	
	/**
	 * Creates the StreamTabTokenizer based on inputstream and length of the content.
	 * 
	 * @param is input stream
	 * @param contentLength length of the content stream
	 */
	protected abstract StreamTabTokenizer getStreamTabTokenizer(InputStream is, long contentLength);
	
	
	/**Returns the {@link TokenStreamReader}
	 */
	protected abstract TokenStreamReader<? extends WorkoutEvent> getReader();
	
	   /**
     * Initializes the container object for deserialization
     * 
     * @return the instance of container object
     */
    protected abstract T createTarget();	
}
