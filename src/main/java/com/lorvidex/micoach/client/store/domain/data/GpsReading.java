package com.lorvidex.micoach.client.store.domain.data;

import android.location.Location;

import com.lorvidex.micoach.sensors.btle.dto.SensorsLoggerData;

/**
 * One GPS fix or GPS status event. It keeps both the GPS clock time and the phone clock time, and
 * can be written out as a delimited sensor log row.
 */
public class GpsReading implements SensorsLoggerData {
    /**
     * Number of decimal places for rounding.
     */
    private static final int GPS_ROUND_DECIMAL_PLACES = 6;

    /**
     * Stays 0 on readings built from a Location; only fromStatusEvent and copy set it.
     */
    private byte statusCode;
    private long timestamp;
    private long phoneTimestamp;
    private double latitude;
    private double longitude;
    private float accuracy;
    private float speed;
    private float altitude;
    private int intervalOrderNumber;

    /**
     * Instances come from the static factories. Every field starts at zero.
     */
    protected GpsReading() {
    }

    /**
     * Checks if this reading is valid or not.
     * 
     * @param gpsHorizontalAccuracyThreshold
     *            the gps horizontal accuracy threshold
     * @return true, if is valid
     */
    public boolean isValid(final float gpsHorizontalAccuracyThreshold) {
        // Checks timestamp and coordinate ranges plus accuracy at or below the threshold, e.g.
        // accuracy 15 against a threshold of 12 is invalid. A reading from empty() or
        // fromStatusEvent has zero coordinates and zero accuracy, so it passes for any
        // non-negative threshold. NaN coordinates fail every comparison.
        return timestamp >= 0 && latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && accuracy <= gpsHorizontalAccuracyThreshold;
    }

    /**
     * Returns the status code of this event.
     * 
     * @return the status code
     */
    public byte getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the timestamp (in GPS time) of this event.
     * 
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the timestamp (in phone time) of this event.
     * 
     * @return the phoneTimestamp
     */
    public long getPhoneTimestamp() {
        return phoneTimestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 
     * @return The accuracy of the data in meters.
     */
    public float getAccuracy() {
        return accuracy;
    }

    public float getAltitude() {
        return altitude;
    }

    public int getIntervalOrderNumber() {
        return intervalOrderNumber;
    }

    /**
     * Sets the status code of the GPS reading.
     * 
     * @param statusCode
     *            the status code
     */
    public void setStatusCode(final byte statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets the timestamp (in GPS time) for this reading.
     * 
     * @param timestamp
     *            time (in std millis)
     */
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets the timestamp (in phone time) for this reading.
     * 
     * @param phoneTimestamp
     *            time (in std millis)
     */
    public void setPhoneTimestamp(final long phoneTimestamp) {
        this.phoneTimestamp = phoneTimestamp;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(final float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(final float altitude) {
        this.altitude = altitude;
    }

    public void setIntervalOrderNumber(final int orderNumber) {
        this.intervalOrderNumber = orderNumber;
    }

    @Override
    public String toString() {
        // Leaves out status code, phone timestamp, speed and interval number, unlike
        // getSensorData.
        StringBuilder result = new StringBuilder();
        result.append("GpsReading [");
        result.append("timestamp=").append(timestamp);
        result.append(", latitude=").append(latitude);
        result.append(", longitude=").append(longitude);
        result.append(", accuracy=").append(accuracy);
        result.append(", altitude=").append(altitude);
        result.append("]");
        return result.toString();
    }

    /**
     * Creates the gps reading from location object.
     * 
     * @param location
     *            the location
     * @return the gps reading
     */
    public static GpsReading fromLocation(final Location location, final long phoneTimestamp,
            final int currIntervalOrderNumber) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();

        float alt = (float) location.getAltitude();
        // Casting a NaN double altitude gives a NaN float. Replacing it with 0 keeps NaN out of
        // the stored reading and the log rows.
        if (Float.isNaN(alt)) {
            alt = 0;
        }
        float accuracy = location.getAccuracy();

        GpsReading retval = new GpsReading();
        // Location.getTime() is the fix time in UTC milliseconds. The phone time is passed in
        // separately, so both clocks are kept.
        retval.setTimestamp(location.getTime());
        retval.setPhoneTimestamp(phoneTimestamp);
        retval.setLatitude(lat);
        retval.setLongitude(lon);
        retval.setAccuracy(accuracy);
        retval.setAltitude(alt);
        retval.setSpeed(location.getSpeed());
        retval.setIntervalOrderNumber(currIntervalOrderNumber);
        return retval;
    }

    /**
     * Makes a (deep) copy of a gps reading.
     * 
     * @param source
     *            the source to copy.
     * @return A new gps reading object that is a deep copy of this object.
     */
    public static GpsReading copy(final GpsReading source) {
        // All fields are primitives, so copying each one gives a full independent copy. Any new
        // field must be added here too, or copies silently lose it.
        GpsReading retval = new GpsReading();
        retval.setStatusCode(source.getStatusCode());
        retval.setTimestamp(source.getTimestamp());
        retval.setPhoneTimestamp(source.getPhoneTimestamp());
        retval.setLatitude(source.getLatitude());
        retval.setLongitude(source.getLongitude());
        retval.setAccuracy(source.getAccuracy());
        retval.setAltitude(source.getAltitude());
        retval.setIntervalOrderNumber(source.getIntervalOrderNumber());
        retval.setSpeed(source.getSpeed());

        return retval;
    }

    /**
     * Creates a GpsReading object from GPS status.
     * 
     * @param gpsStatus
     *            the gps status code
     * @param phoneTimestamp
     *            the phone timestamp
     * @return the gps reading
     */
    public static GpsReading fromStatusEvent(final byte gpsStatus, final long phoneTimestamp,
            final int currIntervalOrderNumber) {
        GpsReading retval = new GpsReading();
        retval.setStatusCode(gpsStatus);
        // A status event has no fix, so the phone time also fills the GPS timestamp. Coordinates,
        // accuracy, altitude and speed stay 0.
        retval.setTimestamp(phoneTimestamp);
        retval.setIntervalOrderNumber(currIntervalOrderNumber);
        return retval;
    }

    /**
     * Make empty object with default values. Be careful!
     * 
     * @return an empty GpsReading object
     */
    public static GpsReading empty() {
        // Every field is zero, and such a reading still passes isValid for a non-negative
        // threshold.
        return new GpsReading();
    }

    /**
     * Sets the speed.
     * 
     * @param speed
     *            the speed to set
     */
    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    /**
     * Gets the speed.
     * 
     * @return the speed
     */
    public float getSpeed() {
        return speed;
    }

    @Override
    public String getSensorData(final char columnDelimiter) {
        StringBuilder builder = new StringBuilder();
        // Column order is status, GPS time, phone time, latitude, longitude, altitude, accuracy,
        // interval number, speed. Altitude comes before accuracy here, unlike toString. Reordering
        // changes the layout of every logged row.
        builder.append(getStatusCode()).append(columnDelimiter).append(getTimestamp()).append(columnDelimiter)
                .append(getPhoneTimestamp()).append(columnDelimiter).append(getLatitude()).append(columnDelimiter)
                .append(getLongitude()).append(columnDelimiter).append(getAltitude()).append(columnDelimiter)
                .append(getAccuracy()).append(columnDelimiter).append(getIntervalOrderNumber()).append(columnDelimiter)
                .append(getSpeed());
        return builder.toString();
    }
}
