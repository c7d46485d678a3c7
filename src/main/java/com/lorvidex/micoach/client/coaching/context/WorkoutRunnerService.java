package com.lorvidex.micoach.client.coaching.context;

import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds GPS readings into the current map point set, tagging each one with the zone the runner is
 * in at that moment.
 */
public class WorkoutRunnerService{
    
    private List<MiCoachZone> miCoachZones;

    @Inject
	private CoachingContext coachingContext;
    
    @Inject
    private UserProfileService userProfileService;
    
	/**
	 * Begins a map point tracking session for a workout with the given reading.
	 * @param r the gps reading
	 */
	public void beginLiveMapPointTracking(GpsReading r) {
		// The first point of a session is never a lap marker and uses lap counter 0.
		addToMapPointTracking(r, false, 0);
	}
	
	/**
	 * Adds the reading to the current map point set, if there is one.
	 * @param r the gps reading
	 * @param isLapMarker whether the point is a lap marker
	 * @param lapCounter the lap counter
	 */
	public void addToMapPointTracking(GpsReading r, boolean isLapMarker, int lapCounter) {
		MapPointSet pointSet = coachingContext.getMapPointSet();
        // Without a map point set the reading is dropped.
        if (pointSet != null) {
        	pointSet.read(r, getZoneId(), isLapMarker, lapCounter);
        }
	}
	
	/**
	 * Function that will get the zone id
	 * @return the current zone id
	 */
	private int getZoneId() {
	    // Stays NONE unless both a recording and the last statistics exist.
	    int zoneId = MiCoachZoneType.NONE.getId();
        CompletedWorkout completedWorkout = coachingContext.getCurrentRecordingStore();
        WorkoutStatistics statistics = coachingContext.getLastWorkoutStatistics();
        if (completedWorkout != null && statistics != null) {
            int zonePreference = completedWorkout.getZonePreference();
            CoachingMethod method = CoachingMethod.fromValue(zonePreference);
            // Only HR coaching uses heart rate. Every other method value falls back to speed
            // zones.
            if (method == CoachingMethod.HR) {
            	zoneId = ZoneUtils.getZoneColorForHeartRate(getMiCoachZones(), statistics.getHeartRate());
            } else {
            	float actualSpeed = statistics.getSpeed(false);
            	// The speed is converted from mph before the zone lookup. The cast truncates the
            	// fraction toward zero.
            	int actualSpeedPerSec = (int) UtilsMath.mphToThousandthMetersPerSec(actualSpeed);
            	zoneId = ZoneUtils.getZoneColorIdForSpeed(getMiCoachZones(), actualSpeedPerSec);
            }
        }
        return zoneId;
	}
	
	   /**
     * Obtains current workout statistics
     * @return current workout statistics
     */
    public WorkoutStatistics getWorkoutStatistics() {
        // Null when no workout manager is set.
        WorkoutStatistics stats = null;
        WorkoutManager workoutMgr = coachingContext.getCurrentWorkoutManager();
        if (workoutMgr != null) {
            stats = workoutMgr.getWorkoutStatistics();
        }
        return stats;
    }
	
    /**
     * Obtains mi coach zones from profile, loading them lazily on first use.
     * @return mi coach zones from profile
     */
    private List<MiCoachZone> getMiCoachZones() {
        if (miCoachZones == null) {
            // Copied once and cached for the life of this instance, so later changes to the
            // profile's zones are not seen here.
            miCoachZones = new ArrayList<MiCoachZone>(userProfileService.getUserProfile().getMiCoachZones());
        }
        return miCoachZones;
    }
}
