/*
 * Writes the eight-line header block of a workout CSV export through a writer supplied by the
 * caller. The first block is a labels row and a values row for type, name, timestamp and
 * assessment flag; the second does the same for the GPS, HRM and SS sensor flags; the third is the
 * column-title row. Each block is followed by a blank line. CsvReader counts these rows: it takes
 * workout values from row 2 and sensor flags from row 5, and treats the rows after row 8 as data.
 * Adding, removing or reordering a line here shifts what the reader picks up.
 */
package com.lorvidex.micoach.csvconverter;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

import java.io.BufferedWriter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvHeaderWriter {

    /**
     * Source of every value written in the first two blocks; it must be non-null before wirte is
     * called.
     */
    private CompletedWorkout cw;
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Not opened or closed here; the caller owns it and must flush or close it.
     */
    private BufferedWriter buffWriter;

    // CONSTANTS
    private static final String SEPARATOR = ",";
    private static final String NEW_LINE = "\n";
    private static final String WORKOUT_TYPE = "Workout type";
    private static final String WORKOUT_NAME = "Workout Name";
    private static final String WORKOUT_DATE_TS = "Workout Date TS";
    private static final String IS_ASSESMENT = "Is Assement";
    private static final String USED_GPS = "Used GPS";
    private static final String USED_HRM = "Used HRM";
    private static final String USED_SS = "Uses SS";
    private static final String TIME_STAMP = "TimeStamp";
    private static final String HEART_RATE = "Heart Rate";
    private static final String DISTANCE_SOURCE = "Distance Source";
    private static final String CADANCE = "Cadance";
    private static final String TYPE = "Type";
    private static final String EVENT_CODE = "EventCode";
    private static final String TOTAL_STEPS = "Total Steps";
    private static final String STRING_RATE = "Stride Rate";
    private static final String CURRENT_SPEED = "Current Speed";
    private static final String TOTAL_DISTANCE = "Total Distance";
    private static final String ALTITUDE = "Altitude";
    private static final String ACCURACY = "Accuracy";
    private static final String LONGITUDE = "Longitude";
    private static final String LATITUDE = "Latitude";
    private static final String SPEED_SOURCE = "Speed Source";
    private static final String SENSORS = "Sensor(s)";

    public CsvHeaderWriter(CompletedWorkout icw, BufferedWriter bw) {
        super();
        this.cw = icw;
        this.buffWriter = bw;
    }

    /**
     * The three blocks are written in order. An IOException from any write is only logged and
     * skips the remaining blocks, so the caller cannot tell a partial header from a complete one.
     */
    public void wirte() {
        try {
            writerFirstLineOfHeader();
            writeSecondLineOfHeader();
            writeThirdLineOfHeader();
        } catch (IOException e) {
            logger.debug(e.getMessage());
        }
    }

    /**
     * Values are written unquoted. CsvReader takes the timestamp and the assessment flag from the
     * end of the row, so a workout name containing a comma does not shift them.
     */
    private void writerFirstLineOfHeader() throws IOException {
        this.buffWriter.write(WORKOUT_TYPE);
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(WORKOUT_NAME);
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(WORKOUT_DATE_TS);
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(IS_ASSESMENT);
        buffWriter.write(SEPARATOR);
        // This labels row ends with a separator, giving it an empty fifth field; the values row
        // below has no trailing separator.
        buffWriter.write(NEW_LINE);

        this.buffWriter.write(cw.getWorkoutType().toString());
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(cw.getWorkoutName());
        buffWriter.write(SEPARATOR);
        // Written as the raw getWorkoutTs value; CsvReader parses this field as a double and
        // passes it to setWorkoutTsInSec.
        this.buffWriter.write(String.valueOf(cw.getWorkoutTs()));
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(Boolean.toString(cw.isAssessmentWorkout()));
        buffWriter.write(NEW_LINE);
        // The second line break leaves row 3 blank, which puts the sensor values on row 5, where
        // CsvReader expects them.
        buffWriter.write(NEW_LINE);
    }

    private void writeSecondLineOfHeader() throws IOException {
        this.buffWriter.write(USED_GPS);
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(USED_HRM);
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(USED_SS);
        buffWriter.write(NEW_LINE);

        this.buffWriter.write(String.valueOf(cw.isWorkoutUsedGps()));
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(String.valueOf(cw.isWorkoutUsedHrm()));
        buffWriter.write(SEPARATOR);
        this.buffWriter.write(String.valueOf(cw.isWorkoutUsedSs()));
        buffWriter.write(NEW_LINE);
        buffWriter.write(NEW_LINE);
    }
    /**
     * The column order here fixes the field indexes CsvReader uses: TimeStamp 0, Sensor(s) 1,
     * Latitude 4, Longitude 5, Altitude 6, Accuracy 7, Current Speed 8, Total Distance 9, Heart
     * Rate 12 and EventCode 15.
     */
    private void writeThirdLineOfHeader() throws IOException {
        this.buffWriter.write(TIME_STAMP);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(SENSORS);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(SPEED_SOURCE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(DISTANCE_SOURCE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(LATITUDE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(LONGITUDE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(ALTITUDE);
        this.buffWriter.write(SEPARATOR);       
        this.buffWriter.write(ACCURACY);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(CURRENT_SPEED); 
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(TOTAL_DISTANCE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(STRING_RATE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(TOTAL_STEPS);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(HEART_RATE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(CADANCE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(TYPE);
        this.buffWriter.write(SEPARATOR);
        this.buffWriter.write(EVENT_CODE);
        buffWriter.write(NEW_LINE);
        // The blank line after the titles is row 8, so CsvReader starts reading data from row 9.
        buffWriter.write(NEW_LINE);
    }

}
