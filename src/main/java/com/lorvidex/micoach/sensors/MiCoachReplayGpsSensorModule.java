/*
 * Guice module that binds GpsSensorService to ReplayGpsSensorService, so every injected GPS
 * service is the replay implementation.
 */
package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.lorvidex.micoach.sensors.service.gps.ReplayGpsSensorService;
import com.google.inject.AbstractModule;

public class MiCoachReplayGpsSensorModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(GpsSensorService.class).to(ReplayGpsSensorService.class);
    }
}
