/*
 * Runs GpxGenerator over a list of log file paths on its own thread. convert queues the paths and
 * starts the thread, and run takes them from the front of the queue one at a time. A failure on
 * one file is only logged at debug level, and the remaining files are still converted.
 */
package com.lorvidex.micoach.client.service.gps.receiver.logging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts GPS log files to GPX files in a background thread.
 */
public class GpsLogConverterThread extends Thread {
    private static final Logger LOGGER = LoggerFactory.getLogger(GpsLogConverterThread.class);
    private GpxGenerator gpxGenerator = new GpxGenerator();

    private List<String> filesToConvert = new ArrayList<String>();

    public void convert(List<String> fileName) {
        filesToConvert.addAll(fileName);
        // start() is called here, so an instance can convert only one batch, because starting a
        // Thread twice throws IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        while (filesToConvert.size() > 0) {
            String file = filesToConvert.remove(0);
            try {
                gpxGenerator.generate(new File(file));
            } catch (Exception e) {
                LOGGER.debug("Error while converting " + file, e);
            }
        }
    }
}
