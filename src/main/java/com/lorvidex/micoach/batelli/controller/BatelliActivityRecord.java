/*
 * Holds one activity record: a list of data points, a list of markers and a validity flag. Each
 * list can be set directly or from an array. toString renders both lists as comma-separated text,
 * with a header for each section.
 */
package com.lorvidex.micoach.batelli.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatelliActivityRecord {

    /**
     * Both lists stay null until one of their setters is called, and the validity flag starts
     * false.
     */
    private List<BatelliActivityRecordDataPoint> dataPoints;
    private List<BatelliActivityRecordMarker> markers;
    private boolean isRecordValid;

    /**
     * @return the dataPoints
     */
    public List<BatelliActivityRecordDataPoint> getDataPoints() {
        return dataPoints;
    }

    /**
     * @param dataPoints
     *            the dataPoints to set
     */
    public void setDataPoints(List<BatelliActivityRecordDataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }

    /**
     * @param dataPoints
     *            the dataPoints to set
     */
    public void setDataPointsArray(BatelliActivityRecordDataPoint[] dataPoints) {
        // A null array becomes an empty, growable list. Otherwise Arrays.asList wraps the array in
        // a fixed-size list that reflects later writes to the array and rejects add or remove.
        if (dataPoints == null) {
            this.dataPoints = new ArrayList<BatelliActivityRecordDataPoint>();
        } else {
            this.dataPoints = Arrays.asList(dataPoints);
        }
    }

    /**
     * @return the markers
     */
    public List<BatelliActivityRecordMarker> getMarkers() {
        return markers;
    }

    /**
     * @param markers
     *            the markers to set
     */
    public void setMarkers(List<BatelliActivityRecordMarker> markers) {
        this.markers = markers;
    }

    /**
     * @param markers
     *            the markers to set
     */
    public void setMarkersArray(BatelliActivityRecordMarker[] markers) {
        // Handles null and non-null arrays the same way as setDataPointsArray.
        if (markers == null) {
            this.markers = new ArrayList<BatelliActivityRecordMarker>();
        } else {
            this.markers = Arrays.asList(markers);
        }
    }

    /**
     * @return the isRecordValid
     */
    public boolean isRecordValid() {
        return isRecordValid;
    }

    /**
     * @param isRecordValid
     *            the isRecordValid to set
     */
    public void setRecordValid(boolean isRecordValid) {
        this.isRecordValid = isRecordValid;
    }

    @Override
    public String toString() {
        // Marker lines come first under a "timestamp, type" header. Data point lines follow, under
        // a column header that matches the field order of BatelliActivityRecordDataPoint.toString.
        StringBuilder commaSeparatedValues = new StringBuilder("\nmarkers:\ntimestamp, type\n");
        for (BatelliActivityRecordMarker marker : markers) {
            commaSeparatedValues.append(marker.toString() + "\n");
        }

        commaSeparatedValues.append("\ndata points:\ntimestamp, calories, steps, distance, heartRate, heartRateQuality\n");

        for (BatelliActivityRecordDataPoint dataPoint : dataPoints) {
            commaSeparatedValues.append(dataPoint.toString() + "\n");
        }

        return commaSeparatedValues.toString();
    }
}
