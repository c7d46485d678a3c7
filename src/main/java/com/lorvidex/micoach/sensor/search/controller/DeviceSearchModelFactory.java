package com.lorvidex.micoach.sensor.search.controller;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.google.inject.Inject;

/**
 * Creates all the models for device search.
 * 
 */
public class DeviceSearchModelFactory
{
    private Context context;

    private SensorDatabase database;

    /**
     * Constructor.
     * @param context
     *            the context to use
     * @param database
     *            the sensor database to use
     */
    @Inject
    public DeviceSearchModelFactory(Context context, SensorDatabase database)
    {
        this.context = context;
        this.database = database;
    }

    /**
     * Creates descriptive model for requested type device type.
     * @param deviceType
     *            the device type to create model for
     * @return the build model
     */
    public DeviceSearchModel getRequestedDeviceType(int deviceType)
    {
        DeviceSearchModel model;
        // Any id other than FITSMART or SPEED_CELL falls through to the HRM model, so this method
        // never returns null and never throws for an unknown type.
        switch (deviceType)
        {
        case DeviceSearchModel.DEVICE_TYPE_FITSMART:
            model =
                    new DeviceSearchModel(
                            R.drawable.pair_banner_fitsmart, 
                            R.string.pair_fitsmart_title,
                            R.string.pair_fitsmart_detail,
                            SensorServiceFilter.BATELLI_SET,
                            ProvidedService.BATELLI_SERVICE);
            break;
        case DeviceSearchModel.DEVICE_TYPE_SPEED_CELL:
            model =
                    new DeviceSearchModel(
                            R.drawable.pair_banner_speedcell,
                            R.string.pair_speedcell_title,
                            R.string.pair_speedcell_detail,
                            SensorServiceFilter.SPEED_CELL_BTLE_SET,
                            ProvidedService.STRIDE);
            break;
        case DeviceSearchModel.DEVICE_TYPE_HRM:
        default:
            model =
                    new DeviceSearchModel(
                            R.drawable.pair_banner_hrm,
                            R.string.pair_hrm_title,
                            R.string.pair_hrm_detail,
                            SensorServiceFilter.HEART_RATE_SET,
                            ProvidedService.HEART_RATE);
            break;
        }

        // The requested id is stored, not the one the switch matched. An unknown id such as 7 gets
        // the HRM banner, texts and HEART_RATE main service but keeps id 7, so SensorFilter will
        // use its default branch for it.
        model.setDeviceTypeId(deviceType);

        return model;
    }

    /**
     * Returns pairing strategy for a given device model.
     * @param providedService
     *            the provided service
     * @param listener
     *            the callback listener
     * @return the strategy to use
     */
    public DevicePairingStrategy getPairingStrategy(
            ProvidedService providedService, DevicePairingStrategy.OnPairListener listener)
    {
        // The simple strategy is always built. For BATELLI_SERVICE it is passed as an argument to
        // the Batelli strategy, together with the same listener.
        DevicePairingStrategy strategy = new SimpleDevicePairingStrategy(database, listener);

        // Calling equals on the constant means a null providedService gives the simple strategy
        // and no exception.
        if (ProvidedService.BATELLI_SERVICE.equals(providedService))
        {
            strategy = new BatelliPairingStrategy(context, strategy, listener);
        }

        return strategy;
    }

}
