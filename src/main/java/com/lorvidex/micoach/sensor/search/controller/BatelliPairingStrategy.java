/*
 * Pairs a Batelli sensor by starting it with BATELLI_SERVICE while listening to sensor-service
 * broadcasts, under a two-minute timeout. pair arms the timer, registers the receiver and starts
 * the sensor; the attempt then ends through onBatelliPairFinished, sensorError or the timer task.
 * On success the sensor is passed to the wrapped pairingStrategy; on failure
 * onPairListener.onPairFailed is called and a failure event is logged through flurryUtil. Each of
 * these endings cancels the timer, stops the sensor and unregisters the receiver.
 */
package com.lorvidex.micoach.sensor.search.controller;

import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.sensor.batelli.sync.BatelliAutomaticWorkoutUploadService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

public class BatelliPairingStrategy extends SensorServiceBroadcastReceiver implements DevicePairingStrategy
{
	private static final String LOG_BATELLI_PAIRING_FAILED = "BATELLI_PAIRING_FAILED";
	private static final String LOG_BATELLI_PAIRING_SUCCESS = "BATELLI_PAIRING_SUCCESS";

	private static final Logger LOG = LoggerFactory.getLogger(BatelliPairingStrategy.class);
	/**
	 * 2 * 60 * 1000 = 120000 ms, the time allowed for one pairing attempt.
	 */
	private static final long BATTELI_PAIR_TIMEOUT = 2 * 60 * 1000;

	private DevicePairingStrategy pairingStrategy;
	private DevicePairingStrategy.OnPairListener onPairListener;
	private Context context;
	private Timer timer;
	private StopPairingTimerTask stopPairingTimerTask;
	/**
	 * Created on the constructing thread so that timeout results can be delivered back to it.
	 */
	private Handler handler;

	@Inject
	private BatelliAutomaticWorkoutUploadService batelliAutomaticWorkoutUploadService;

	@Inject
	private FlurryUtil flurryUtil;

	public BatelliPairingStrategy(Context context, DevicePairingStrategy pairingStrategy,
			DevicePairingStrategy.OnPairListener onPairListener)
	{
		this.context = context;
		this.pairingStrategy = pairingStrategy;
		this.onPairListener = onPairListener;

		this.handler = new Handler();
		// Fills the injected upload service and flurryUtil fields; they are null until this call.
		RoboGuice.getInjector(context).injectMembers(this);
	}

	@Override
	public void sensorStarted(Sensor sensor)
	{
		LOG.debug("Sensor started: {}", sensor.toString());
		super.sensorStarted(sensor);
	}

	@Override
	public void sensorError(Sensor sensor, ErrorData error)
	{
		timer.cancel();

		LOG.debug("Error: {} during pairing for sensor: {}",
				error.toString(), sensor != null ? sensor.toString() : null);
		unregister();
		SensorHelper.stopSensor(context, sensor);
		onPairListener.onPairFailed(sensor);
		flurryUtil.logEvent(LOG_BATELLI_PAIRING_FAILED);
	}

	@Override
	public void pair(Sensor sensor, ProvidedService mainService)
	{
		// A cancelled Timer cannot schedule again, so every attempt gets a fresh Timer and any
		// earlier timeout is dropped first.
		if (timer != null)
		{
			timer.cancel();
		}
		stopPairingTimerTask = new StopPairingTimerTask(sensor);
		timer = new Timer();
		timer.schedule(stopPairingTimerTask, BATTELI_PAIR_TIMEOUT);

		// Unregistering first means a repeated pair call leaves the receiver registered once.
		unregister();
		registerForAllEvent(context);
		SensorHelper.startSensor(context, sensor, ProvidedService.BATELLI_SERVICE);
	}

	@Override
	public void handleSensorReady(Sensor sensor)
	{

	}

	@Override
	public void onBatelliPairFinished(Sensor sensor, BatelliData data)
	{
		LOG.debug("onBatelliPairFinished: {}, success: {}", sensor.toString(), data.isSuccess());
		timer.cancel();

		if (data.isSuccess())
		{
			LOG.debug("Sensor paired send to DB: {}", sensor.toString());
			// Hands the paired sensor to the wrapped strategy; no listener is called here on
			// success.
			pairingStrategy.pair(sensor, ProvidedService.BATELLI_SERVICE);
			flurryUtil.logEvent(LOG_BATELLI_PAIRING_SUCCESS);
		}
		else
		{
			LOG.debug("Sensor pair failed");
			onPairListener.onPairFailed(sensor);

			flurryUtil.logEvent(LOG_BATELLI_PAIRING_FAILED);
		}

		// The sensor is stopped and the receiver unregistered after either result.
		SensorHelper.stopSensor(context, sensor);
		unregister();
	}

	@Override
	public void sensorStopped(Sensor sensor)
	{
		// Only the timeout is cancelled here; the receiver stays registered.
		if (timer != null)
		{
			timer.cancel();
		}
	}

	/**
	 * Runs on the Timer thread, so the listener call and the event log are posted to the handler's
	 * thread.
	 */
	private void stopPairingProcess(final Sensor sensor)
	{
		timer.cancel();
		unregister();
		SensorHelper.stopSensor(context, sensor);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onPairListener.onPairFailed(sensor);
				flurryUtil.logEvent(LOG_BATELLI_PAIRING_FAILED);
			}
		});
	}

	private class StopPairingTimerTask extends TimerTask
	{
		private Sensor sensor;

		public StopPairingTimerTask(Sensor sensor)
		{
			this.sensor = sensor;
		}

		@Override
		public void run()
		{
			stopPairingProcess(sensor);
		}
	}
}
