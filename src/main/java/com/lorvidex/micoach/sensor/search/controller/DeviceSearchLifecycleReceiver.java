/*
 * Drives one device search and mirrors it in the list footer. startSearch stores the search model,
 * registers for all sensor-service broadcasts and starts a filtered search through the injected
 * SensorService. Each found sensor that passes SensorFilter is added once to the list adapter;
 * searchingStarted shows progress, and stopSearch, a searchingStopped broadcast or error code 100
 * end the search. When it ends, the footer shows "not found" for an empty adapter, otherwise it
 * hides the search row.
 */
package com.lorvidex.micoach.sensor.search.controller;

import android.content.Context;

import com.lorvidex.micoach.sensor.search.SensorAdapter;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Set;

public class DeviceSearchLifecycleReceiver extends SensorServiceBroadcastReceiver
{

	private SensorAdapter deviceListAdapter;
	private DeviceSearchFooterController footerController;
	private DeviceSearchModel currentModel;
	private SensorFilter sensorFilter;

	/**
	 * The constructor does not inject this field; it must be filled before startSearch or
	 * stopSearch runs.
	 */
	@Inject
	private SensorService sensorService;

	public DeviceSearchLifecycleReceiver(SensorAdapter deviceListAdapter,
			DeviceSearchFooterController footerController, SensorFilter sensorFilter)
	{
		this.deviceListAdapter = deviceListAdapter;
		this.footerController = footerController;
		this.sensorFilter = sensorFilter;
	}

	@Override
	public void sensorFound(Sensor sensor)
	{
		super.sensorFound(sensor);
		if (sensorFilter.isRequired(sensor))
		{
			deviceListAdapter.addUniuqe(sensor);
		}
	}

	@Override
	public void sensorError(Sensor sensor, ErrorData error)
	{
		super.sensorError(sensor, error);

		// Only this error code ends the search; any other error leaves it running.
		if (error.getErrorCode() == 100)
		{
			stopSearch();
		}
	}

	@Override
	public void searchingStarted(int serviceId)
	{
		super.searchingStarted(serviceId);
		footerController.setSearchInProgress(DeviceSearchFooterController.SEARCH_IN_PROGRESS);
	}

	@Override
	public void searchingStopped(int serviceId)
	{
		super.searchingStopped(serviceId);
		// Clearing the model makes a later startDiscovery do nothing until startSearch supplies a
		// new one.
		currentModel = null;
		stopSearch();
		unregister();
	}

	public void startSearch(Context applicationContext, DeviceSearchModel deviceType)
	{
		currentModel = deviceType;
		registerForAllEvent(applicationContext);
		startDiscovery();
	}

	private void startDiscovery()
	{
		// Without a model no search starts, although the receiver was already registered by
		// startSearch.
		if (currentModel != null)
		{
			sensorService.enableService();

			Set<SensorServiceFilter> filter = currentModel.getFilter();

			// mock sensors are only searched in the sensorMock build flavor
			if ("micoachMain".equals("sensorMock"))
			{
				filter.add(SensorServiceFilter.MOCK);
			}

			sensorService.startSearch(filter);
		}
	}

	public void stopSearch()
	{
		sensorService.stopSearch();
		setSearchingStopped();
		unregister();
	}

	private void setSearchingStopped()
	{
		// With 0 list items the footer shows "no devices found"; with 2 items it gets SEARCH_FOUND
		// and the search row is hidden.
		footerController
				.setSearchInProgress(deviceListAdapter.getCount() == 0 ? DeviceSearchFooterController.SEARCH_NOT_FOUND
						: DeviceSearchFooterController.SEARCH_FOUND);
	}
}
