/*
 * Converts a space-separated GPS text log into a GPX 1.1 track file. generate(File) builds the
 * track name from the file name. It then passes every line through GpsDataFileParser to build one
 * trkpt element per line and fills the document template with the name and the points. The result
 * is written to the input path with ".txt" replaced by ".gpx", so "run1.txt" produces the track
 * name "route - run1" and the file "run1.gpx".
 */
package com.lorvidex.micoach.client.service.gps.receiver.logging;

import android.location.Location;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;

public class GpxGenerator {

	/**
	 * %1$s fills both the metadata name and the track name, and %2$s receives all track point
	 * elements already joined together.
	 */
	private static final String TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			+ "<gpx version=\"1.1\" creator=\"miCoachAndroid\" xmlns=\"http://www.topografix.com/GPX/1/1\" \r\n"
			+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd \r\n"
			+ "http://www.topografix.com/GPX/Private/TopoGrafix/0/1 http://www.topografix.com/GPX/Private/TopoGrafix/0/1/topografix.xsd\">\r\n"
			+ "<metadata>\r\n"
			+ "\t<name>%1$s</name>\r\n"
			+ "\t<desc>Generated from miCoach TaR</desc>\r\n"
			+ "</metadata>\r\n"
			+ "<trk>\r\n"
			+ "\t<name>%1$s</name>\r\n"
			+ "\t<desc>Generated from miCoach TaR</desc>\r\n"
			+ "\t<trkseg>\r\n" + "%2$s"
			+ "\t</trkseg>\r\n" + "</trk>\r\n" + "</gpx>";

	/**
	 * Formatted with Locale.US so that decimals use a dot. %f prints six decimals and the
	 * elevation gets one, so lat 48.1 becomes "48.100000" and alt 520 becomes "520.0".
	 */
	private static final String TRACK_POINT_TEMPLATE = "<trkpt lat=\"%f\" lon=\"%f\"><ele>%.1f</ele><time>%s</time></trkpt>\r\n";
	private static final SimpleDateFormat GPX_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	static {
		// the format ends with a literal 'Z', so times must be in UTC
		GPX_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private String template;
	private GpsDataFileParser parser = new GpsDataFileParser();

    public void generate(File inputFile) throws IOException {
        // replace removes every ".txt" in the name, not only a trailing extension.
        String configName = "route - " + inputFile.getName().replace(".txt", "");
        generate(configName, inputFile);
    }

    private void generate(String configName, File file) throws IOException {
        StringBuilder pointList = new StringBuilder();
        processInputLines(file, pointList);
        generateOutput(configName, file, pointList);
    }

    private void processInputLines(File file, StringBuilder pointList) throws IOException {
        // The reader is closed in finally. A parse error on any line aborts the whole file, so no
        // GPX is written for it.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                addToPointList(pointList, line);
            }
        } finally {
            reader.close();
        }
    }

    private void addToPointList(StringBuilder pointList, String line) {
        Location location = parser.parseLine(line);
        String date = formatDate(location.getTime());
        pointList.append(String.format(Locale.US, TRACK_POINT_TEMPLATE, location.getLatitude(), location
                .getLongitude(), location.getAltitude(), date));
    }

    private void generateOutput(String configName, File file, StringBuilder pointList) throws IOException {
        String output = String.format(TEMPLATE, configName, pointList.toString());
        // If the absolute path contains no ".txt", the replacement leaves it unchanged and the
        // output is written to the input path itself.
        FileUtils.write(new File(file.getAbsolutePath().replace(".txt", ".gpx")), output);
    }

    /**
     * Formats epoch milliseconds in UTC, so time 0 becomes "1970-01-01T00:00:00Z".
     */
    private String formatDate(long time) {
        return GPX_DATE_FORMAT.format(time);
    }

}
