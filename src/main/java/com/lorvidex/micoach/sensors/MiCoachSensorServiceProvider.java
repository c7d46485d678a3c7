/*
 * Singleton that gathers sensor services for callers: the heart-rate SensorService comes from a
 * context-scoped provider resolved with the injected Context, and the GPS service is added only
 * when one was bound. listServices filters that list by availability and runtime type, and the
 * getters return each service directly.
 */
package com.lorvidex.micoach.sensors;

import android.content.Context;

import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.ContextScopedProvider;

/**
 * This provider aggregates all the implemented services.
 * 
 */
@Singleton
public class MiCoachSensorServiceProvider implements SensorServiceProvider
{
    @Inject
    private Context context;

    @Inject
    private ContextScopedProvider<SensorService> hrSensorServiceProvider;

    /**
     * Optional injection leaves this field null when no module binds GpsSensorService, which is
     * why listSensorServices checks it and getGpsSensorService may return null.
     */
    @Inject(optional = true)
    private GpsSensorService gpsSensorService;

    @Override
    public List<SensorService> listSensorServices()
    {
        ArrayList<SensorService> sensorServices = new ArrayList<SensorService>();

        // The list is rebuilt on each call, with the heart-rate service first and GPS second if
        // present.
        sensorServices.add(hrSensorServiceProvider.get(context));
        if (gpsSensorService != null)
        {
            sensorServices.add(gpsSensorService);
        }

        return sensorServices;
    }

    @Override
    public <T extends SensorService> List<T> listServices(Class<T> type)
    {
        List<SensorService> services = listSensorServices();
        List<T> output = new LinkedList<T>();

        for (SensorService service : services)
        {
            // A service is kept only if it reports itself available and its runtime class is a
            // subtype of the requested type, so asking for SensorService.class returns every
            // available entry.
            if (service.isAvailable() && type.isAssignableFrom(service.getClass()))
            {
                // The unchecked cast holds because of the isAssignableFrom test just above.
                output.add((T) service);
            }
        }
        return output;
    }

    @Override
    public SensorService getSensorService()
    {
        return hrSensorServiceProvider.get(context);
    }

    @Override
    public GpsSensorService getGpsSensorService()
    {
        return gpsSensorService;
    }
}
