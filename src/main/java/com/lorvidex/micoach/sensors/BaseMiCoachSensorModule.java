package com.lorvidex.micoach.sensors;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;

/**
 * This module bootstraps sensor logic.
 * 
 */
public class BaseMiCoachSensorModule extends AbstractModule
{

    private Context context;

    /**
     * Default constructor.
     * @param context
     *            the application context needed for binding services
     */
    @Inject
    public BaseMiCoachSensorModule(Application context)
    {
        // The Application context is kept, so the module outlives any single activity.
        this.context = context;
    }

    @Override
    protected void configure()
    {
        // The provider instance is created once, during configure. With no scope, Guice calls it
        // on every BluetoothAdapter injection.
        bind(BluetoothAdapter.class).toProvider(new BluetoothAdapterProvider(context));
        bind(SensorServiceProvider.class).to(MiCoachSensorServiceProvider.class);
    }

}
