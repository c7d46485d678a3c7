package com.lorvidex.micoach.sensors.sensor;

/**
 * This is an enum that uniquely identifies different services offered by the sensors.
 */
public enum ProvidedService {
	
	/**
	 * Discovery of devices.
	 */
	DISCOVERY,
	/**
	 * Battery service.
	 */
	BATTERY,
	/**
	 * Signal strength service.
	 */
	RSSI,
	/**
	 * Heart rate service.
	 */
	HEART_RATE,
	/**
	 * Stride service.
	 */
	STRIDE,
	/**
	 * List of sessions stored on the sensor.
	 */
	SESSION_LIST,
	/**
	 * Transfer of a session stored on the sensor.
	 */
	SESSION_TRANSFER,
	/**
	 * Device information service.
	 */
	DEVICE_INFO,
    /**
     * Location (GPS) service
     */
    LOCATION,
    /**
     * Wrist Stride
     */
	WRIST_STRIDE,
	/**
	 * Pedometer Service
	 */
	PEDOMETER_ACTIVITY,
	/**
	 * Batelli service.
	 */
	BATELLI_SERVICE,
	/**
	 * Pairing with Batelli.
	 */
	PAIRING,
	/**
	 * Uploads user config to Batelli.
	 */
	BATELLI_UPLOAD_USER_CONFIG,
	/**
	 * Uploads workout to Batelli.
	 */
	BATELLI_UPLOAD_WORKOUT,
	/**
	 * Session download from Batelli.
	 */
	BATELLI_SESSION_DOWNLOAD,
	/**
	 * The current sync progress.
	 */
	BATELLI_SYNC_PROGRESS_CHANGE,
	/** 
	 * Dual mode service of Batelli.
	 */
	BATELLI_DUAL_MODE_SERVICE,
	/**
	 * Event of Batelli's dual mode service.
	 */
	BATELLI_DUAL_MODE_EVENT,
	/**
	 * Deleting sessions from trainer.
	 */
	BATELLI_DELETE_SESSIONS,
	/**
	 * Session delete task has finished.
	 */
	BATELLI_SESSION_DELETE_FINISHED,
	/**
	 * Trainer sync finished.
	 */
	BATELLI_FINISH_SYNC,
	/**
	 * Firmware update.
	 */
	FIRMWARE_UPDATE,
	/**
	 * Background sync of the trainer sessions.
	 */
	BATELLI_BACKGROUND_SYNC,
	/**
	 * Sync of activity tracker data.
	 */
	BATELLI_ACTIVITY_TRACKER_SYNC,
	/**
	 * Deleting of activity tracker records.
	 */
	BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS,
	/**
	 * Error handling.
	 */
	BATELLI_ERROR,
	/**
	 * Getting current time from trainer.
	 */
	BATELLI_GET_TIME,
	/**
	 * X Cell services
	 */
	X_CELL;
	
	/**
	 * Returns the intent action for sensor broadcast.
	 * @return intent action for sensor broadcast
	 */
	public String getAction(){
		// Every constant shares this one action, so receivers tell services apart only by the
		// extra.
		return "com.lorvidex.micoach.ACTION_SENSOR_DATA_EVENT";
	}
	
	/**
	 * Returns the intent extra for sensor broadcast.
	 * @return intent extra for sensor broadcast
	 */
	public String getExtra(){
		// toString is not overridden, so this is the constant's name, e.g. "HEART_RATE". The same
		// name is the SharedPreferences key in SensorDatabase, so renaming a constant orphans
		// stored sensors and changes the broadcast extra.
		return this.toString();
	}
	
	/**
	 * Converts the event string representation back to an enum representation. Will return <code>null</code>
	 * if not a valid string representation.
	 * 
	 * @param str string representation of {@link ProvidedService}
	 * @return enum representation of a {@link ProvidedService}
	 */
	public static ProvidedService fromString(String str) {
		// Unlike valueOf, which throws, an unknown or null string yields null here.
		ProvidedService result = null;
		
		for (ProvidedService type : values()) {
			if (type.toString().equals(str)) {
				result = type;
				break;
			}
		}
		return result;
	}
	
}
