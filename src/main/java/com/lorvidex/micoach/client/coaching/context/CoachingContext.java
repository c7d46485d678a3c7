package com.lorvidex.micoach.client.coaching.context;

import com.lorvidex.micoach.client.coaching.batelli.events.DualModeAppCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.coaching.state.laps.ActiveLapStatisticsService;
import com.lorvidex.micoach.client.service.coaching.state.laps.AutoLapPlacer;
import com.lorvidex.micoach.client.service.coaching.state.laps.ManualLapPlacer;
import com.lorvidex.micoach.client.service.gps.GpsStatusListener;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.receiver.logging.SensorsLogger;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.pause.AutoPauseStateListener;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.hrm.HrmPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared holder of the running workout's state. The recording, GPS, SDM, HRM, countdown and
 * begin-workout flags, the paused flag and getSpeedSource use this instance's lock. The heart rate
 * map and the remaining fields are read and written without it.
 */
@Singleton
public class CoachingContext {
	
	
	/** Max hrm points size (seconds) */
	public static final long MAX_HRM_POINTS_SIZE = 60;
	
	/** Logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(CoachingContext.class);

    /** Current Recording Data Store **/
    private WorkoutDataService currentRecordingDataStore;
    
    /** Current Recording Store */
    private CompletedWorkout currentRecordingStore;

    /** The workout manager */
    private WorkoutManager currentWorkoutManager;
    
    /** The last auto lap location marker**/
    private float lastAutoLapMarker;
    
    /** The Map Mgr to use for importing Map functions **/
    private MapPointSet mapPointSet = null;
    
    /** Song Info **/
    private String songInfo;
    
    /** Whether a workout is being recorded or not **/
    private boolean recordingWorkout;

    /** Whether the workout is paused or not *****/
    private boolean recordingWorkoutPaused;
    
    /** Speed smoother **/
    private PaceSmoothingFilter speedSmoother;
    
    /** Session Configuration **/
    private SessionConfiguration sessionConfiguration;
    
    /** Last Workout statistics **/
    private WorkoutStatistics lastWorkoutStatistics;
    
    /** The manual lap placer */
    @Inject 
    private ManualLapPlacer manualLapPlacer;
    
    /** Whether a manual lap marker has been placed **/
    private boolean manualMarkerPlaced;
    
    /** The workout reading collector */
    private WorkoutReadingCollector readingCollector;
    
    /** The auto lap placer */
    @Inject
    private AutoLapPlacer autoLapPlacer;
    
    /** Active lap statistics service */
    @Inject
    private ActiveLapStatisticsService activeLapStatisticsService;
    
    /** Batelli coaching event handler for app mode **/
    @Inject
    private DualModeBatelliCoachingEventHandler batelliCoachingEventHandler;
    
    /** App coaching event handler for app mode **/
    @Inject
    private DualModeAppCoachingEventHandler appCoachingEventHandler;
    
    /** Auto pause state listener **/
    private AutoPauseStateListener autoPauseStateListener;
    
    /** Hrm points display */
    private Map<Long, HrmPoint> hrPointsDisplay;
    
    /** GPS connection state. True = lost, false otherwise. */
    private boolean gpsLost;
    
    /** SDM connection state. True = lost, false otherwise. */
    private boolean sdmLost;
    
    /** Whether should or not ignore the next sdm lost distance **/
    private boolean sdmLostIgnoreNextDistance;
    
    /** HRM connection state. True = lost, false otherwise. */
    private boolean hrmLost;
    
    /** Record status flag, it becomes true if a countdown is running or a play is running **/
    private boolean countDownInProgress;
    
    /** Record status flag, it becomes true after begin workout play event **/
    private boolean beginWorkoutPlayed;
    
    /** Sensors Logger */
    private SensorsLogger sensorsLogger; 
    
    /** GPS status Listener. */
    private GpsStatusListener gpsStatusListener;
    
	/**
	 * @return the currentRecordingStore
	 */
	public CompletedWorkout getCurrentRecordingStore() {
		return currentRecordingStore;
	}

	
	/**
	 * @param currentRecordingStore
	 *            the currentRecordingStore to set
	 */
	public void setCurrentRecordingStore(CompletedWorkout currentRecordingStore) {
		this.currentRecordingStore = currentRecordingStore;
	}
	
