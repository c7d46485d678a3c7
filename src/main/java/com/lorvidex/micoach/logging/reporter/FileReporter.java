package com.lorvidex.micoach.logging.reporter;

import android.content.Context;

import de.akquinet.android.androlog.Log;
import de.akquinet.android.androlog.reporter.Report;
import de.akquinet.android.androlog.reporter.Reporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Provides crash reporting to the local file system. <br/>
 * 
 * The reporter is configured from the androlog properties:<br>
 * <code>
 * androlog.report.active=true<br>
 * androlog.reporter.file.directory=[directory below the temporary storage directory]
 * </code>
 */
public class FileReporter implements Reporter {

	/**
	 * Tag for this reporter's own log output, kept apart from the reports it writes.
	 */
	private static final String LOG_TAG = "miCoach-FileReporter";

	private static final String FILE_NAME_PREFIX = "micoach-report-";

	/**
	 * Property key of the log directory.
	 */
	public static final String LOG_DIRECTORY = "androlog.reporter.file.directory";
    
	/**
	 * Local log directory name.
	 */
	public static final String DEFAULT_LOG_DIRECTORY = "micoach-log";

	/**
	 * This flag will be true if reporter can successfully write reports.
	 */
	private boolean working = true;

	/**
	 * This flag indicates that reporting is enabled by the configuration. 
	 */
	private boolean active;
	
	/**
	 * Path to the directory for storing reports.
	 */
	private String logDirectory;
	
	/**
	 * Configures the reporter with the given properties.
	 */
	@Override
	public void configure(Properties configuration) {
		// A null configuration clears working, so send writes nothing and returns false.
		if(configuration != null) {
			try {
				doConfigure(configuration);
			} catch (FileNotFoundException e) {
				Log.v(LOG_TAG, "Log report configuration failed", e);
				working = false;
			}
		} else {
			working = false;
			Log.i(LOG_TAG, "Unable to configure log reporting, no configuration found.");
		}
	}
	
	/**
	 * Performs configuration of this class with the properties.
	 *  
	 * @param configuration configuration properties for reporter.
	 * @throws FileNotFoundException
	 */
	private void doConfigure(Properties configuration) throws FileNotFoundException {
		
		// set log directory path
		logDirectory = LogUtils.getTempStorageDir() 
			+ configuration.getProperty(LOG_DIRECTORY, DEFAULT_LOG_DIRECTORY);
		
		// set reporter active flag
		configureActive(configuration);
		
		//create report dir if not exist
		File logDir = new File(logDirectory);
		// Only a missing directory can change working here; an existing directory leaves the flag
		// as it was.
		if(!logDir.exists()){
		    working = logDir.mkdirs();
		}
	}

	/**
	 * Configure active flag from properties file
	 * @param configuration configuration properties
	 */
	private void configureActive(Properties configuration) {
		// Only the exact string "true" enables reporting; a missing key or any other value,
		// including "TRUE", leaves it off.
		this.active = Boolean.TRUE.toString().equals(configuration.getProperty("androlog.report.active", Boolean.FALSE.toString()));
	}

	/**
	 * Generates report for the given exception.
	 * 
	 * @param context    the current context
	 * @param message    message
	 * @param throwable  the exception
	 * @return  <code>true</code> if reporter worked correctly
	 */
	@Override
	public boolean send(Context context, String message, Throwable throwable) {
		
		//store default result value
		boolean result = working;
		
		// When inactive nothing is written, but the result still mirrors working, so a configured
		// but disabled reporter returns true.
		if(working && active){
			
			//get the report as string
			String report = new Report(context, message, throwable).asJSON().toString();
			
			try {
				writeReport(report);
				
			} catch (IOException e) {
				// A failed write fails this report only; working stays set, so later reports are
				// still attempted.
				Log.w(LOG_TAG, "error saving report.", e);
			    result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Writes report string to the file.
	 * 
	 * @param report
	 * @throws IOException
	 */
	private void writeReport(String report) throws IOException {
		//get the report file
		FileOutputStream fos = new FileOutputStream(new File(getPath()));
		// Closing the writer below also closes fos.
		PrintWriter writer = new PrintWriter(fos);
		
		//write report
		writer.append(report);
		
		//close stream and file
		writer.close();
	}
	
	/**
	 * Creates a time based file name for saving report.
	 */
	private String getPath() {
	    // One file per report, named by the current millisecond, e.g.
	    // <logDirectory>/micoach-report-1234567890.
	    return logDirectory + "/" + FILE_NAME_PREFIX + System.currentTimeMillis();
    }

}
