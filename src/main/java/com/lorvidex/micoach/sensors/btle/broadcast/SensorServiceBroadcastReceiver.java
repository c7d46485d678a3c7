/*
 * Turns broadcasts from the sensor service and the Bluetooth adapter into typed callbacks that
 * subclasses override. onReceive picks a route from the intent action and reads the event type and
 * sensor or service id extras. It then hands off to handleServiceEvent, handleSensorEvent,
 * handleSensorDataEvent, handleSensorReady or one of the Bluetooth state hooks, all of which
 * default to doing nothing. The registration methods inject the optional Handler and permission
 * providers once, build or take an IntentFilter, and register the receiver. Any earlier
 * registration is dropped first, and receiverContext records the context of the current
 * registration.
 */
package com.lorvidex.micoach.sensors.btle.broadcast;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.dto.BaseSensorData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliProgressData;
import com.lorvidex.micoach.sensors.btle.dto.BatelliSessionData;
import com.lorvidex.micoach.sensors.btle.dto.BatteryData;
import com.lorvidex.micoach.sensors.btle.dto.DeviceInfoData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.btle.dto.PedometerData;
import com.lorvidex.micoach.sensors.btle.dto.RssiData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.btle.dto.WristData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.ContextScope;

/**
 * Receiver for events from SensorService.
 */
public class SensorServiceBroadcastReceiver extends BroadcastReceiver implements SensorServiceInterface
{
    /**
     * Binding name for the optional Handler provider; with no such binding, getHandler returns
     * null.
     */
    public static final String DEFAULT_HANDLER_PROVIDER_NAME = "SensorServiceBroadcastReceiverHandler";
    /**
     * Binding name for the optional permission provider; with no such binding, getPermission
     * returns null.
     */
    public static final String DEFAULT_PERMISSION_PROVIDER_NAME = "SensorServiceBroadcastReceiverPermission";
    /**
     * Values for IntentFilter.setPriority; a higher value places this receiver earlier for ordered
     * broadcasts.
     */
    public static final int PRIORITY_HIGH = 999;
    /**
     * Default priority used by the registerForAllEvent overloads that take no priority.
     */
    public static final int PRIORITY_LOW = -999;

    private static final Logger logger = LoggerFactory.getLogger(SensorServiceBroadcastReceiver.class);

    /**
     * Context of the current registration, or null when not registered; it is written only inside
     * the synchronized register and unregister methods.
     */
    private Context receiverContext;

    /**
     * Optional injection leaves this field null when no binding exists, which getHandler checks
     * for.
     */
    @Inject(optional = true)
    @Named(DEFAULT_HANDLER_PROVIDER_NAME)
    private Provider<Handler> defaultHandlerProvider;

    /**
     * Optional like the handler provider, so it may stay null and getPermission then returns null.
     */
    @Inject(optional = true)
    @Named(DEFAULT_PERMISSION_PROVIDER_NAME)
    private Provider<String> defaultPermissionProvider;

    /**
     * Makes inject run at most once per instance; it is set before injection, so a failed
     * injection is not retried.
     */
    private boolean injected;

