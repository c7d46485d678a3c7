/*
 * Writes a completed workout as CSV: header lines through a CsvHeaderWriter built from the stored
 * workout, then one line per workout event. setCompletedWorkout and setWorkoutEventList must be
 * called before writing, since both writers read those fields. Each event line has 16 columns in a
 * fixed order: timestamp, event type, two "GPS Event" labels, latitude, longitude, altitude,
 * accuracy, speed, distance, stride rate, total steps, heart rate, a constant 0, an
 * "event"/"reading" tag and the event code. After each line the SeekBarUpdater is told to advance,
 * so its maximum should match getWorkoutEventListSize.
 */
package com.lorvidex.micoach.csvconverter;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvWriter {

	/**
	 * Events to export, in list order; stays null until setWorkoutEventList is called.
	 */
	private List<WorkoutEvent> workoutEventList;
	private static final String GPS = "GPS Event";
	private static final String HRM = "HRM Event";
	private static final String NARRATION_EVENT = "NARRATION Event";
	private static final String SEPARATOR = ",";
	private static final String NEW_LINE = "\n";
	/**
	 * Supplies the statistics for the stride rate and total steps columns, and the data for the
	 * header writer.
	 */
	private CompletedWorkout cw;
	private Logger logger = LoggerFactory.getLogger(getClass());
	private CsvHeaderWriter headerWriter;
	public CsvWriter() {
	}

	/**
	 * Returns -1 rather than throwing when no list has been set, because the NullPointerException
	 * from size() is caught and logged at debug level.
	 */
	public int getWorkoutEventListSize() {
		int toReturn;
		try {
			toReturn = workoutEventList.size();
		} catch (NullPointerException e) {
			logger.debug(e.getMessage());
			toReturn = -1;
		}
		return toReturn;
	}

	public void setCompletedWorkout(CompletedWorkout inCW) {
		cw = inCW;
	}

	public void setWorkoutEventList(List<WorkoutEvent> inWEL) {
		workoutEventList = inWEL;
	}
	public void setHeaderWriter(CsvHeaderWriter headerWriter) {
		this.headerWriter = headerWriter;
	}
	public void writeContent(BufferedWriter buffWriter,
			SeekBarUpdater statusOfExport) throws IOException {
		// A null list throws NullPointerException here, unlike getWorkoutEventListSize.
		Iterator<WorkoutEvent> iterator = workoutEventList.iterator();
		while (iterator.hasNext()) {
			WorkoutEvent workoutEvent = iterator.next();
			buffWriter.write(String.valueOf(workoutEvent.getTimestamp()));
			buffWriter.write(SEPARATOR);
			try {
				// A failure in the type column is only logged, so the row goes on with the
				// following columns.
				writeWorkoutEventConstant(workoutEvent, buffWriter);
			} catch (IOException e1) {
				logger.debug(e1.getMessage());
			}
			writeGpsEvent(buffWriter);
			writeGpsEvent(buffWriter);
			
			// The reading writers cast to ReadingEvent, so they rely on hasReading() being true
			// only for ReadingEvent instances.
			if (workoutEvent.hasReading()) {
				writeReadingevent(workoutEvent, buffWriter);
				writeSpeedValue(buffWriter, workoutEvent);
				writeDistanceValue(buffWriter, workoutEvent);
			} else {
				//write the six empty columns of the missing reading values
				writeSeparators(buffWriter);
			}
			writeStrideRateValue(buffWriter);
			writeTotalStepsValue(buffWriter);
			if (workoutEvent.hasReading()) {
				writeHeartRateValue(buffWriter, workoutEvent);
			} else {
				// Without a reading, only the separator is written, so the heart rate cell is
				// empty but the column count stays the same.
				buffWriter.write(SEPARATOR);
			}
			writeCandence(buffWriter);
			writeIsNarrationEvent(workoutEvent, buffWriter);
			// This writes the newline that ends the row.
			writeEventcodeValue(buffWriter, workoutEvent);
			statusOfExport.updateProgress();
		}
	}

	/**
	 * The count of six must match the number of columns written by writeReadingevent (four),
	 * writeSpeedValue and writeDistanceValue together.
	 */
	private void writeSeparators(BufferedWriter buffWriter) throws IOException {
		buffWriter.write(SEPARATOR);
		buffWriter.write(SEPARATOR);
		buffWriter.write(SEPARATOR);
		buffWriter.write(SEPARATOR);
		buffWriter.write(SEPARATOR);
		buffWriter.write(SEPARATOR);
	}

	/**
	 * Unlike the other column writers, this one turns any failure into an IOException, which stops
	 * writeContent for the rest of the list.
	 */
	private void writeEventcodeValue(BufferedWriter buffWriter,WorkoutEvent workoutEvent) throws IOException {
		try {
			buffWriter.write(String.valueOf(workoutEvent.getEventCode()));
			buffWriter.write(NEW_LINE);
		} catch (Exception e) {
			logger.debug(e.getMessage());
			throw new IOException("Could not write event code", e);
		}
	}

	/**
	 * The column always holds 0, because no cadence data is read from the event.
	 */
	private void writeCandence(BufferedWriter buffWriter) {
		try {
			buffWriter.write(String.valueOf(0));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	private void writeHeartRateValue(BufferedWriter buffWriter,WorkoutEvent workoutEvent) {
		ReadingEvent readingEvent = (ReadingEvent) workoutEvent;
		try {
			buffWriter.write(String.valueOf(readingEvent.getHrm()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	private void writeTotalStepsValue(BufferedWriter buffWriter) throws IOException {
		try {
			// If the statistics call fails, for example with a null cw, the catch writes 0
			// instead. An IOException thrown by that fallback write still reaches the caller.
			buffWriter.write(String.valueOf(cw.getStatistics().getTotalSteps()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			buffWriter.write(String.valueOf(0));
			buffWriter.write(SEPARATOR);
		}
	}

	private void writeStrideRateValue(BufferedWriter buffWriter) throws IOException {
		try {
			// Uses the same fallback to 0 as the total steps column. The value comes from the
			// whole workout, so it is the same on every row.
			buffWriter.write(String.valueOf(cw.getStatistics().getStrideRate()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			buffWriter.write(String.valueOf(0));
			buffWriter.write(SEPARATOR);
		}
	}

	private void writeDistanceValue(BufferedWriter buffWriter,WorkoutEvent workoutEvent) throws IOException {
		ReadingEvent readingEvent = (ReadingEvent) workoutEvent;
		try {
			// A failure while reading the distance writes 0, so the row keeps its column count.
			buffWriter.write(String.valueOf(readingEvent.getDistance()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			buffWriter.write(String.valueOf(0));
			buffWriter.write(SEPARATOR);
		}
	}

	private void writeSpeedValue(BufferedWriter buffWriter,WorkoutEvent workoutEvent) throws IOException {
		ReadingEvent readingEvent = (ReadingEvent) workoutEvent;
		try {
			buffWriter.write(String.valueOf(readingEvent.getSpeed()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			buffWriter.write(String.valueOf(0));
			buffWriter.write(SEPARATOR);
		}
	}

	private void writeGpsEvent(BufferedWriter buffWriter) {
		try {
			buffWriter.write(GPS);
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	/**
	 * The tag is followed by a separator because the event code column comes after it.
	 */
	private void writeIsNarrationEvent(WorkoutEvent workoutEvent,BufferedWriter buffWriter) {
		try {
			// The narration code is tagged "event". Every other code, including HRM and GPS, is
			// tagged "reading".
			if(workoutEvent.getEventCode() == WorkoutEventConstants.NARRATION_EVENT ){
				buffWriter.write(String.valueOf("event"));
			}else{
				buffWriter.write(String.valueOf("reading"));
			}
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	private void writeWorkoutEventConstant(
			WorkoutEvent workoutEvent,BufferedWriter buffWriter) throws IOException {

		// Any code other than these three leaves the type column
		// empty but still writes its separator.
		if (WorkoutEventConstants.HRM_SDM_EVENT == workoutEvent.getEventCode()) {
			buffWriter.write(HRM);
			buffWriter.write(SEPARATOR);
		} else if (workoutEvent.getEventCode() == WorkoutEventConstants.GPS_EVENT) {
			buffWriter.write(GPS);
			buffWriter.write(SEPARATOR);
		} else if (WorkoutEventConstants.NARRATION_EVENT == workoutEvent.getEventCode()) {
			buffWriter.write(NARRATION_EVENT);
			buffWriter.write(SEPARATOR);
		}else {
			buffWriter.write(SEPARATOR);
		}
	}

	private void writeReadingevent(WorkoutEvent workoutEvent,BufferedWriter buffWriter) {
		ReadingEvent readingEvent = (ReadingEvent) workoutEvent;
		try {
			buffWriter.write(String.valueOf(readingEvent.getLatitude()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
		try {
			buffWriter.write(String.valueOf(readingEvent.getLongitude()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
		try {
			buffWriter.write(String.valueOf(readingEvent.getAltitude()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
		try {
			buffWriter.write(String.valueOf(readingEvent.getLatLonAccuracy()));
			buffWriter.write(SEPARATOR);
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	public void writeHeaders(BufferedWriter buffWriter) throws IOException {
		// A new header writer is created on every call from the current cw, replacing any writer
		// passed to setHeaderWriter. Call this before writeContent on the same writer so the
		// headers come first.
		headerWriter = new CsvHeaderWriter(cw,buffWriter);
		headerWriter.wirte();
	}

}
