/*
 * Declares the intent actions and extras that drive the sensor lifecycle service, plus the
 * callbacks its helpers use to check Bluetooth readiness, report an activity result and mark
 * whether work is running. It extends TickerService, which supplies the tick() and
 * getApplicationContext() that the receivers call on it.
 */
package com.lorvidex.micoach.easysensor.service;

public interface SensorLifecycleControl extends TickerService {
	
    /**
     * Each action is BASE_PREFIX plus a suffix, for example
     * com.lorvidex.micoach.sensor.ACTION_SENSOR_START. SensorSystemStateService compares most
     * actions against literal copies of these full strings, so any change here must be repeated
     * there.
     */
    public static final String BASE_PREFIX = "com.lorvidex.micoach.sensor.";

    public static final String ACTION_SERVICE_START = BASE_PREFIX + "ACTION_SENSOR_START";

    public static final String ACTION_SERVICE_STOP = BASE_PREFIX + "ACTION_SENSOR_STOP";

    public static final String ACTION_START_DISCOVERY = BASE_PREFIX + "ACTION_START_DISCOVERY";

    public static final String ACTION_STOP_DISCOVERY = BASE_PREFIX + "ACTION_STOP_DISCOVERY";

    public static final String ACTION_STOP_ALL = BASE_PREFIX + "ACTION_STOP_ALL";

    public static final String ACTION_SEND_DATA = BASE_PREFIX + "ACTION_SEND_DATA";

    public static final String ACTION_RETAIN = BASE_PREFIX + "ACTION_RETAIN";

    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static final String EXTRA_SENSOR = "EXTRA_SENSOR";

    public static final String EXTRA_PROVIDED_SERVICE = "EXTRA_PROVIDED_SERVICE";

    public static final String EXTRA_SENSOR_FILTER = "EXTRA_SENSOR_FILTER";
    
    /**
     * Answers whether commands can run now, meaning Bluetooth is on or there is no adapter.
     */
    boolean isSystemReady();
    
    void onActivityResult(int requestCode, int result);
    
    void setRunning();
    
    void setFinished();
	
}
