/*
 * Builds CSV readers and export managers and passes each to the RoboGuice injector taken from the
 * application context, so their @Inject fields are filled before use. For export, injection comes
 * before setup because setup reads the injected services. The two-timestamp variant also loads the
 * raw workout after the main one.
 */
package com.lorvidex.micoach.csvconverter;

import android.content.Context;

import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataFactory;
import com.google.inject.Inject;

import java.io.File;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class CsvFactory {
	
    private RoboInjector injector;    
    public static final String PATH_TO_EXPORT = "adidas/exported_csv_from_db/";
    public static final String PATH_TO_IMPORT = "adidas/csvs_import_into_db/";
    
    @Inject
    private SQLiteWorkoutDataFactory sqliteWorkoutDataFactory; 
    @Inject 
    public CsvFactory(Context icontext){
		super();
		injector = RoboGuice.getInjector(icontext.getApplicationContext());
	}
	
    public CsvReader getCsvReader(String fileToRead){ 
    	CsvReader csvReader = new CsvReader(sqliteWorkoutDataFactory, new File(fileToRead));
    	// Fills field injections such as the optional replay controller that the reader's header
    	// step uses.
    	injector.injectMembers(csvReader);
    	return csvReader;
    }
    
    public CsvExportManager getCsvWriter(long workoutTS){ 
    	CsvExportManager csvExportManager = new CsvExportManager();
    	injector.injectMembers(csvExportManager);
    	csvExportManager.setup(workoutTS);
    	return csvExportManager;
    }

    public CsvExportManager getCsvWriter(long workoutTS,long rawWorkoutTS){ 
        CsvExportManager csvExportManager = new CsvExportManager();
        injector.injectMembers(csvExportManager);
        csvExportManager.setup(workoutTS);
        csvExportManager.setUpRawWorkoutData(rawWorkoutTS);
        return csvExportManager;
    }
}