	/**
     * @return the currentRecordingDataStore
     */
    public WorkoutDataService getCurrentRecordingDataStore() {
        return currentRecordingDataStore;
    }

    
    /**
     * @param currentRecordingDataStore
     *            the currentRecordingDataStore to set
     */
    public void setCurrentRecordingDataStore(WorkoutDataService currentRecordingDataStore) {
        this.currentRecordingDataStore = currentRecordingDataStore;
    }

    

    /**
     * @return the currentWorkoutManager
     */
    public WorkoutManager getCurrentWorkoutManager() {
        return currentWorkoutManager;
    }

    
    /**
     * @param currentWorkoutManager
     *            the currentWorkoutManager to set
     */
    public void setCurrentWorkoutManager(WorkoutManager currentWorkoutManager) {
        this.currentWorkoutManager = currentWorkoutManager;
    }
	
	
	/**
	 * Function that will get the current Map Manager, to be used
	 * with all other MapManager Calls
	 * @return the current Map Manager to be used with all other map functions
	 */
	public MapPointSet getMapPointSet() {
		return mapPointSet;
	}
	
	/**
	 * Sets the current Map Manager to use for all current MapManager Calls
	 * @param fMapPointSet MapMgr to use for Map Manager Calls.
	 */
	public void setMapPointSet(MapPointSet fMapPointSet) {
		mapPointSet = fMapPointSet;
	}




	/**
	 * @return the songInfo
	 */
	public String getSongInfo() {
		return songInfo;
	}




	/**
	 * @param songInfo the songInfo to set
	 */
	public void setSongInfo(String songInfo) {
		this.songInfo = songInfo;
	}




	/**
	 * @return whether a workout is being recorded
	 */
	public synchronized boolean isRecordingWorkout() {
		return recordingWorkout;
	}




	/**
	 * @param recordingWorkout the recordingWorkout to set
	 */
	public synchronized void setRecordingWorkout(boolean recordingWorkout) {
		this.recordingWorkout = recordingWorkout;
		// Stopping a recording discards the reading collector. Starting one does not create a
		// collector, so setReadingCollector must be called after setRecordingWorkout(true), or the
		// collector is lost on the next stop.
		if (!recordingWorkout) {
			readingCollector = null;
		}
	}
	
	public synchronized boolean isRecordingWorkoutPaused() {
        return recordingWorkoutPaused;
    }
    
    public synchronized void setRecordingWorkoutPaused(boolean recordingWorkoutPaused) {
        this.recordingWorkoutPaused = recordingWorkoutPaused;
    }


	/**
	 * @return the speedSmoother
	 */
	public PaceSmoothingFilter getSpeedSmoother() {
		return speedSmoother;
	}


	/**
	 * @param speedSmoother the speedSmoother to set
	 */
	public void setSpeedSmoother(PaceSmoothingFilter speedSmoother) {
		this.speedSmoother = speedSmoother;
	}


	/**
	 * @return the gpsStatusListener
	 */
	public GpsStatusListener getGpsStatusListener() {
		return gpsStatusListener;
	}


	/**
	 * @param gpsStatusListener the gpsStatusListener to set
	 */
	public void setGpsStatusListener(GpsStatusListener gpsStatusListener) {
		LOGGER.info("Set GpsStatusListener to {}", gpsStatusListener);
		this.gpsStatusListener = gpsStatusListener;
		// the new listener on UI doesn't know about last GPS status received, so trigger a notification
		notifyGpsListenerWithLastState();
	}

	/**
	 * Replays the stored GPS state to the current listener. A null listener is ignored. gpsLost
	 * starts false, so a listener set before any loss is reported is told a point was received.
	 */
	private void notifyGpsListenerWithLastState() {
		if(gpsStatusListener != null) {
			if (this.gpsLost) {
                gpsStatusListener.noGPSPointReceived();
            } else {
                gpsStatusListener.gpsPointReceived();
            }
		}

	}


	/**
	 * @return the lastAutoLapMarker
	 */
	public float getLastAutoLapMarker() {
		return lastAutoLapMarker;
	}


