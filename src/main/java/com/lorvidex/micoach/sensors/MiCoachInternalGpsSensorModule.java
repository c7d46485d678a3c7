/*
 * Guice module that sends every request for GpsSensorService to the internal GPS implementation.
 */
package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.lorvidex.micoach.sensors.service.gps.InternalGpsSensorService;
import com.google.inject.AbstractModule;

/** Guice module binds internal GPS module. */
public class MiCoachInternalGpsSensorModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        // Installing this together with another module that binds GpsSensorService would bind the
        // same key twice.
        bind(GpsSensorService.class).to(InternalGpsSensorService.class);
    }
}
