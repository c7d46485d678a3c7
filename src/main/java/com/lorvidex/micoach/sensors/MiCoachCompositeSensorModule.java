/*
 * Guice module that maps the sensor service interfaces to implementations: the plain SensorService
 * key goes to the composite service, a BATELLI_MOCK-named key goes to a Bluetooth stub, and a
 * GOOGLE-named service, the LE sensor factories and the controller factory are bound only when
 * GoogleAvailabilityUtil reports availability for the context. The context has to be given at
 * construction because configure reads it.
 */
package com.lorvidex.micoach.sensors;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.sensors.composite.CompositeSensorService;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEBaseSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEBatelliSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEMicoachSensorControllerFactory;
import com.lorvidex.micoach.sensors.service.GoogleLESensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLESensorService;
import com.lorvidex.micoach.sensors.service.GoogleLESpeedCellSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEXCellSensorFactory;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.micoach.sensors.service.annotation.SpeedCellSensor;
import com.lorvidex.micoach.sensors.service.annotation.XCellSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.BluetoothSensorServiceStub;
import com.lorvidex.micoach.sensors.util.GoogleAvailabilityUtil;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.name.Names;

import de.akquinet.android.androlog.Log;

/** This module binds particular different types of sensors. */
public class MiCoachCompositeSensorModule extends AbstractModule
{
    private Context context;

    /**
     * Default constructor.
     * 
     * @param context
     *            the application context needed for binding services
     */
    @Inject
    public MiCoachCompositeSensorModule(Application context)
    {
        // Logging is initialized in the constructor, so it is ready before the injector calls
        // configure and before any bound class is created.
        Log.init(context);
        this.context = context;
    }

    @Override
    protected void configure()
    {
        // Bind the generic high-level interfaces to their specific implementations
        bind(SensorService.class).to(CompositeSensorService.class);
        bind(SensorServiceBroadcaster.class).to(SimpleSensorServiceBroadcaster.class);
        // Bind stub service to Batelli mock
        bind(SensorService.class).annotatedWith(Names.named("BATELLI_MOCK")).to(
                BluetoothSensorServiceStub.class);

        // Bind the underlying Google services to their specific implementations (if found)
        if (GoogleAvailabilityUtil.isServiceAvailable(context))
        {
            // If this check fails, none of the keys in this block get bound, and a non-optional
            // injection point that asks for one of them makes Guice report a missing binding.
            bind(SensorService.class).annotatedWith(Names.named("GOOGLE")).to(
                    GoogleLESensorService.class);
            // Each bind call uses a different key, either a bare type or a type plus a name or
            // annotation, so several GoogleLESensorFactory bindings can coexist without a
            // duplicate-binding error.
            bind(GoogleLESensorFactory.class).to(GoogleLEBaseSensorFactory.class);
            bind(GoogleLESensorFactory.class).annotatedWith(XCellSensor.class).to(
                    GoogleLEXCellSensorFactory.class);
            bind(GoogleLESensorFactory.class).annotatedWith(SpeedCellSensor.class).to(
                    GoogleLESpeedCellSensorFactory.class);
            bind(GoogleLESensorFactory.class).annotatedWith(BatelliSensor.class).to(
                    GoogleLEBatelliSensorFactory.class);
            // asEagerSingleton makes Guice build the one controller factory instance when the
            // injector is created, not on first request.
            bind(ControllerFactory.class).to(GoogleLEMicoachSensorControllerFactory.class)
                    .asEagerSingleton();
        }
    }
}
