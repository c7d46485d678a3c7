/*
 * Runs an Android service that turns command intents into a desired sensor state, then moves a
 * stack of state handlers one step toward that state per command. onStartCommand passes each
 * intent to SensorSystemStateService. handleCommand turns Bluetooth watching on or off depending
 * on whether anything is wanted. It then steps the top handler, or resets the stack to a single
 * root handler when Bluetooth is not ready. The running and busy flags, set by handlers and by the
 * reset path, decide what handleCommand returns. A background receiver turns sensor events into
 * further ticks.
 */
package com.lorvidex.micoach.easysensor.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.lorvidex.micoach.easysensor.service.broadcast.BackgroundSensorBroadcastReceiver;
import com.lorvidex.micoach.easysensor.service.broadcast.BluetoothStateReceiver;
import com.lorvidex.micoach.easysensor.service.lifecycle.LifecycleService;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateHandler;
import com.lorvidex.micoach.easysensor.service.state.handler.RootStateHandler;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorLifecycleService extends LifecycleService implements SensorLifecycleControl {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SensorLifecycleService.class);

	@Inject
	private SensorService sensorService;	
	
	private SensorServiceBroadcastReceiver receiver;
	
	private SensorServiceBroadcaster broadcaster;
	
	private BluetoothStateReceiver bluetoothStateReceiver;
	
	private SensorSystemStateService stateService;
	
	private List<StateHandler> machineStack = new LinkedList<StateHandler>();
	
	private boolean running;
	private boolean busy;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The class loader is set before any extras are read, so Parcelable extras such as Sensor
		// and SensorSystemState can be unmarshalled with the app's classes.
		Bundle bundle = intent.getExtras();
        if (bundle != null) {
        	bundle.setClassLoader(getClassLoader());
        }        
		// The desired state is updated before the base class handles the intent.
		stateService.updateDesiredState(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean handleCommand(Intent intent) {
		// Bluetooth state is watched only while something is desired. An empty desired state
		// unregisters the watcher, and finish() does nothing if it was never registered.
		if (!stateService.getDesiredSensorState().isEmpty()) {
			LOGGER.debug("Enabling bluetooth-ondemand");
			bluetoothStateReceiver.enableBluetoothOnDemand(getApplicationContext(), getServiceHandler());
		} else {
			LOGGER.debug("Disabling bluetooth-ondemand");
			bluetoothStateReceiver.finish();
		}
		if (isSystemReady()) {
			doStep();
		} else {
			LOGGER.warn("Reseting machine, system not ready yet.");
			// When Bluetooth is not ready, any handler chain in progress is dropped and the stack
			// restarts at RootStateHandler. Busy stays true while work is still desired.
			resetMachine();
			setBusy("SystemReset", !stateService.getDesiredSensorState().isEmpty());
		}
		boolean noTick = false;
		LOGGER.debug("Running state: running: {}, busy: {}", running, busy);		
		// Example: running=false with busy=true gives noTick=false. Only when both flags are false
		// does the method return true.
		noTick = !running && !busy;
		return noTick;
	}
	
	public void setBusy(String nametag, boolean busy) {
		LOGGER.debug("Setting busy to {} by {}", busy, nametag);
		this.busy = busy;
	}

	@Override
	public void setRunning() {
		LOGGER.debug("Running state changed to Running.");
		this.running = true;
	}

	@Override
	public void setFinished() {
		LOGGER.debug("Running state changed to Finished.");
		this.running = false;
	}
	
	public void onCreate() {
		// The stack is seeded first, so doStep always finds a handler at index 0.
		resetMachine();
		broadcaster = new SimpleSensorServiceBroadcaster(getApplicationContext());
		bluetoothStateReceiver = new BluetoothStateReceiver(this);
		super.onCreate();
		stateService = new SensorSystemStateService(this, sensorService);
		receiver = new BackgroundSensorBroadcastReceiver(this);
		receiver.registerForAllEvent(this, getServiceHandler());
	}
	
	public void onDestroy() {
		LOGGER.info("Service destroying.");
		super.onDestroy();
		receiver.unregister();
		bluetoothStateReceiver.finish();
		LOGGER.info("Service destroyed.");
	}
	
	private void doStep() {
		handleStateFromStack(stateService.getDesiredSensorState());
	}
	
	/**
	 * Only the handler at index 0 runs. If it returns itself, the stack is unchanged. If it
	 * returns another handler, that handler is pushed on top and runs on the next step. If it
	 * returns null, the handler pops itself and the one beneath resumes. The method returns the
	 * handler that ran, not the new top.
	 */
	private StateHandler handleStateFromStack(SensorSystemState desiredSensorState) {
		StateHandler machine = machineStack.get(0);
		StateHandler newState = machine.handle(sensorService, desiredSensorState);
		if (!machine.equals(newState)) {
			if (newState == null) {
				machineStack.remove(0);
			} else {
				machineStack.add(0, newState);
			}
		}
		return machine;
	}
	
	private void resetMachine() {
		machineStack.clear();
		machineStack.add(new RootStateHandler(this));
	}
	
	public boolean isSystemReady() {
		return bluetoothStateReceiver.isSystemReadyForCommand();
	}
	
	public void onActivityResult(int requestCode, int result) {
		// Only a refused Bluetooth enable request (request code REQUEST_ENABLE_BT and a result
		// other than RESULT_OK) is reported. It goes out as a sensor error broadcast with no
		// sensor attached.
		if (requestCode == BluetoothStateReceiver.REQUEST_ENABLE_BT && result != Activity.RESULT_OK) {
			broadcaster.broadcastSensorError(SensorServiceEvent.SENSOR_ERROR, null, new ErrorData(100, "Adapter not enabled."));
		}
	}
	
	@Override
	public void messageNotHandled(Message msg) {
		Intent intent = (Intent) msg.obj;
		intent.setClass(getApplicationContext(), getClass());
		intent.putExtra(SensorSystemStateService.EXTRA_INITIAL_STATE,
				stateService.getDesiredSensorState());
		startService(intent);
	}
	
}
