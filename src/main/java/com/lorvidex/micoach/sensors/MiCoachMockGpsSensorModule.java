/*
 * Guice module that binds GpsSensorService to a mock service and MockGpsController to a simple
 * controller, in place of the internal GPS binding.
 */
package com.lorvidex.micoach.sensors;

import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.lorvidex.micoach.sensors.service.gps.MockGpsSensorService;
import com.lorvidex.micoach.sensors.service.gps.SimpleMockGpsController;
import com.lorvidex.micoach.sensors.service.gps.mock.MockGpsController;
import com.google.inject.AbstractModule;

/** Guice module binds GPS mocks. */
public class MiCoachMockGpsSensorModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(GpsSensorService.class).to(MockGpsSensorService.class);
        // Code that drives the mock can inject MockGpsController only when this module is
        // installed.
        bind(MockGpsController.class).to(SimpleMockGpsController.class);
    }
}