	/**
	 * @param lastAutoLapMarker the lastAutoLapMarker to set
	 */
	public void setLastAutoLapMarker(float lastAutoLapMarker) {
		this.lastAutoLapMarker = lastAutoLapMarker;
	}


	/**
	 * @return the manualMarkerPlaced
	 */
	public boolean isManualMarkerPlaced() {
		return manualMarkerPlaced;
	}


	/**
	 * @param manualMarkerPlaced the manualMarkerPlaced to set
	 */
	public void setManualMarkerPlaced(boolean manualMarkerPlaced) {
		this.manualMarkerPlaced = manualMarkerPlaced;
	}
	
	public void setSessionConfiguration(SessionConfiguration sessionConfiguration) {
		this.sessionConfiguration = sessionConfiguration;
	}

	
	public SessionConfiguration getSessionConfiguration() {
		return sessionConfiguration;
	}
	
	/**
	 * @return the lastWorkoutStatistics
	 */
	public WorkoutStatistics getLastWorkoutStatistics() {
		return lastWorkoutStatistics;
	}


	/**
	 * @param currStats the lastWorkoutStatistics to set
	 */
	public void setLastWorkoutStatistics(WorkoutStatistics currStats) {
		this.lastWorkoutStatistics = currStats;
	}


	/**
	 * @return the readingCollector
	 */
	public WorkoutReadingCollector getReadingCollector() {
		return readingCollector;
	}


	/**
	 * @param readingCollector the readingCollector to set
	 */
	public void setReadingCollector(WorkoutReadingCollector readingCollector) {
		this.readingCollector = readingCollector;
	}


	/**
	 * @return the autoLapPlacer
	 */
	public AutoLapPlacer getAutoLapPlacer() {
		return autoLapPlacer;
	}

	/**
	 * @return the manualLapPlacer
	 */
	public ManualLapPlacer getManualLapPlacer() {
		return manualLapPlacer;
	}

	/**
	 * @return the activeLapStatisticsService
	 */
	public ActiveLapStatisticsService getActiveLapStatisticsService() {
		return activeLapStatisticsService;
	}


	/**
	 * @return batelli coaching event handler.
	 */
	public DualModeBatelliCoachingEventHandler getDualModeBatelliCoachingEventHandler() {
		return batelliCoachingEventHandler;
	}
	
	/**
	 * @return app coaching event handler.
	 */
	public DualModeAppCoachingEventHandler getDualModeAppCoachingEventHandler() {
		return appCoachingEventHandler;
	}

	/**
	 * Method that will return what speed source needs to be use  
	 * @return the speed source 
	 *
	 */
	public synchronized SpeedSource getSpeedSource() {
		// Priority order: SDM for walking or running when SDM is configured, then GPS, then SDM
		// again for walking or running in watch dual mode. For example, with both SDM and GPS
		// configured on a non-walking, non-running activity, GPS is chosen. If the configuration
		// or the workout manager is missing, the result is NONE.
		SpeedSource retval = SpeedSource.NONE;
		if (sessionConfiguration != null && currentWorkoutManager != null) {
			if (sessionConfiguration.isSdm() && currentWorkoutManager.isWalkingOrRunningActivityType()) {
				retval = SpeedSource.SDM;
			} else if (sessionConfiguration.isGps()) {
				retval = SpeedSource.GPS;	
			} else if (sessionConfiguration.isBatelliDualMode() && currentWorkoutManager.isWalkingOrRunningActivityType()) {
			    retval = SpeedSource.SDM;
			}
		}
		
		return retval;
	}


	/**
	 * Gets the AutoPauseStateListener, the autoPauseStateListener is 
	 * the object referenced by the AutoPauseManager related with the current 
	 * workout, if that exists
	 * @return autoPauseStateListener
	 */
	public AutoPauseStateListener getAutoPauseStateListener() {
		return autoPauseStateListener;
	}


	/**
	 * Sets a new value for autoPauseStateListener.
	 * @param autoPauseStateListener The autoPauseStateListener to set.
	 */
	public void setAutoPauseStateListener(AutoPauseStateListener autoPauseStateListener) {
		this.autoPauseStateListener = autoPauseStateListener;
	}


    /**
     * True only while recording and not paused. The paused flag is written by a synchronized
     * setter.
     */
    public synchronized boolean isWorkoutRunningAndNotPaused() {
        return this.recordingWorkout && !recordingWorkoutPaused;
    }
    
