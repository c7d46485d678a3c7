/*
 * Imports a workout CSV, in the layout CsvHeaderWriter produces, into the SQLite workout store.
 * parse wraps readFile, which walks the file line by line. Row 2 sets the workout type, name,
 * timestamp and assessment flag on a new CompletedWorkout, row 5 sets the sensor flags, and each
 * row after row 8 becomes an event. On the first data row a data service is created for the
 * workout and its database is reset. If the data does not start with a narration, a synthetic
 * narration event is added, and that same narration is added again after the last row.
 */
package com.lorvidex.micoach.csvconverter;

import android.text.TextUtils;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvReader
{
	/**
	 * Static, so it is shared by every CsvReader. readFile clears it before each import, and it is
	 * set only when a synthetic narration is created.
	 */
	private static String[] narrationDataArray = null;
	private CompletedWorkout cw;
	private WorkoutDataService workoutDataService;
    private File csFileToRead;
    private SQLiteWorkoutDataFactory sqliteWorkoutDataFactory;
    private static final Logger LOGGER = LoggerFactory.getLogger(CsvReader.class);
	private static final int SENSOR_HEADER_ROW = 5;
	private static final int HEADER_ROW_ONE = 2;
	private static final int ALL_HEADER_ROW_PASSED = 8;
	/**
	 * Field indexes follow CsvHeaderWriter's column titles; the timestamp and sensor fields are
	 * read as INDEX_LATITUDE_VALUE-4 and INDEX_LATITUDE_VALUE-3, that is 0 and 1.
	 */
	private static final int INDEX_EVENT_CODE = 15; 
	private static final int INDEX_SPEED_VALUE = 8;
	private static final int INDEX_DISTANCE_VALUE = 9;
	private static final int INDEX_HRM_VALUE = 12;
    private static final int INDEX_ALTITUDE_VALUE = 6;
    private static final int INDEX_LATITUDE_VALUE = 4;
    private static final int INDEX_LONGITUDE_VALUE = 5;
    private static final int NARRATION_EVENT_CODE = 11;
    private static final String KM = "km";
    private static final String MILE = "mi";
	private static final String HRM = "hrm";
	private static final int INDEX_LATLON_ACCURACY_VALUE = 7;

	/**
	 * Optional, so it stays null when no binding exists; setWorkoutHeaderValues catches the
	 * resulting exception and only logs it.
	 */
	@Inject (optional = true)
	private ReplayController replayController;

	@Inject
    public CsvReader(SQLiteWorkoutDataFactory sqliteWorkoutDataFactory, File fileToRead) { 
        this.sqliteWorkoutDataFactory = sqliteWorkoutDataFactory; 
        this.csFileToRead = fileToRead;
        this.cw = new CompletedWorkout();
    }
    
    /**
     * Any exception that escapes readFile ends the import at that row and is only logged; a fixed
     * message is used when the exception has none.
     */
    public void parse(){
        try{
            readFile();
        }catch (Exception e) {
            if(e.getMessage()!=null)
                LOGGER.debug(e.getMessage());
            else
                LOGGER.debug("CSV importer readFile error");
        }
    }
    
    private void readFile() throws IOException {
        if(csFileToRead != null){
            // Cleared so that a narration from a previous import is not re-added at the end of
            // this one.
            narrationDataArray = null;
            BufferedReader csvFile = new BufferedReader(new FileReader(csFileToRead));
            try {
            String dataRow = csvFile.readLine();
            int rowCount = 0;
            boolean isTableHeaderAlreadyRead = false;
            boolean isNarrationAlreadyRead = false;
            
            while (dataRow != null) {
                rowCount++;
                // split drops trailing empty fields, so a line of only commas yields no fields and
                // is skipped.
                String[] dataArray = dataRow.split(",");
                if (dataArray.length > 0) {
                    // Row 8 sets the flag only after this check, so the first row handled as data
                    // is row 9.
                    if(isTableHeaderAlreadyRead){
                        // Runs on every data row; by then cw holds the values read from rows 2 and
                        // 5.
                        createWorkoutDataService();
                        if(!isNarrationAlreadyRead){
                            isNarrationAlreadyRead = true;
                            // Insert a synthetic narration event when the data does not start with one
                            boolean isNarrationNext = dataArray[dataArray.length-1].equalsIgnoreCase(String.valueOf(NARRATION_EVENT_CODE));
                            if(!isNarrationNext){
                                // Sixteen fields mirroring a data row: index 0 holds the workout
                                // timestamp and index 15 the narration code 11. These are the only
                                // two fields readAsNarrationEvent reads.
                                String tmp_narrationDataArray[] = { String.valueOf(cw.getWorkoutTs()), "NARRATION Event", "GPS Event", "GPS Event", "", "", "", "", "", "", String.valueOf(0), String.valueOf(0), "", String.valueOf(0), "event", String.valueOf(NARRATION_EVENT_CODE) };
                                narrationDataArray = tmp_narrationDataArray;
                                readAsNarrationEvent(narrationDataArray);
                            }
                        }
                        uploadContentLineIntoWorkoutEvent(dataArray);
                    }
                }
                    
                if(rowCount == HEADER_ROW_ONE)
                    setWorkoutHeaderValues(dataArray);
                if(rowCount == SENSOR_HEADER_ROW)
                    setWorkoutSensorValues(dataArray);
                if(rowCount == ALL_HEADER_ROW_PASSED)
                    isTableHeaderAlreadyRead = true;
                dataRow = csvFile.readLine();
            }
            // Only a synthetic narration is repeated here, after every data row, so it brackets
            // the data; when the file already began with a narration, nothing is added.
            if(isNarrationAlreadyRead && narrationDataArray != null)
                readAsNarrationEvent(narrationDataArray);
            
            } finally {
            csvFile.close();
            }
        }
    }
	
    private void setWorkoutHeaderValues(String[] dataArray) {
        // The name is written unquoted, so a name holding commas spans several fields: the
        // timestamp and the assessment flag are the last two fields and the name is all between.
        final int lastIndex = dataArray.length - 1;
        setWorkoutType(dataArray[0]);
        // Example: "FREE,My, run,1400000000,false" splits into five fields and lastIndex is 4. The
        // name joins fields 1 and 2 back into "My, run", field 3 is the timestamp and field 4 the
        // flag. With fewer than three fields, copyOfRange throws and parse logs the error.
        cw.setWorkoutName(TextUtils.join(",", Arrays.copyOfRange(dataArray, 1, lastIndex - 1)));
        try {
            // Parsed as a double and then truncated, so "1400000000.7" gives 1400000000. The
            // timestamp is set before the replay call, so a failure in that call leaves it in
            // place.
            cw.setWorkoutTsInSec(Double.valueOf(dataArray[lastIndex - 1]).longValue());
			replayController.setReplaySource(cw.getWorkoutTs());
        } catch (Exception e) {
            LOGGER.debug(e.toString());
        }
        // Boolean.valueOf yields true only for "true" in any letter case; any other text gives
        // false.
        cw.setAssessmentWorkout(Boolean.valueOf(dataArray[lastIndex]));
    }

    /**
     * Fields 0 and 1 are read unguarded, so a row with fewer than two fields throws out to parse;
     * a missing third field only leaves the SS flag unset.
     */
    private void setWorkoutSensorValues(String[] dataArray) {
        cw.setWorkoutUsedGps(Boolean.parseBoolean(dataArray[0]));
        cw.setWorkoutUsedHrm(Boolean.parseBoolean(dataArray[1]));
        try {
            cw.setWorkoutUsedSs(Boolean.parseBoolean(dataArray[2]));
        } catch (Exception e) {
            LOGGER.debug(e.toString());
        }
    }

   private void createWorkoutDataService() {
        try {
            // workoutDataService is created once per reader, from cw as it stands at the first
            // data row, and resetDatabase runs only at that moment. A failed creation is logged
            // and leaves the field null, so each later row tries again.
            if (workoutDataService == null) {
                workoutDataService = sqliteWorkoutDataFactory.createDataService(this.cw);
                workoutDataService.resetDatabase();
            }
        } catch (DataAccessException e1) {
            LOGGER.debug(e1.getMessage());
        }
    }

   private void uploadContentLineIntoWorkoutEvent(String[] dataArray) {
        // HRM and GPS codes become reading events and the narration code a narration event; any
        // other code is dropped without logging.
        byte eventCode = Byte.parseByte(dataArray[INDEX_EVENT_CODE]);
        if(eventCode == WorkoutEventConstants.HRM_SDM_EVENT
                || eventCode == WorkoutEventConstants.GPS_EVENT)
            readAsReadingEvent(dataArray);
        else if (eventCode == NARRATION_EVENT_CODE) {
            readAsNarrationEvent(dataArray);
        }
    }
   
    private void readAsNarrationEvent(String[] dataArray) {
        NarrationEvent narrationEvent = new NarrationEvent();
        try {
            // Field 0 is the timestamp; a bad value is logged and the timestamp is left unset.
            narrationEvent.setTimestamp(Long.parseLong(dataArray[INDEX_LATITUDE_VALUE-4]));
            
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
        try {
            narrationEvent.setEventCode(Byte.parseByte(dataArray[INDEX_EVENT_CODE]));
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
        try {
            workoutDataService.addEvent(narrationEvent);
        } catch (DataAccessException e) {
            LOGGER.debug(e.getMessage());
        }
        
    }
    
    private void setWorkoutTimeStamp(ReadingEvent we, String[] dataArray) {
        try {
            we.setTimestamp(Long.parseLong(dataArray[INDEX_LATITUDE_VALUE-4]));
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
    }
    private void setWorkoutSensorType(ReadingEvent we, String[] dataArray) {
        try {
            String sensorType = dataArray[INDEX_LATITUDE_VALUE-3];
            // A sensor name containing "hrm" in any case forces HRM_SDM_EVENT, whatever the EventCode
            // column says.
            if(sensorType.toLowerCase().contains(HRM))
            {
                we.setEventCode(WorkoutEventConstants.HRM_SDM_EVENT);
            } else {
                we.setEventCode(Byte.parseByte(dataArray[INDEX_EVENT_CODE]));
            }
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
    }
    
    private void readAsReadingEvent(String[] dataArray) {
        // Each setter handles its own field, so one bad column does not stop the others. HRM,
        // distance, speed and accuracy fall back to 0, while latitude, longitude and altitude are
        // left unset.
        ReadingEvent we = new ReadingEvent();
        setWorkoutTimeStamp(we, dataArray);
        setWorkoutSensorType(we, dataArray);
        setWorkoutLatitude(we, dataArray);
        setWorkoutLongitude(we, dataArray);
        setWorkoutAltitude(we, dataArray);
        setWorkoutLatLongAccuracy(we,dataArray);
        setWorkoutSpeed(we, dataArray);
        setWorkoutDistance(we, dataArray);
        setWorkoutHrm(we, dataArray);
        try {
            workoutDataService.addEvent(we);
        } catch (DataAccessException e) {
            LOGGER.debug(e.getMessage());
        }
    }

    private void setWorkoutHrm(ReadingEvent we, String[] dataArray) {
        try {
            // toLowerCase does not change a numeric value; any non-integer text, such as "72.5" or
            // an empty field, gives 0.
            we.setHrm(Integer.parseInt(dataArray[INDEX_HRM_VALUE].toLowerCase()));

        }catch (Exception e) {
            we.setHrm(0);
            LOGGER.debug(e.getMessage());
        }
    }

    private void setWorkoutDistance(ReadingEvent we, String[] dataArray) {
        String distance = dataArray[INDEX_DISTANCE_VALUE];
        // The unit and the character before it are cut off: in "5000 km", indexOf returns 5 and
        // substring(0, 4) is "5000". Integer.parseInt then rejects decimals such as "4.2", which
        // give 0.
        if(distance.contains(MILE))
            distance = distance.substring(0, distance.indexOf(MILE)-1);
        if(distance.contains(KM))
            distance = distance.substring(0, distance.indexOf(KM)-1);
        try {
            we.setDistance(Integer.parseInt(distance));
        } catch (Exception e) {
            we.setDistance(0);
            LOGGER.debug(e.getMessage());
        }
    }

    private void setWorkoutSpeed(ReadingEvent we, String[] dataArray) {
        try {
            we.setSpeed(getSpeedValue(dataArray[INDEX_SPEED_VALUE]));
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
            we.setSpeed(0);
        }
    }
    private void setWorkoutLatLongAccuracy(ReadingEvent we, String[] dataArray) {
        try {
            we.setLatLonAccuracy(Integer.parseInt(dataArray[INDEX_LATLON_ACCURACY_VALUE]));
        }catch (Exception e) {
            we.setLatLonAccuracy(0);
            LOGGER.debug(e.getMessage());
        }
    }
    private void setWorkoutAltitude(ReadingEvent we, String[] dataArray) {
        try {
            we.setAltitude(Integer.parseInt(dataArray[INDEX_ALTITUDE_VALUE]));
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
    }

    private void setWorkoutLongitude(ReadingEvent we, String[] dataArray) {
        try {
            we.setLongitude(Double.parseDouble(dataArray[INDEX_LONGITUDE_VALUE]));
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
    }

    private void setWorkoutLatitude(ReadingEvent we, String[] dataArray) {
        try {
            we.setLatitude(Double.parseDouble(dataArray[INDEX_LATITUDE_VALUE]));
        }catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
    }

    private boolean isParsableAsDouble(String speed) {
        boolean toReturn = false;
        try {
            Double.valueOf(speed);
            toReturn = true;
        } catch (NumberFormatException exception) { 
        }
        return toReturn;
    }

    private int getSpeedValue(String speed) {
        String speedToParse = speed;
        float parsedValue;
        // Checked as a double first, so text like "n/a" gives 0 instead of an exception. The float
        // is truncated toward zero, so "3.9" becomes 3.
        if (isParsableAsDouble(speedToParse)) {
            parsedValue = Float.valueOf(speed);
        }else{
        	parsedValue = 0;
        }
        return (int) (parsedValue);
    }

    private void setWorkoutType(String item) {
        // Matched case-insensitively against each type's toString; any other text, including an
        // empty field, becomes UNKNOWN.
        if (item.equalsIgnoreCase(WorkoutType.CUSTOM.toString())) {
            cw.setWorkoutType(WorkoutType.CUSTOM);
        } else if (item.equalsIgnoreCase(WorkoutType.ASSESSMENT_WORKOUT.toString())) {
            cw.setWorkoutType(WorkoutType.ASSESSMENT_WORKOUT);
        } else if (item.equalsIgnoreCase(WorkoutType.FREE.toString())) {
            cw.setWorkoutType(WorkoutType.FREE);
        } else if (item.equalsIgnoreCase(WorkoutType.MANUAL.toString())) {
            cw.setWorkoutType(WorkoutType.MANUAL);
        } else if (item.equalsIgnoreCase(WorkoutType.PLAN.toString())) {
            cw.setWorkoutType(WorkoutType.PLAN);
        } else if (item.equalsIgnoreCase(WorkoutType.STRENGTH_AND_FLEX.toString())) {
            cw.setWorkoutType(WorkoutType.STRENGTH_AND_FLEX);
        } else {
            cw.setWorkoutType(WorkoutType.UNKNOWN);
        }
    }
}