    /**
     * Invoked with proper event from broadcaster.
     * @param context the context
     * @param intent the intent
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("com.lorvidex.micoach.ACTION_SERVICE_EVENT"))
        {
            // handle service event
            String eventType = intent.getStringExtra("extra_eventType");
            // A missing service id becomes 0.
            int serviceId = intent.getIntExtra("extra_serviceId", 0);

            handleServiceEvent(eventType, serviceId, intent);
        }
        else if (action.equals("com.lorvidex.micoach.ACTION_SENSOR_EVENT"))
        {
            // handle sensor event
            String eventType = intent.getStringExtra("extra_eventType");
            // The sensor may be null when the extra is absent; handleSensorEvent checks for this
            // case.
            Sensor sensor = intent.getParcelableExtra("extra_sensor");

            handleSensorEvent(eventType, sensor, intent);
        }
        else if (action.equals("com.lorvidex.micoach.ACTION_SENSOR_DATA_EVENT"))
        {
            // handle sensor data event
            String eventType = intent.getStringExtra("extra_eventType");
            // Here the sensor is passed on without a null check, so each data callback must accept
            // a null sensor.
            Sensor sensor = intent.getParcelableExtra("extra_sensor");

            handleSensorDataEvent(intent, eventType, sensor);
        }
        else if ("com.lorvidex.micoach.ACTION_SENSOR_READY".equals(action))
        {
            // handle the sensor ready event
            Sensor sensor = intent.getParcelableExtra("extra_sensor");
            // Only reached when the receiver was registered with a filter that includes this
            // action, because createIntentFilter does not add it.
            handleSensorReady(sensor);
        }
        else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
        {
            // A missing extra becomes BluetoothAdapter.ERROR, which matches none of the cases
            // below and is ignored.
            int currentState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR);
            // Only the four adapter states below reach a hook, and each hook gets the previous
            // state, which may be ERROR.
            switch (currentState)
            {
                case BluetoothAdapter.STATE_OFF:
                    onBluetoothOff(previousState);
                    break;
                case BluetoothAdapter.STATE_ON:
                    onBluetoothOn(previousState);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    onBluetoothTurningOff(previousState);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    onBluetoothTurningOn(previousState);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles sensor data.
     * @param intent broadcast intent
     * @param eventType sensor data type
     * @param sensor sensor
     */
    protected void handleSensorDataEvent(Intent intent, String eventType, Sensor sensor)
    {
        // Each branch compares the event type with the extra string of one ProvidedService
        // constant and reads "extra_data" as the type that callback expects. The first match wins,
        // and an event type that matches no branch is dropped without a log.
        if (eventType.equals(ProvidedService.LOCATION.getExtra()))
        {
            LocationReading data = intent.getParcelableExtra("extra_data");
            receivedLocation(sensor, data);
        }
        else if (eventType.equals(ProvidedService.HEART_RATE.getExtra()))
        {
            HeartRateData data = intent.getParcelableExtra("extra_data");
            receivedHeartRate(sensor, data);
        }
        else if (eventType.equals(ProvidedService.WRIST_STRIDE.getExtra()))
        {
            WristData data = intent.getParcelableExtra("extra_data");
            receivedWristData(sensor, data);
        }
        else if (eventType.equals(ProvidedService.STRIDE.getExtra()))
        {
            StrideData data = intent.getParcelableExtra("extra_data");
            receivedStride(sensor, data);
        }
        else if (eventType.equals(ProvidedService.PEDOMETER_ACTIVITY.getExtra()))
        {
            PedometerData data = intent.getParcelableExtra("extra_data");
            receivedPedometerActivity(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATTERY.getExtra()))
        {
            BatteryData data = intent.getParcelableExtra("extra_data");
            receivedBattery(sensor, data);
        }
        else if (eventType.equals(ProvidedService.RSSI.getExtra()))
        {
            RssiData data = intent.getParcelableExtra("extra_data");
            // The RSSI payload is unwrapped, so the hook receives only the int level and not the
            // RssiData object.
            onRssiChanged(sensor, data.getRssiLevel());
        }
        else if (eventType.equals(ProvidedService.DEVICE_INFO.getExtra()))
        {
            DeviceInfoData data = intent.getParcelableExtra("extra_data");
            receivedDeviceInfo(sensor, data);
        }
        else if (eventType.equals(ProvidedService.SESSION_LIST.getExtra()))
        {
            // Session list and session transfer payloads stay untyped Parcelables, and subclasses
            // must cast them themselves.
            Parcelable data = intent.getParcelableExtra("extra_data");
            receivedSessionList(sensor, data);
        }
        else if (eventType.equals(ProvidedService.SESSION_TRANSFER.getExtra()))
        {
            Parcelable data = intent.getParcelableExtra("extra_data");
            receivedSessionTransfer(sensor, data);
        }
        else if (eventType.equals(ProvidedService.PAIRING.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");
            onBatelliPairFinished(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_UPLOAD_USER_CONFIG.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");
            onUserConfigUploadFinished(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_UPLOAD_WORKOUT.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");
            onWorkoutUploadFinished(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_ACTIVITY_TRACKER_SYNC.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");
            onActivityTrackerDownloadFinished(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_ACTIVITY_TRACKER_DELETE_RECORDS.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");
            onActivityTrackerDeleteFinished(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_ERROR.getExtra()))
        {
            ErrorData data = intent.getParcelableExtra("extra_data");
            onBatelliError(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_GET_TIME.getExtra()))
        {
            BaseSensorData data = intent.getParcelableExtra("extra_data");
            onBatelliTime(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_SESSION_DOWNLOAD.getExtra()))
        {
            BatelliSessionData data = intent.getParcelableExtra("extra_data");
            onWorkoutDownloadFinished(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE.getExtra()))
        {
            BatelliProgressData data = intent.getParcelableExtra("extra_data");
            onBatelliSyncProgressChanged(sensor, data);
        }
        else if (eventType.equals(ProvidedService.BATELLI_DUAL_MODE_EVENT.getExtra()))
        {
            BatelliEventData data = intent.getParcelableExtra("extra_data");
            // For UPDATE_METRICS the payload is handed on whole as statistics data; every other
            // command passes only the command value.
            if (data.getCommand() == BatelliDualModeEvent.UPDATE_METRICS)
            {
                // This cast needs the sender to put a BatelliStatisticsEventData whenever the
                // command is UPDATE_METRICS; any other payload type throws ClassCastException
                // here.
                onBatelliEventDataReceived(sensor, (BatelliStatisticsEventData) data);
            }
            else
            {
                onBatelliDualModeEvent(sensor, data.getCommand());
            }
        }
        else if (eventType.equals(ProvidedService.BATELLI_SESSION_DELETE_FINISHED.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");

            onAllSessionsDeletedFromDevice(sensor, data);
        }
        else if (eventType.equals(ProvidedService.FIRMWARE_UPDATE.getExtra()))
        {
            BatelliData data = intent.getParcelableExtra("extra_data");
            onFirmwareUpdateFinished(sensor, data);
        }
    }

    /**
     * Handle sensor event.
     * @param eventType event type
     * @param sensor sensor
     * @param intent broadcast intent
     */
    protected void handleSensorEvent(String eventType, Sensor sensor, Intent intent)
    {
        // Declared once because both the non-null and the null sensor paths read the error extra.
        ErrorData error;
        // With a sensor present, each known event type reaches its hook; with a null sensor, only
        // SENSOR_ERROR is dispatched and every other type is logged and dropped.
        if (sensor != null)
        {
            if (eventType.equals(SensorServiceEvent.SENSOR_FOUND.getExtra()))
            {
                sensorFound(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_STARTED.getExtra()))
            {
                sensorStarted(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_LOST.getExtra()))
            {
                sensorLost(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_NOT_FOUND.getExtra()))
            {
                // The sensor is known here but not passed on, because sensorNotFound takes no
                // arguments.
                sensorNotFound();
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_STOPPED.getExtra()))
            {
                sensorStopped(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_FIRMWARE_NOT_MATCH.getExtra()))
            {
                sensorFirmwareNotMatch(sensor);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_ERROR.getExtra()))
            {
                // The error payload comes from "extra_error", not from the "extra_data" key used
                // by data events.
                error = intent.getParcelableExtra("extra_error");
                sensorError(sensor, error);
            }
            else if (eventType.equals(SensorServiceEvent.SENSOR_REBOOT.getExtra()))
            {
                sensorReboot(sensor);
            }
        }
        else
        {
            if (eventType.equals(SensorServiceEvent.SENSOR_ERROR.getExtra()))
            {
                error = intent.getParcelableExtra("extra_error");
                // Forwards a null sensor, so sensorError overrides must handle sensor == null.
                sensorError(sensor, error);
            }
            else
            {
                logger.warn("Unable to handle sensor event {}. Sensor is null.", eventType);
            }
        }
    }

    /**
     * Handle service event.
     * @param eventType event type
     * @param serviceId service id
     * @param intent broadcast intent
     */
    protected void handleServiceEvent(String eventType, int serviceId, Intent intent)
    {
        // Service events carry only the service id and, for errors, an ErrorData; an event type
        // that matches no branch is ignored.
        if (eventType.equals(SensorServiceEvent.SERVICE_STARTED.getExtra()))
        {
            serviceStarted(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_STOPPED.getExtra()))
        {
            serviceStopped(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_SEARCHING_STARTED.getExtra()))
        {
            searchingStarted(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_SEARCHING_FINISHED.getExtra()))
        {
            searchingStopped(serviceId);
        }
        else if (eventType.equals(SensorServiceEvent.SERVICE_ERROR.getExtra()))
        {
            ErrorData error = intent.getParcelableExtra("extra_error");
            serviceError(serviceId, error);
        }
    }

    /**
     * Notifies that a sensor sync has started.
     */
    @Override
    public void sensorSyncStarted(Sensor sensor)
    {
        // do nothing
    }

    /**
     * Each hook below is an empty default, so a subclass overrides only the callbacks it needs;
     * sensorSyncStarted above is never called by the dispatch in this class.
     */
    @Override
    public void sensorFound(Sensor sensor)
    {
        // do nothing
    }

    @Override
    public void sensorReboot(Sensor sensor)
    {
        // do nothing
    }

    @Override
    public void sensorStarted(Sensor sensor)
    {
        // do nothing
    }

    @Override
    public void sensorLost(Sensor sensor)
    {
        // do nothing
    }

    @Override
    public void sensorStopped(Sensor sensor)
    {
        // do nothing
    }

    @Override
    public void receivedLocation(Sensor sensor, LocationReading data)
    {
        // do nothing
    }

    /**
     * Protected and not part of SensorServiceInterface; only the PEDOMETER_ACTIVITY branch of
     * handleSensorDataEvent reaches it.
     */
    protected void receivedPedometerActivity(Sensor sensor, PedometerData data)
    {
        // do nothing
    }

    @Override
    public void receivedWristData(Sensor sensor, WristData data)
    {
        // do nothing
    }

    @Override
    public void receivedBattery(Sensor sensor, BatteryData data)
    {
        // do nothing
    }

    @Override
    public void receivedDeviceInfo(Sensor sensor, DeviceInfoData data)
    {
        // do nothing
    }

    @Override
    public void receivedStride(Sensor sensor, StrideData data)
    {
        // do nothing
    }

    @Override
    public void receivedHeartRate(Sensor sensor, HeartRateData data)
    {
        // do nothing
    }

    @Override
    public void receivedSessionList(Sensor sensor, Parcelable data)
    {
        // do nothing
    }

    @Override
    public void receivedSessionTransfer(Sensor sensor, Parcelable data)
    {
        // do nothing
    }

    @Override
    public void onBatelliPairFinished(Sensor sensor, BatelliData data)
    {
        // do nothing
    }

    /**
     * Receives the bare level taken from RssiData.getRssiLevel.
     */
    @Override
    public void onRssiChanged(Sensor sensor, int newRssi)
    {
        // do nothing
    }

    @Override
    public void onUserConfigUploadFinished(Sensor sensor, BatelliData data)
    {
        // do nothing
    }

    @Override
    public void onWorkoutUploadFinished(Sensor sensor, BatelliData data)
    {
        // do nothing
    }

    @Override
    public void onBatelliSyncProgressChanged(Sensor sensor, BatelliProgressData data)
    {
        // do nothing
    }

    @Override
    public void onWorkoutDownloadFinished(Sensor sensor, BatelliSessionData data)
    {
        // do nothing
    }

    /**
     * Called for every dual mode command except UPDATE_METRICS, which goes to
     * onBatelliEventDataReceived instead.
     */
    @Override
    public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent batelliDualModeCommand)
    {
        // do nothing
    }

    @Override
    public void onAllSessionsDeletedFromDevice(Sensor sensor, BatelliData data)
    {
        // do nothing
    }

    @Override
    public void onFirmwareUpdateFinished(Sensor sensor, BatelliData data)
    {
        // do nothing
    }

    @Override
    public void onActivityTrackerDownloadFinished(Sensor sensor, BatelliData data)
    {
        // do nothing
    }

    @Override
    public void onActivityTrackerDeleteFinished(Sensor sensor, BatelliData data)
    {
        // do nothing
    }

    @Override
    public void onBatelliError(Sensor sensor, ErrorData data)
    {
        // do nothing
    }

    @Override
    public void onBatelliTime(Sensor sensor, BaseSensorData data)
    {
        // do nothing
    }

    /**
     * Called only for the UPDATE_METRICS dual mode command, with the payload already cast to
     * statistics data.
     */
    @Override
    public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData data)
    {
        // do nothing
    }

    /**
     * Only dispatched when the intent carried a non-null sensor, although that sensor is not
     * passed here.
     */
    @Override
    public void sensorNotFound()
    {
        // do nothing
    }

    /**
     * The sensor may be null when a SENSOR_ERROR broadcast arrived without one.
     */
    @Override
    public void sensorError(Sensor sensor, ErrorData error)
    {
        // do nothing
    }

    @Override
    public void serviceError(int serviceId, ErrorData error)
    {
        // do nothing
    }

    @Override
    public void onBluetoothTurningOn(int previousState)
    {
        // do nothing
    }

    @Override
    public void onBluetoothOn(int previousState)
    {
        // do nothing
    }

    @Override
    public void onBluetoothTurningOff(int previousState)
    {
        // do nothing
    }

    /**
     * previousState is the raw adapter constant and can be BluetoothAdapter.ERROR when the extra
     * was missing.
     */
    @Override
    public void onBluetoothOff(int previousState)
    {
        // do nothing
    }

    @Override
    public void serviceStarted(int serviceId)
    {
        // do nothing
    }

    @Override
    public void searchingStarted(int serviceId)
    {
        // do nothing
    }

    @Override
    public void searchingStopped(int serviceId)
    {
        // do nothing
    }

    @Override
    public void serviceStopped(int serviceId)
    {
        // do nothing
    }

    /**
     * Public but not an interface method; onReceive calls it for ACTION_SENSOR_READY, which the
     * filter built by registerForAllEvent does not include.
     */
    public void handleSensorReady(Sensor sensor)
    {
        // do nothing
    }

    @Override
    public void sensorFirmwareNotMatch(Sensor sensor)
    {
        // do nothing
    }

    /**
     * Register receiver with all events on given context. It registers with priority = <code>PRIORITY_LOW</code>.
     * @param context the context.
     */
    public void registerForAllEvent(Context context)
    {
        // Injection must come before getHandler, because the handler comes from an injected
        // provider that would otherwise still be null.
        inject(context);
        registerForAllEvent(context, getHandler());
    }

    /**
     * Register receiver with all events on given context with default priority = <code>PRIORITY_LOW</code> and given
     * handler.
     * @param context the context.
     * @param scheduler the handler to receive callback calling.
     */
    public void registerForAllEvent(Context context, Handler scheduler)
    {
        // Injects here as well because getPermission needs the injected provider, even though the
        // overload called next injects again.
        inject(context);
        registerForAllEvent(context, PRIORITY_LOW, getPermission(), scheduler);
    }

    /**
     * Register receiver with all events on given context with given priority and default handler.
     * @param context the context.
     * @param priority the priority.
     */
    public void registerForAllEvent(Context context, int priority)
    {
        // Later inject calls are cheap because the injected flag stops repeat work.
        inject(context);
        registerForAllEvent(context, priority, getPermission(), getHandler());
    }

    /**
     * Register receiver with all events on given context with given priority, permission and handler.
     * @param context the context.
     * @param priority the priority.
     * @param broadcastPermission the permission required to send broadcast messages.
     * @param scheduler the handler to receive callback calling.
     */
    public void registerForAllEvent(Context context, int priority, String broadcastPermission, Handler scheduler)
    {
        inject(context);
        logger.info("Registred receiver {}.", getClass().getName());

        // The built filter holds the service, sensor, sensor data and Bluetooth state actions at
        // the given priority.
        IntentFilter filter = createIntentFilter(priority);
        registerForFilteredEvents(context, filter, broadcastPermission, scheduler);
    }

    /**
     * Adds exactly four actions, so sensor-ready broadcasts need a custom filter passed to
     * registerForFilteredEvents.
     */
    private IntentFilter createIntentFilter(int priority)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvidex.micoach.ACTION_SERVICE_EVENT");
        filter.addAction("com.lorvidex.micoach.ACTION_SENSOR_EVENT");
        filter.addAction("com.lorvidex.micoach.ACTION_SENSOR_DATA_EVENT");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.setPriority(priority);
        return filter;
    }

    /**
     * Register receiver with given IntentFilter on given context.
     * @param context the context.
     * @param filter the filter.
     */
    public void registerForFilteredEvents(Context context, IntentFilter filter)
    {
        // Uses the injected permission and handler, each of which is null when its binding is
        // absent.
        inject(context);
        registerForFilteredEvents(context, filter, getPermission(), getHandler());
    }

    /**
     * Register receiver with given IntentFilter, permission and handler on given context.
     * @param context the context.
     * @param filter the filter.
     * @param broadcastPermission the permission required to send broadcast messages.
     * @param scheduler the handler to receive callback calling.
     */
    public synchronized void registerForFilteredEvents(Context context, IntentFilter filter, String broadcastPermission,
            Handler scheduler)
    {
        inject(context);
        // Dropping any earlier registration first means calling register again moves the receiver
        // to the new context and filter instead of leaving it registered twice.
        unregister();
        // Set before registering so that unregister can find the registration; the catch block
        // clears it again on failure.
        receiverContext = context;
        try
        {
            // A null permission lets any sender reach the receiver, and a null handler runs
            // onReceive on the main thread.
            receiverContext.registerReceiver(this, filter, broadcastPermission, scheduler);
        }
        catch (Exception ex)
        {
            // A registration failure is logged, and receiverContext is cleared so the receiver
            // is reported as not registered.
            logger.error("Register receiver failed", ex);
            receiverContext = null;
        }
    }

    /**
     * Unregister receiver from context.
     */
    public synchronized void unregister()
    {
        // A no-op when the receiver is not registered, including after a failed registration.
        if (receiverContext != null)
        {
            try
            {
                logger.info("Unregistered receiver {}.", getClass().getName());
                // unregisterReceiver throws IllegalArgumentException for a receiver the context
                // does not hold; that is logged, and the finally block clears the state anyway.
                receiverContext.unregisterReceiver(this);
            }
            catch (IllegalArgumentException ex)
            {
                logger.error("Unregister receiver", ex);
            }
            finally
            {
                // Cleared in every case, so later calls treat the receiver as unregistered even if
                // unregistering failed.
                receiverContext = null;
            }
        }
    }

    private Handler getHandler()
    {
        // Null when no handler binding exists.
        Handler result = null;
        if (defaultHandlerProvider != null)
        {
            result = defaultHandlerProvider.get();
        }
        return result;
    }

    private String getPermission()
    {
        // Null when no permission binding exists, which registers the receiver without a sender
        // permission.
        String result = null;
        if (defaultPermissionProvider != null)
        {
            result = defaultPermissionProvider.get();
        }
        return result;
    }

    /**
     * Method for accessing receiver's context.
     * @return receiver's context
     */
    public Context getReceiverContext()
    {
        // Non-null only between a successful registration and the next unregister.
        return receiverContext;
    }

    private void inject(Context context)
    {
        if (!injected)
        {
            injected = true;
            // Uses the base application injector, so the application context must be an
            // Application instance.
            Injector injector = RoboGuice.getOrCreateBaseApplicationInjector((Application) context
                    .getApplicationContext());
            // Entering the context scope lets context-scoped bindings resolve against the
            // application context while the fields are injected.
            ContextScope scope = injector.getInstance(ContextScope.class);
            scope.enter(context.getApplicationContext());
            try
            {
                injector.injectMembers(this);
            }
            finally
            {
                // Exits the scope in a finally block so that a failed injection does not leave the
                // scope entered.
                scope.exit(context.getApplicationContext());
            }
        }
    }
}
