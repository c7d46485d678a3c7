/*
 * Exports one stored workout, and optionally a second "raw" workout, to CSV files in a folder on
 * external storage. CsvFactory injects the fields and then calls setup, which loads the workout
 * and its events into a CsvWriter and fixes the output paths. setUpRawWorkoutData does the same
 * for the raw workout, using its own writer. write and writeRawData then stream the headers and
 * rows into the files, passing the caller's progress object to the content writer.
 */
package com.lorvidex.micoach.csvconverter;

import android.os.Environment;

import com.lorvidex.micoach.activity.CsvExporterActivity;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvExportManager {
    public static final String FILENAME_BASE = "adidas_exported_";
    /**
     * Replaced in setupWorkoutData by the workout found for the setup timestamp, so the injected
     * instance matters only before setup.
     */
    @Inject
    private CompletedWorkout cw;

    @Inject
    private WorkoutDataFactory workoutDataFactory;
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    private WorkoutDataService workoutDataService;
    private CsvWriter csvWriter;
    private final String extension = ".csv";
    /**
     * 32 * 1024 = 32768 characters of buffering before each flush to the file.
     */
    private static final int BUFFER_SIZE = 32 * 1024;
    private long initWorkoutTS;
    private Logger logger = LoggerFactory.getLogger(getClass());
    private long initRawWorkoutTS;
    private String filename = "exported_workout_";
    @Inject
    private WorkoutDataFactory rawWorkoutDataFactory;
    private CsvWriter rawWorkoutDataWriter;
    @Inject
    private CompletedWorkout rawCompletedWorkout;
    private WorkoutDataService rawWorkoutDataService;
    private String rawFilename = "exported_raw_workout_";

    public CsvExportManager() {
        super();
    }

    /**
     * setup must run once per instance, and only after injection, because it reads the injected
     * services. setExportedFileName appends to the current file names, so a second call would
     * prefix the already-built paths again.
     */
    public void setup(long workoutTs) {
        this.initWorkoutTS = workoutTs;
        this.csvWriter = new CsvWriter();
        String folder = Environment.getExternalStorageDirectory().getPath() + 
                "/" + CsvFactory.PATH_TO_EXPORT;
        checkIfFolderExists(folder);
        setExportedFileName(folder);
        setupWorkoutData();
    }

    public void setUpRawWorkoutData(long rawTS) {
        this.initRawWorkoutTS = rawTS;
        try {
            // A fresh CompletedWorkout with only the timestamp set, rather than one looked up
            // through completedWorkoutService; the data service is loaded from this bare record.
            rawCompletedWorkout = new CompletedWorkout();
            rawCompletedWorkout.setWorkoutTs(rawTS);
            rawWorkoutDataService = rawWorkoutDataFactory.loadDataService(rawCompletedWorkout);
            rawWorkoutDataWriter = new CsvWriter();
            rawWorkoutDataWriter.setCompletedWorkout(rawCompletedWorkout);
            List<WorkoutEvent> rawWorkoutEventList = rawWorkoutDataService.getData();
            rawWorkoutDataWriter.setWorkoutEventList(rawWorkoutEventList);
        } catch (DataAccessException e) {
            logger.debug("Can not load workout", e);
        }
    }

    private void setupWorkoutData() {
        try {
            cw = completedWorkoutService.findWorkoutByTimestamp(this.initWorkoutTS);
            workoutDataService = workoutDataFactory.loadDataService(cw);
            csvWriter.setCompletedWorkout(cw);
            List<WorkoutEvent> workoutEventList = workoutDataService.getData();
            csvWriter.setWorkoutEventList(workoutEventList);
        } catch (DataAccessException e) {
            logger.debug("Can not load workout", e);
        }
    }

    public void setCw(CompletedWorkout cw) {
        this.cw = cw;
    }
    
    private void setExportedFileName(String folder){
        // Example: with timestamp 1400000000 the name becomes exported_workout_1400000000.csv, and
        // then the folder and a slash are put in front.
        this.filename = this.filename + String.valueOf(this.initWorkoutTS) + extension;
        this.filename = folder +"/"+ this.filename;
        this.rawFilename =  this.rawFilename + String.valueOf(this.initRawWorkoutTS) + extension;
        this.rawFilename = folder +"/"+ this.rawFilename;
    }
    private void checkIfFolderExists(String folder){
        File adidasFolder = new File(folder);
        // Creates the folder and any missing parent folders when the path is not already a
        // directory.
        if(!adidasFolder.isDirectory()){
            adidasFolder.mkdirs();
        }
    }
    public CsvWriter getCsvWriter() {
        return csvWriter;
    }

    public void setCsvWriter(CsvWriter csvWriter) {
        this.csvWriter = csvWriter;
    }
    
    public String getFilename(){
        return this.filename;
    }

    public long getInitWorkoutTS() {
        return initWorkoutTS;
    }
    
    public void write(SeekBarUpdater csvExporterActivity) throws IOException {
        // The progress maximum is set to the event count before any row is written.
        csvExporterActivity.setBarMaxValue(csvWriter.getWorkoutEventListSize());
        // Opening with append false truncates any earlier export of the same workout. The finally
        // block closes the writer, flushing the buffer, even when writing throws.
        BufferedWriter buffWriter = new BufferedWriter(new FileWriter(filename, false),
                BUFFER_SIZE);
        try {
            csvWriter.writeHeaders(buffWriter);
            csvWriter.writeContent(buffWriter,csvExporterActivity);
        } finally {
            buffWriter.close();
        }
    }

    public void writeRawData(CsvExporterActivity csvExporterActivity) throws IOException {
        // rawWorkoutDataWriter is set only by setUpRawWorkoutData, so that must have run first;
        // unlike write, no progress maximum is set here.
        BufferedWriter rawBuffWriter = new BufferedWriter(new FileWriter(rawFilename, false),
                BUFFER_SIZE);
        try {
            rawWorkoutDataWriter.writeHeaders(rawBuffWriter);
            rawWorkoutDataWriter.writeContent(rawBuffWriter,csvExporterActivity);
        } finally {
            rawBuffWriter.close();
        }
        
    }
}
