/*
 * Turns one space-separated GPS log line into an Android Location for GPX export, keeping only
 * time, latitude, longitude and altitude and setting accuracy to 0.
 */
package com.lorvidex.micoach.client.service.gps.receiver.logging;

import android.location.Location;

public class GpsDataFileParser {
    private static final String SEPARATOR = " ";

    public Location parseLine(String line) {
    	// space separated fields: [1] time, [3] latitude, [4] longitude, [5] altitude
        String parts[] = line.split(SEPARATOR);

        // Throws if the line has fewer than six fields or a non-numeric value. For example, "a
        // 1000 b 48.1 11.5 520" gives time 1000, lat 48.1, lon 11.5, alt 520.
        double lat = Double.parseDouble(parts[3]);
        double lon = Double.parseDouble(parts[4]);
        double alt = Double.parseDouble(parts[5]);
        long time = Long.parseLong(parts[1]);

        Location retval = new Location("mock");
        retval.setLatitude(lat);
        retval.setLongitude(lon);
        retval.setAltitude(alt);
        retval.setAccuracy(0);
        retval.setTime(time);

        return retval;
    }
}
