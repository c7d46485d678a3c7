package com.lorvidex.micoach.easysensor;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convenience class for starting actions on the sensor service from other components.
 * 
 */
public final class SensorHelper
{
    
    /** Logger object */
    private static final Logger LOGGER = LoggerFactory.getLogger(SensorHelper.class);
    
    /**
     * Sensor service actions.
     */
    private static final String ACTION_SENSOR_START = "com.lorvidex.micoach.sensor.ACTION_SENSOR_START";
    private static final String ACTION_SENSOR_STOP = "com.lorvidex.micoach.sensor.ACTION_SENSOR_STOP";
    private static final String ACTION_SEND_DATA = "com.lorvidex.micoach.sensor.ACTION_SEND_DATA";
    /**
     * The action strings and extra keys below are what these intents carry. Any reader of the
     * intents must use exactly the same strings, so rename them only together with it.
     */
    private static final String ACTION_RETAIN = "com.lorvidex.micoach.sensor.ACTION_RETAIN";
    private static final String ACTION_STOP_ALL = "com.lorvidex.micoach.sensor.ACTION_STOP_ALL";
    private static final String ACTION_START_DISCOVERY = "com.lorvidex.micoach.sensor.ACTION_START_DISCOVERY";
    private static final String ACTION_STOP_DISCOVERY = "com.lorvidex.micoach.sensor.ACTION_STOP_DISCOVERY";
    
    /**
     * Sensor service intent extras.
     */
    private static final String EXTRA_SENSOR = "EXTRA_SENSOR";
    private static final String EXTRA_PROVIDED_SERVICE = "EXTRA_PROVIDED_SERVICE";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_SENSOR_FILTER = "EXTRA_SENSOR_FILTER";
    
    /** Private constructor */
    private SensorHelper()
    {
        
    }
    
    /**
     * Start the given sensor through the sensor service.
     * 
     * @param context Android context
     * @param sensor Sensor to connect to
     * @param providedService The service from the sensor to connect to
     */
    public static void startSensor(Context context, Sensor sensor, ProvidedService providedService)
    {
        LOGGER.debug("*****startSensor {}", providedService);
        Intent intent = getIntent(context);
        intent.setAction(ACTION_SENSOR_START);
        intent.putExtra(EXTRA_SENSOR, sensor);
        intent.putExtra(EXTRA_PROVIDED_SERVICE, providedService);
        // Each call sends a separate intent. startService starts the service if it is not running,
        // otherwise it just delivers the intent. The call returns before the service handles the
        // request.
        context.startService(intent);
    }
    
    /**
     * Send data to the sensor through the sensor service.
     * 
     * @param context Android context
     * @param sensor Sensor to connect to
     * @param providedService The service from the sensor to connect to
     * @param data Data to be sent
     */
    public static void sendData(Context context, Sensor sensor, ProvidedService providedService, Parcelable data)
    {
        Intent intent = getIntent(context);
        intent.setAction(ACTION_SEND_DATA);
        intent.putExtra(EXTRA_SENSOR, sensor);
        intent.putExtra(EXTRA_PROVIDED_SERVICE, providedService);
        // The payload travels as a Parcelable extra alongside the sensor and provided service it
        // is meant for.
        intent.putExtra(EXTRA_DATA, data);
        context.startService(intent);
    }
    
    /**
     * Stop given sensor.
     * 
     * @param context Android context
     * @param sensor Sensor connected by the provided service.
     */
    public static void stopSensor(Context context, Sensor sensor)
    {
        // The sensor must be non-null, because getProvidedServices is called for the log message
        // before the intent is built.
        LOGGER.debug("Called stop sensor: {}", sensor.getProvidedServices());
        Intent intent = getIntent(context);
        intent.setAction(ACTION_SENSOR_STOP);
        intent.putExtra(EXTRA_SENSOR, sensor);
        context.startService(intent);
    }
    
    /**
     * Stop all sensors.
     * 
     * @param context Android context
     */
    public static void stopAll(Context context)
    {
        LOGGER.debug("*****stopAll");
        Intent intent = getIntent(context);
        intent.setAction(ACTION_STOP_ALL);
        // No sensor extra is added; the action alone describes this request.
        context.startService(intent);
    }
    
    /**
     * Retain the given sensor in the sensor service.
     * 
     * @param context Android context
     * @param sensor Sensor connected by the provided service.
     */
    public static void retainSensor(Context context, Sensor sensor)
    {
        LOGGER.debug("*****retainSensor");
        Intent intent = getIntent(context);
        intent.setAction(ACTION_RETAIN);
        intent.putExtra(EXTRA_SENSOR, sensor);
        context.startService(intent);
    }
    
    /**
     * Start discovering sensors that provide the given services.
     * 
     * @param context Android context
     * @param filters The services to search for
     */
    public static void startDiscovery(Context context, Set<SensorServiceFilter> filters)
    {
        LOGGER.debug("*****startDiscovery {}", filters);
        Intent intent = getIntent(context);
        intent.setAction(ACTION_START_DISCOVERY);
        intent.putExtra(EXTRA_SENSOR_FILTER, filters.toArray(new SensorServiceFilter[0]));
        context.startService(intent);
    }
    
    /**
     * Stop the running discovery.
     * 
     * @param context Android context
     */
    public static void stopDiscovery(Context context)
    {
        LOGGER.debug("*****stopDiscovery");
        Intent intent = getIntent(context);
        intent.setAction(ACTION_STOP_DISCOVERY);
        context.startService(intent);
    }
    
    /**
     * Start the sensor service without a command.
     * 
     * @param context Android context
     */
    public static void startLifeCycleService(Context context)
    {
        context.startService(getIntent(context));
    }
    
    /**
     * Get a pre-initialized intent for the sensor service.
     * 
     * @param context Android context
     * @return Pre-initialized intent.
     */
    private static Intent getIntent(Context context)
    {
        // This is an explicit intent aimed at SensorLifecycleService, so delivery depends on the
        // class rather than on any intent filter matching the action.
        return new Intent(context, SensorLifecycleService.class);
    }
}
