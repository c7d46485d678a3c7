/*
 * Collects workout events as comma-separated text lines in memory and appends them to a single
 * data file when flush is called, then serves the file's size and byte ranges. The constructor
 * maps the path to a File and creates it. append chooses the fields by the event's class, and for
 * readings also by the event code; flush writes the buffer and empties it. The buffer is the state
 * append and flush share, and both are synchronized on the store.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.microedition.rms.RecordStoreException;

/**
 * The recorded data of one workout, one comma separated record a line: timestamp, event code, then
 * the fields of the event (see WorkoutEventParser for the layout read back).
 */
public class WorkoutDataStore {

    /**
     * Stripped from the path when present, so a file URL and the plain path after it name the same
     * file.
     */
    private static final String FILE_SCHEME = "file://";

    private static final char SEPARATOR = ',';

    private static final char LINE_END = '\n';

    private final String storeFilePath;

    private final File file;

    /**
     * Records appended but not yet flushed; they never reach the file if flush is not called.
     */
    private final StringBuilder buffer = new StringBuilder();

    /**
     * @param storeFilePath file URL of the data file; the file is created if missing
     */
    public WorkoutDataStore(String storeFilePath) throws RecordStoreException {
        // A null path fails here as a RecordStoreException instead of failing later when the file
        // is used.
        if (storeFilePath == null) {
            throw new RecordStoreException("No data file given.");
        }
        this.storeFilePath = storeFilePath;
        this.file = new File(storeFilePath.startsWith(FILE_SCHEME)
                ? storeFilePath.substring(FILE_SCHEME.length()) : storeFilePath);
        try {
            // Parent directories are made first because createNewFile fails in a missing
            // directory. createNewFile leaves an existing file untouched, so its earlier records
            // are kept.
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            throw new RecordStoreException("Can not create data file: " + e.getMessage());
        }
    }

    public String getStoreFilePath() {
        return storeFilePath;
    }

    /**
     * Adds the event's record; it is written to the file at the next flush.
     */
    public synchronized void append(WorkoutEvent event) throws IOException, RecordStoreException {
        // Every record starts with the timestamp and event code; for example, an event at 1200
        // with code 11 begins "1200,11".
        buffer.append(event.getTimestamp()).append(SEPARATOR).append(event.getEventCode());
        // SongStartEvent is tested before NarrationEvent because it is a subclass. In the other
        // order, a song would be written with narration fields and no song info.
        if (event instanceof ReadingEvent) {
            appendReading((ReadingEvent) event);
        } else if (event instanceof SongStartEvent) {
            // StringBuilder writes a null song info as the text null.
            buffer.append(SEPARATOR).append(((SongStartEvent) event).getSongInfo());
        } else if (event instanceof NarrationEvent) {
            NarrationEvent narration = (NarrationEvent) event;
            buffer.append(SEPARATOR).append(narration.getTrigger());
            buffer.append(SEPARATOR).append(narration.getTargetSpeed());
            buffer.append(SEPARATOR).append(narration.getDuration());
            buffer.append(SEPARATOR).append(narration.getDurationType());
        } else if (!(event instanceof LapMarker)) {
            throw new RecordStoreException("Unknown event: " + event.getClass().getName());
        }
        // A lap marker, including a WorkoutEndMarker, writes only the timestamp and code before
        // the newline.
        buffer.append(LINE_END);
    }

    private void appendReading(ReadingEvent reading) {
        // Readings with this code take the short layout; every other reading code takes the
        // position layout below.
        if (reading.getEventCode() == WorkoutEventConstants.HRM_SDM_EVENT) {
            // heart rate only: calories, distance, interval, speed, two empty fields, heart rate
            buffer.append(SEPARATOR).append(reading.getCalories());
            buffer.append(SEPARATOR).append(reading.getDistance());
            buffer.append(SEPARATOR).append(reading.getIntervalOrderNumber());
            buffer.append(SEPARATOR).append(reading.getSpeed());
            buffer.append(SEPARATOR).append(SEPARATOR);
            buffer.append(SEPARATOR).append(reading.getHrm());
        } else {
            buffer.append(SEPARATOR).append(reading.getLatitude());
            buffer.append(SEPARATOR).append(reading.getLongitude());
            buffer.append(SEPARATOR).append(reading.getAltitude());
            buffer.append(SEPARATOR).append(reading.getLatLonAccuracy());
            buffer.append(SEPARATOR).append(reading.getCalories());
            buffer.append(SEPARATOR).append(reading.getIntervalOrderNumber());
            buffer.append(SEPARATOR).append(reading.getSpeed());
            buffer.append(SEPARATOR).append(reading.getDistance());
            // Integer division; for example, 12345 becomes 1234.
            buffer.append(SEPARATOR).append(reading.getPhoneTimestamp() / 10);
            buffer.append(SEPARATOR).append(SEPARATOR);
            // A heart rate of zero or less leaves the last field empty, so the line ends with
            // three commas.
            buffer.append(SEPARATOR).append(reading.getHrm() > 0 ? String.valueOf(reading.getHrm()) : "");
        }
    }

    /**
     * Writes the appended records to the file.
     */
    public synchronized void flush() throws IOException, RecordStoreException {
        // An empty buffer returns without opening the file.
        if (buffer.length() == 0) {
            return;
        }
        // Opened in append mode so earlier flushes are kept; the text is encoded as UTF-8.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        try {
            writer.write(buffer.toString());
        } finally {
            writer.close();
        }
        // Cleared only after the write and close succeed; if either throws, the records stay
        // buffered for the next flush.
        buffer.setLength(0);
    }

    /**
     * @return the size of the file, in bytes
     */
    public long getStoreDataSize() throws IOException, RecordStoreException {
        // Counts flushed bytes only; records still in the buffer are not included.
        return file.length();
    }

    /**
     * @return length bytes of the file from offset
     */
    public byte[] readData(int offset, int length) throws IOException, RecordStoreException {
        // Each call opens the file afresh, and the finally block closes it.
        byte[] data = new byte[length];
        DataInputStream input = new DataInputStream(new FileInputStream(file));
        try {
            // Fewer bytes skipped than asked is treated as an offset past the end.
            long skipped = input.skip(offset);
            if (skipped < offset) {
                throw new RecordStoreException("Offset past the end of the data.");
            }
            // readFully throws EOFException if fewer than length bytes remain after the offset;
            // for example, offset 90 and length 20 on a 100-byte file.
            input.readFully(data);
        } finally {
            input.close();
        }
        return data;
    }
}
