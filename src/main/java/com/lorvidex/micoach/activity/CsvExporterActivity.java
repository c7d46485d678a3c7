/*
 * Exports one workout to CSV, and its raw data too when a raw-data id is given, while a progress
 * bar tracks the work. onCreate reads both ids from the intent extras, fills the labels and then
 * runs the export straight away on the calling thread. Writers from the injected CsvFactory
 * receive this activity as their SeekBarUpdater, so they set the bar maximum and then advance it
 * through updateProgress. The done button becomes enabled when progress reaches the maximum or
 * when the export throws IOException.
 */
package com.lorvidex.micoach.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.micoach.csvconverter.CsvExportManager;
import com.lorvidex.micoach.csvconverter.CsvFactory;
import com.lorvidex.micoach.csvconverter.R;
import com.lorvidex.micoach.csvconverter.SeekBarUpdater;
import com.google.inject.Inject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.activity.RoboActivity;

public class CsvExporterActivity extends RoboActivity implements SeekBarUpdater {

    /**
     * Bundle.getLong returns 0 for an absent key, so a missing raw-data extra means no raw-data
     * label and no raw-data export.
     */
    private static final String WORKOUT_ID = "workout_id";
    private static final String RAW_DATA_ID = "rawdata_id";
    private Logger logger = LoggerFactory.getLogger(getClass());
    private long workoutID;
    private Button doneButton;
    private long rawID;
    private TextView nameOfWorkout;
    private TextView rawDataOfWorkout;
    private ProgressBar statusOfExport;
    @Inject
    private CsvFactory csvreaderFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csv_exporter);
        workoutID = getIntent().getExtras().getLong(WORKOUT_ID);
        rawID = getIntent().getExtras().getLong(RAW_DATA_ID);
        doneButton = (Button) findViewById(R.id.done_button);
        nameOfWorkout = (TextView) findViewById(R.id.name_of_workout_to_export);
        rawDataOfWorkout = (TextView) findViewById(R.id.name_of_raw_workout_to_export);
        // The label ends with the workout id appended to a fixed export path, so id 42 gives a
        // name ending in "_42".
        nameOfWorkout.setText(getResources().getString(R.string.workout_exported_on_name)
                + "adidas/exported_csv_from_db/adidas_exported_" + String.valueOf(workoutID));
        statusOfExport = (ProgressBar) findViewById(R.id.statusbar_for_export);
        setUpRawDataView();
        doExport();
    }


    private void setUpRawDataView() {
        if (rawID > 0) {
            rawDataOfWorkout.setVisibility(View.VISIBLE);
            rawDataOfWorkout.setText(getResources().getString(R.string.workout_rawdata_on_name)
                    + ": " + String.valueOf(rawID));
        }
    }

    private void doExport() {
        try {
            // Uses the same rawID > 0 test as setUpRawDataView; with raw data, one writer writes
            // the workout first and then the raw data, and both report progress to this activity.
            if (rawID > 0) {
                CsvExportManager csw = csvreaderFactory.getCsvWriter(workoutID, rawID);
                csw.write(this);
                csw.writeRawData(this);
            } else {
                csvreaderFactory.getCsvWriter(workoutID).write(this);
            }
        } catch (IOException e) {
            logger.error(e.getMessage());
            Toast.makeText(this, "CSV export failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            // Enabled here so the user can still leave, because progress may stop short of its
            // maximum after a failure.
            doneButton.setEnabled(true);
        }
    }

    public void doFinishActivity(View v) {
        finish();
    }

    @Override
    public void updateProgress() {
        statusOfExport.incrementProgressBy(1);
        statusOfExport.invalidate();
        // ProgressBar keeps progress within its maximum, so with a maximum of 3 the third call
        // enables the button and any later calls leave it enabled.
        if (statusOfExport.getMax() == statusOfExport.getProgress()) {
            doneButton.setEnabled(true);
        }
    }

    @Override
    public void setBarMaxValue(int max) {
        // updateProgress compares against the maximum set here, so it has to be set before any
        // steps are reported.
        statusOfExport.setMax(max);
    }
}
