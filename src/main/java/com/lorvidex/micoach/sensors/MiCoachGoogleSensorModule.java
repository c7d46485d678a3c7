/*
 * Guice module that binds the sensor service layer. The broadcaster binding is always made. The
 * Google LE bindings are added only when GoogleAvailabilityUtil reports the service available for
 * the application context. The context arrives through the injected constructor and is read during
 * configure, so the module must be built by injection before it is installed.
 */
package com.lorvidex.micoach.sensors;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEAdvertisingPackageFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEBaseSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEBatelliSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEDefaultAdvertisingPackageFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEMicoachSensorControllerFactory;
import com.lorvidex.micoach.sensors.service.GoogleLESensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLESensorService;
import com.lorvidex.micoach.sensors.service.GoogleLESpeedCellSensorFactory;
import com.lorvidex.micoach.sensors.service.GoogleLEXCellSensorFactory;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;
import com.lorvidex.micoach.sensors.service.annotation.SpeedCellSensor;
import com.lorvidex.micoach.sensors.service.annotation.XCellSensor;
import com.lorvidex.micoach.sensors.util.GoogleAvailabilityUtil;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;

public class MiCoachGoogleSensorModule extends AbstractModule {

    private Context context;

    @Inject
    public MiCoachGoogleSensorModule(Application context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // Bind broadcaster
        bind(SensorServiceBroadcaster.class).to(SimpleSensorServiceBroadcaster.class);

        // When this check fails, this module leaves SensorService, ControllerFactory and all the
        // LE factory interfaces unbound.
        if (GoogleAvailabilityUtil.isServiceAvailable(context)) {
            bind(GoogleLEAdvertisingPackageFactory.class).to(GoogleLEDefaultAdvertisingPackageFactory.class);

            // The unannotated binding serves plain GoogleLESensorFactory injection points. Each
            // annotated binding serves only points that carry that same annotation, so a new
            // sensor kind needs its own annotation and binding pair.
            bind(GoogleLESensorFactory.class).to(GoogleLEBaseSensorFactory.class);
            bind(GoogleLESensorFactory.class).annotatedWith(SpeedCellSensor.class)
                .to(GoogleLESpeedCellSensorFactory.class);
            bind(GoogleLESensorFactory.class).annotatedWith(BatelliSensor.class)
                .to(GoogleLEBatelliSensorFactory.class);
            bind(GoogleLESensorFactory.class).annotatedWith(XCellSensor.class)
                .to(GoogleLEXCellSensorFactory.class);

            bind(SensorService.class).to(GoogleLESensorService.class);
            // asEagerSingleton builds one controller factory when the injector is created rather
            // than on first use, and every injection point shares it.
            bind(ControllerFactory.class).to(GoogleLEMicoachSensorControllerFactory.class).asEagerSingleton();
        }

    }
}
