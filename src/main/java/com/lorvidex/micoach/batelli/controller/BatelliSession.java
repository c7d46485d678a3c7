/*
 * Holds one downloaded workout session: id, type, start and end times, averages, totals, data
 * points, markers and a validity flag that starts false. Integer and epoch-second inputs are
 * converted on the way in. setTypeInt picks a WorkoutType by position, and the …WithLong setters
 * turn seconds into a Date shifted back by the default zone's offset. The array setters wrap
 * arrays as fixed-size lists, while the list setters store the given list as is.
 */
package com.lorvidex.micoach.batelli.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BatelliSession {

    /**
     * Starts false, and only setSessionValid changes it.
     */
    private boolean isSessionValid = false;
    
    private long workoutId;
    private WorkoutType type;
    
    
    
    private Date startWorkoutTimestamp;
    private Date endWorkoutTimestamp;
    
    /**
     * Averages and totals stay 0 until their setters run.
     */
    private int runScore = 0;
    private int avgHeartRate = 0;
    private int avgPace = 0;
    private int avgStrideRate = 0;
    
    /**
     * Null until setDataPoints or setDataPointsArray runs; getDataPoints returns this same list
     * object, not a copy.
     */
    private List<BatelliSessionDataPoint> dataPoints;
    
    private int totalDistance = 0;
    private int totalCalories = 0;
    
    /**
     * Null until setMarkers or setMarkersArray runs.
     */
    private List<BatelliSessionMarker> markers;
    
    
    /** Properties */
    public long getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }
    
    
    public WorkoutType getType() {
        return type;
    }
    

    public void setType(WorkoutType type) {
        this.type = type;
    }

    
    /**
     * Indexes values() by position, not by getValue. This works because ids 0 to 3 equal the
     * ordinals, so 2 gives Planned, while 4 or -1 throws ArrayIndexOutOfBoundsException.
     */
    public void setTypeInt(int type) {
        this.type = WorkoutType.values()[type];
    }
    
    
    public Date getStartWorkoutTimestamp() {
        return startWorkoutTimestamp;
    }
    
    
    public void setStartWorkoutTimestamp(Date startWorkoutTimestamp) {
        this.startWorkoutTimestamp = startWorkoutTimestamp;
    }
    
    
    public void setStartWorkoutTimestampWithLong(long epochTimeStamp) {
        
        Calendar cal = Calendar.getInstance();
        // The input is seconds since the epoch, multiplied by 1000 in long arithmetic to get
        // milliseconds.
        cal.setTimeInMillis(epochTimeStamp * 1000);
        // Both offsets are in milliseconds despite the variable name, and they are taken for the
        // workout moment in the default zone. For example, UTC+1 with summer time gives 3,600,000
        // + 3,600,000 = 7,200,000.
        int tempDaylightSavingInMinutes = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        
        // Subtracts the offset from the instant: 3,600 s in a UTC+1 zone without summer time gives
        // 3,600,000 - 3,600,000 = 0 ms, the epoch itself.
        Date date = new Date(epochTimeStamp * 1000 - (tempDaylightSavingInMinutes));
        this.startWorkoutTimestamp = date;
    }
    
    
    public Date getEndWorkoutTimestamp() {
        return endWorkoutTimestamp;
    }
    
    
    public void setEndWorkoutTimestamp(Date endWorkoutTimestamp) {
        this.endWorkoutTimestamp = endWorkoutTimestamp;
    }
    
    
    /**
     * Same conversion as setStartWorkoutTimestampWithLong, offset taken at workout time.
     */
    public void setEndWorkoutTimestampWithLong(long epochTimeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(epochTimeStamp * 1000);
        int tempDaylightSavingInMinutes = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        
        Date date = new Date(epochTimeStamp * 1000 - (tempDaylightSavingInMinutes));
        this.endWorkoutTimestamp = date;
    }
    
    
    public int getAvgHeartRate() {
        return avgHeartRate;
    }
    
    
    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }
    
    
    public int getAvgPace() {
        return avgPace;
    }
    
    
    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }
    
    
    public int getAvgStrideRate() {
        return avgStrideRate;
    }
    
    
    public void setAvgStrideRate(int avgStrideRate) {
        this.avgStrideRate = avgStrideRate;
    }
    
    
    public int getRunScore() {
        return runScore;
    }

    public void setRunScore(int runScore) {
        this.runScore = runScore;
    }
    
    
    public List<BatelliSessionDataPoint> getDataPoints() {
        
        
        return dataPoints;
    }
    
    
    public void setDataPoints(List<BatelliSessionDataPoint> list) {
        
        this.dataPoints = list;
    }
    
    
    /**
     * A null array becomes a new empty ArrayList. Otherwise Arrays.asList gives a fixed-size view
     * backed by the array, so add or remove throws UnsupportedOperationException, and later writes
     * to the array show in the list.
     */
    public void setDataPointsArray(BatelliSessionDataPoint[] dataPointsArray) {
        if (dataPointsArray == null) {
            this.dataPoints = new ArrayList<BatelliSessionDataPoint>();
        } else {
            this.dataPoints = Arrays.asList(dataPointsArray);
        }
    }
    
    
    public int getTotalDistance() {
        return totalDistance;
    }
    
    
    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }
    
    
    public int getTotalCalories() {
        return totalCalories;
    }
    
    
    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }
    
    
    public List<BatelliSessionMarker> getMarkers() {
        return markers;
    }
    
    
    public void setMarkers(List<BatelliSessionMarker> markers) {
        this.markers = markers;
    }
    
    
    /**
     * markerArray must not be null, because Arrays.asList rejects a null array; the result is the
     * same fixed-size, array-backed view as in setDataPointsArray.
     */
    public void setMarkersArray(BatelliSessionMarker[] markerArray) {
        
        this.markers = Arrays.asList(markerArray);
    }
    
    
    public boolean isSessionValid() {
        return isSessionValid;
    }
    
    
    public void setSessionValid(boolean isSessionValid) {
        this.isSessionValid = isSessionValid;
    }
    
    /**
     * The ids equal the ordinals, 0 for Free up to 3 for Gym, and setTypeInt depends on that
     * match; reordering or renumbering the constants changes what setTypeInt picks.
     */
    public enum WorkoutType {
        Free(0), 
        Assessment(1), 
        Planned(2), 
        Gym(3);
        
        private final int id;
        
        private WorkoutType(int value) {
            this.id = value;
        }
        
        public int getValue() {
            return id;
        }
    }
}