    public Map<Long, HrmPoint> getHrPointsDisplay() {
        // Stays null until the first addHrmPoint call.
        return hrPointsDisplay;
    }
    
    public void addHrmPoint(Long time, HrmPoint hrPoint) {
        // The map is created lazily on the first point.
        if (hrPointsDisplay == null) {
            hrPointsDisplay = new HashMap<Long, HrmPoint>();
        }
        hrPointsDisplay.put(time, hrPoint);
        
        // time is unboxed here, so it must not be null. The window is measured back from the point
        // just added. For example, adding time 100 keeps keys 41 to 100 and drops 40 and below.
        // Adding an older time never removes newer entries.
        long lastValidPoint = time - MAX_HRM_POINTS_SIZE;
        // Entries are removed through the iterator so the map can be changed during the loop.
        Iterator<Map.Entry<Long, HrmPoint>> entryIterator = hrPointsDisplay.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<Long, HrmPoint> current = entryIterator.next();
            long entryTime = current.getKey();
            if (entryTime <= lastValidPoint) {
                entryIterator.remove();
            }
        }
    }


	/**
	 * Returns gpsLost
	 * @return Returns the gpsLost.
	 */
	public synchronized boolean isGpsLost() {
		return gpsLost;
	}


	/**
	 * Sets a new value for gpsLost
	 * @param gpsLost The gpsLost to set.
	 */
	public synchronized void setGpsLost(boolean gpsLost) {
		// Does not notify the GPS listener. The stored state reaches a listener only when one is
		// set through setGpsStatusListener.
		this.gpsLost = gpsLost;
	}


	/**
	 * Method that will set the sdm connection state.
	 * @param sdmLost the state to set.
     */
	public synchronized void setSDMLost(boolean sdmLost) {
        // Losing SDM raises the ignore-next-distance flag. Regaining it leaves the flag set, and
        // only setSdmLostIgnoreNextDistance clears it.
        if (sdmLost) {
            this.sdmLostIgnoreNextDistance = true;
        }
		this.sdmLost = sdmLost;
	}
    
    
    /**
     * Check whether sdm is lost or not.
     * @return the sdmLost
     */
    public synchronized boolean isSdmLost() {
        return sdmLost;
    }


    /**
     * Check whether or not should ignore the next sdm lost distance information.
     * @return the sdmLostIgnoreNextDistance
     */
    public boolean isSdmLostIgnoreNextDistance() {
        // Read without the lock, although setSDMLost writes this flag while holding it.
        return sdmLostIgnoreNextDistance;
    }

    /**
     * Sets whether or not should ignore the next sdm lost distance information.
     * @param sdmLostIgnoreNextDistance the sdmLostIgnoreNextDistance to set
     */
    public void setSdmLostIgnoreNextDistance(boolean sdmLostIgnoreNextDistance) {
        this.sdmLostIgnoreNextDistance = sdmLostIgnoreNextDistance;
    }
	
	/**
	 * Check whether or not the heart rate device is lost.
	 * @return true if the device is not connected, false otherwise.
	 */
	public synchronized boolean isHrmLost() {
		return hrmLost;
	}

	/**
	 * Sets the hrm device connection state
	 * @param hrmIsLost true if the device is not connected, false otherwise
	 */
	public synchronized void setHrmLost(boolean hrmIsLost) {
		this.hrmLost = hrmIsLost;
	}

	public synchronized boolean isBeginWorkoutPlayed() {
		return beginWorkoutPlayed;
	}

	public synchronized void setBeginWorkoutPlayed(boolean beginWorkoutPlayed) {
		this.beginWorkoutPlayed = beginWorkoutPlayed;
	}
	
	public synchronized void setCountDownInProgress(boolean countDownInProgress) {
        this.countDownInProgress = countDownInProgress;
    }
    
    public synchronized boolean isCountDownInProgress() {
        return countDownInProgress;
    }

	public void setSensorsLogger(SensorsLogger sensorsLogger) {
		this.sensorsLogger = sensorsLogger;
	}

	public SensorsLogger getSensorsLogger() {
		return sensorsLogger;
	}
	
}
