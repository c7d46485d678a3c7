/*
 * Adapts an append-only legacy WorkoutDataStore to the WorkoutDataService interface. Write methods
 * build or stamp a workout event and append it to the store, wrapping IOException and
 * RecordStoreException in DataAccessException; flush forwards to the store's flush. Reads are
 * limited to the whole store as one in-memory stream and its size, and resetDatabase deletes the
 * backing file. The query, iterator, lap-service and batch methods are not supported. getData
 * throws DataAccessException, while the rest throw IllegalAccessError, an Error that catch blocks
 * for DataAccessException will not intercept.
 */
package com.lorvidex.micoach.persistency.workout.cardio.data;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEventFactory;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.client.store.legacy.WorkoutDataStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.utils.UtilsMath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.microedition.rms.RecordStoreException;

public class LegacyWorkoutDataService implements WorkoutDataService {
	
	/**
	 * Message shared by every unsupported method that throws IllegalAccessError.
	 */
	private static final String NOT_IMPLEMENTED = "Not implemented";
	
	/**
	 * Destination of every appended event and source of all raw reads, size queries and the file
	 * path used by resetDatabase.
	 */
	private WorkoutDataStore store;
	
	/**
	 * Clock for the timestamps of lap markers and song start events; narration events take the
	 * caller's timestamp instead.
	 */
	private TimeProvider timeProvider;
	
	private ReadingEventFactory readingEventFactory;
	
	public LegacyWorkoutDataService(WorkoutDataStore store, TimeProvider timeProvider) {
		this.store = store;
		this.timeProvider = timeProvider;
		// Created here rather than injected, so every instance has its own factory.
		readingEventFactory = new ReadingEventFactory();
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		String filename = store.getStoreFilePath().replace("file://", "");
		File file = new File(filename);
		// A missing file counts as already reset; only a file that exists but cannot be deleted
		// raises an error.
		if (file.exists() && !file.delete()) {
			throw new DataAccessException("Can not delete data store file.");
		}
	}

	@Override
	public void addStatusEvent(GpsReading gpsReading, WorkoutStatistics statistics) throws DataAccessException {
		try {
			ReadingEvent event = readingEventFactory.create(gpsReading, statistics);
			// The factory may return null for a reading, in which case nothing is written and no
			// error is raised.
			if (event != null) {
				store.append(event);
			}
		} catch (IOException e) {
			throw new DataAccessException("Can not write data", e);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not write data", e);
		}
	}

	@Override
	public void addLapMarker(LapMarker marker) throws DataAccessException {
		try {
			// The marker's own timestamp is overwritten with the current time passed through
			// longToFactor10 with argument -1, the same conversion used for song start events.
			marker.setTimestamp(UtilsMath.longToFactor10(timeProvider.now(), -1));
			store.append(marker);
		} catch (IOException e) {
			throw new DataAccessException("Can not write data", e);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not write data", e);
		}
	}

	/**
	 * Batch lap markers are ignored, unlike addLapMarker, so the legacy store only receives
	 * markers added one at a time.
	 */
	@Override
	public void addLapMarkers(List<LapMarker> legList) throws DataAccessException {
		//do nothing for legacy service!
	}

	@Override
	public void addNarrationEvent(long timestamp, int factId, int minThreshold, int maxThreshold, int interval)
			throws DataAccessException {
		try {
			NarrationEvent event = new NarrationEvent(factId, minThreshold, maxThreshold, interval);
			// The timestamp is stored exactly as passed, without the longToFactor10 conversion
			// applied to lap markers and song starts.
			event.setTimestamp(timestamp);
			store.append(event);
		} catch (IOException e) {
			throw new DataAccessException("Can not write data", e);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not write data", e);
		}
	}

	@Override
	public void addSongStartEvent(String songInfo) throws DataAccessException {
		try {
			SongStartEvent event = new SongStartEvent(songInfo);
			event.setTimestamp(UtilsMath.longToFactor10(timeProvider.now(), -1));
			store.append(event);
		} catch (IOException e) {
			throw new DataAccessException("Can not write data", e);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not write data", e);
		}
	}

	@Override
	public void flush() throws DataAccessException {
		try {
			store.flush();
		} catch (IOException e) {
			throw new DataAccessException("Can not write data", e);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not write data", e);
		}
		
	}

	@Override
	public InputStream getRawData() throws DataAccessException {
		InputStream stream = null;
		try {
			long size = store.getStoreDataSize();
			// Reads the whole store from offset 0 into one byte array, so memory use grows with
			// the stored data; the long size is cast to int for the read length.
			byte [] data = store.readData(0, (int) size);
			stream = new ByteArrayInputStream(data);
		} catch (IOException e) {
			throw new DataAccessException("Can not write data", e);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not write data", e);
		} 
		return stream;
	}

	@Override
	public long getDataSize() throws DataAccessException {
		try {
			return store.getStoreDataSize();
		} catch (IOException e) {
			throw new DataAccessException("Can not get data size", e);
		} catch (RecordStoreException e) {
			throw new DataAccessException("Can not get data size", e);
		}
	}

	@Override
	public List<WorkoutEvent> getData() throws DataAccessException {
		// Unlike the other unsupported methods this throws the checked DataAccessException, so
		// callers can catch it as a normal data failure.
		throw new DataAccessException("Not supported in LegacyWorkoutDataService.");
	}

	@Override
	public <T extends WorkoutEvent> void addEvent(T event) throws DataAccessException {
		try {
			// Appends the event as given; unlike the typed add methods, no timestamp is set here.
			store.append(event);
		} catch (IOException e) {
			throw new DataAccessException(e);
		} catch (RecordStoreException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public Iterator<? extends ReadingEvent> getReadingEventsIterator(Set<Byte> byteSet) throws DataAccessException {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}

	@Override
	public Iterator<? extends LapMarker> getLapMarkerIterator(Set<Byte> byteSet) throws DataAccessException {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}

	@Override
	public WorkoutLapService getLapService() {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}

	@Override
	public boolean hasData() {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}
	
	@Override
	public long getFirstNarrationTimestamp() throws DataAccessException {
	    throw new IllegalAccessError(NOT_IMPLEMENTED);
	}

	@Override
	public void addEvents(List<WorkoutEvent> events) throws DataAccessException {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}

	@Override
	public InputStream getPagedRawData(int offset, int length) throws DataAccessException {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}

	@Override
	public int getEventCount() {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}

	@Override
	public void addReading(ReadingRow readingRow, int readingInterval) throws DataAccessException {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
		
	}

	@Override
	public void addReadings(List<ReadingRow> readings, int readingInterval) throws DataAccessException {
		throw new IllegalAccessError(NOT_IMPLEMENTED);
	}
	
}
