/*
 * Builds the controller that drives one service of one Bluetooth LE sensor, behind the
 * ControllerFactory interface. The constructor receives every collaborator by injection and keeps
 * them. createController picks a controller class by the requested ProvidedService and gives it
 * the shared context, adapter, broadcaster and database. Only the two Batelli controllers also get
 * the time provider and the Batelli data provider. A null result means one of three things: the
 * sensor does not list the service, it is not a Bluetooth LE sensor, or the service has no case
 * here.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.BatelliWorkoutListProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ConnectionType;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.sensor.controller.SensorController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEDiscoveryAndDeviceInfoController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEHeartRateController;
import com.lorvidex.micoach.sensors.service.controller.GoogleLEStrideController;
import com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliDualModeController;
import com.lorvidex.micoach.sensors.service.controller.batelli.GoogleLEBatelliFirmwareUpdateController;
import com.google.inject.Inject;

import java.util.UUID;

/**
 * Factory for micoach sensor controllers
 */
public class GoogleLEMicoachSensorControllerFactory implements ControllerFactory
{

    /**
     * These collaborators are shared by every controller this factory creates, so each controller
     * receives the same instances.
     */
    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final SensorServiceBroadcaster broadcaster;
    private final TimeProvider timeProvider;
    private final BatelliDataProvider batelliDataProvider;
    private final BatelliWorkoutListProvider batelliWorkoutListProvider;
    private SensorDatabase database;

    /**
     * Create new instance
     * 
     * @param context
     *            context
     * @param bluetoothAdapter
     *            bluetooth adapter
     * @param broadcaster
     *            broadcaster
     * @param timeProvider
     *            time provider
     * @param batelliDataProvider
     *            batelli data provider
     * @param batelliWorkoutListProvider
     *            provider of workouts to send to sensor
     * @param database
     *            sensor database
     */
    @Inject
    public GoogleLEMicoachSensorControllerFactory(
            Context context,
            BluetoothAdapter bluetoothAdapter,
            SensorServiceBroadcaster broadcaster,
            TimeProvider timeProvider,
            BatelliDataProvider batelliDataProvider,
            BatelliWorkoutListProvider batelliWorkoutListProvider,
            SensorDatabase database)
    {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.broadcaster = broadcaster;
        this.timeProvider = timeProvider;
        this.batelliDataProvider = batelliDataProvider;
        this.batelliWorkoutListProvider = batelliWorkoutListProvider;
        this.database = database;
    }

    @Override
    public SensorController createController(ProvidedService providedService, Sensor sensor)
    {
        // The controller stays null unless both checks below pass and the switch matches a case,
        // so callers must handle a null controller.
        SensorController controller = null;

        // The sensor's own service list and its connection type both gate creation. For example, a
        // sensor that lists HEART_RATE but has a non-LE connection type still gets null.
        if (sensor.getProvidedServices().contains(providedService)
                && sensor.getConnectionType().equals(ConnectionType.BLUETOOTH_LE))
        {
            // A fresh random UUID is drawn on each call, so two controllers made for the same
            // sensor and service get different profile ids.
            UUID profileUUID = UUID.randomUUID();

            switch (providedService)
            {
                case HEART_RATE:
                    controller = new GoogleLEHeartRateController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, database);
                    break;
                case DEVICE_INFO:
                    controller = new GoogleLEDiscoveryAndDeviceInfoController(context, sensor, profileUUID,
                            providedService, bluetoothAdapter, broadcaster, database);
                    break;
                case STRIDE:
                    controller = new GoogleLEStrideController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, database);
                    break;
                // The two Batelli controllers take the same argument list and differ only in the
                // class constructed.
                case BATELLI_DUAL_MODE_SERVICE:
                    controller = new GoogleLEBatelliDualModeController(context, sensor, profileUUID, providedService,
                            bluetoothAdapter, broadcaster, timeProvider, batelliDataProvider, database);
                    break;
                case FIRMWARE_UPDATE:
                    controller = new GoogleLEBatelliFirmwareUpdateController(context, sensor, profileUUID,
                            providedService, bluetoothAdapter, broadcaster, timeProvider, batelliDataProvider, database);
                    break;
                // Any other ProvidedService value, such as RSSI, falls here and leaves the result
                // null.
                default:
                    break;
            }
        }

        return controller;
    }

}
