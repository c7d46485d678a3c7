/*
 * Picks the strongest nearby sensor with a given name in up to two timed discovery phases. The
 * constructor schedules a first phase of 5000 ms; onSensorFound meanwhile feeds matching scan
 * results into a SensorWithRssiAdapter, which keeps a running RSSI average per address. When a
 * phase ends, the best entry is turned into a Sensor by the factory and passed to sensorReady. If
 * the first phase found nothing, a second phase of 15000 ms runs on a cleared list, so a search
 * lasts at most about 20 s. sensorNotFound reports a factory failure or an empty second phase, and
 * stopListener ends the search early.
 */
package com.lorvidex.micoach.sensor.search.batelli;

import android.os.Handler;

import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.GoogleLESensorFactory;
import com.lorvidex.sensors.api.btle.ScanEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class that will take the best RSSI average of the all sensor found, in a
 * specific period of time
 * 
 */
public abstract class BestAvgRssiAbstract implements BatelliSensorScanListener
{

	private static final long DISCOVERY_FIRST_PHASE_IN_MS = 5000;
	private static final long DISCOVERY_SECOND_PHASE_IN_MS = 15000;
	private static final int GOOGLE_SERVICE_ID = 2349587;

	private final Timer timer;
	private String sensorName;
	private GoogleLESensorFactory sensorFactory;
	private SensorWithRssiAdapter sensorWithRssiAdapter;
	/**
	 * Written from stopListener and read inside the posted runnable, so it is volatile.
	 */
	private volatile boolean stopped;

	public BestAvgRssiAbstract(String sensor, GoogleLESensorFactory sensorFactory)
	{
		this.sensorName = sensor;
		this.sensorFactory = sensorFactory;
		sensorWithRssiAdapter = new SensorWithRssiAdapter();
		timer = new Timer();
		scheduleTimer(true);
	}

	private void scheduleTimer(final boolean isFirstPhase)
	{
		// Created on each call, so it binds to the looper of the calling thread: the constructing
		// thread for the first phase, and that same looper again for the second, because the
		// second call runs inside the posted runnable.
		final Handler uiHandler = new Handler();

		TimerTask timerTask = new TimerTask()
		{

			@Override
			public void run()
			{
				// posting a runnable in the Main UI thread
				uiHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						SensorWithRssiAdapter.SensorWithRssi bestSensor = sensorWithRssiAdapter.getBestRssiSensor();

						if (bestSensor != null)
						{
							Sensor sensor = sensorFactory.create(bestSensor.getScanEvent(), GOOGLE_SERVICE_ID);
							// When the factory returns null, the search ends with sensorNotFound.
							if (sensor != null)
							{
								sensorReady(sensor, bestSensor.getSensor());
							}
							else
							{
								sensorNotFound();
							}
						}
						else if (isFirstPhase)
						{
							// if nothing was found in the first phase we start
							// the second one
							if (!stopped)
							{
								// Clears first-phase readings so the second phase averages only
								// fresh scans.
								sensorWithRssiAdapter.resetList();
								scheduleTimer(false);
							}
						}
						else
						{
							sensorNotFound();
						}
					}
				});

			}
		};

		timer.schedule(timerTask, isFirstPhase ? DISCOVERY_FIRST_PHASE_IN_MS : DISCOVERY_SECOND_PHASE_IN_MS);
	}

	protected abstract void sensorNotFound();

	protected abstract void sensorReady(Sensor sensor, com.lorvidex.sensors.api.Sensor scanSensor);

	@Override
	public void onSensorFound(ScanEvent scanEvent)
	{
		com.lorvidex.sensors.api.Sensor sensor = scanEvent.getSensor();
		// Only exact name matches count; a sensor with a null name is ignored.
		if (sensorName.equals(sensor.getName()))
		{
			sensorWithRssiAdapter.update(sensor, scanEvent);
		}
	}

	@Override
	public void stopListener()
	{
		stopped = true;
		if (timer != null)
		{
			// Cancelling drops any pending phase task, so no later result is delivered from it.
			timer.cancel();
		}
	}
}
