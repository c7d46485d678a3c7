/*
 * Watches the Bluetooth adapter while sensors are wanted and prompts the user to turn it on.
 * enableBluetoothOnDemand registers a state-change receiver once and, if the adapter is off,
 * launches ProxyActivity with the request-enable action. After that, the receiver repeats the
 * prompt when the adapter finishes turning off and ticks the lifecycle control when it finishes
 * turning on. finish unregisters it, and the stored context doubles as the registered flag.
 */
package com.lorvidex.micoach.easysensor.service.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lorvidex.micoach.easysensor.activity.ProxyActivity;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.easysensor.service.util.BluetoothAdapterUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothStateReceiver {

	private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothStateReceiver.class);
	
	private BluetoothAdapter adapter;
    
    /**
     * Request code for the enable prompt. SensorLifecycleService.onActivityResult checks for it to
     * report a refusal.
     */
    public static final int REQUEST_ENABLE_BT = 1;

    private SensorLifecycleControl control;
    
    private StateReceiver receiver = new StateReceiver();
    
    private Context context;
	
	public BluetoothStateReceiver(SensorLifecycleControl control) {
		this.control = control;
		this.adapter = BluetoothAdapterUtil.getBluetoothAdapter(control.getApplicationContext());
	}
	
	public void enableBluetoothOnDemand(Context context, Handler handler) {
		// A non-null context means the receiver is already registered, so repeated calls do
		// nothing. Broadcasts are delivered on the given handler's thread.
		if (this.context == null) {
			this.context = context;
			context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, handler);
			if (!isSystemReadyForCommand()) {
				onBluetoothTurnedOff();
			}
		}
	}
	
	public void finish() {
		if (context != null) {
			context.unregisterReceiver(receiver);
			context = null;
		}
	}
	
	public boolean isSystemReadyForCommand() {
		boolean result;
		// With no adapter, the system is reported as always ready, so the service never resets its
		// stack for lack of Bluetooth.
		if (adapter != null) {
			result = adapter.isEnabled();
		} else {
			result = true;
			LOGGER.warn("Returning system ready, because bluetooth adapter does not exist.");
		}
		return result;
	}
	
	private void onBluetoothTurnedOff() {
        Intent intent = ProxyActivity.createStartIntent(context, BluetoothAdapter.ACTION_REQUEST_ENABLE, REQUEST_ENABLE_BT, SensorLifecycleService.class);
        // NEW_TASK is required to start an activity from a context that is not an activity, such
        // as this service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	private void onBluetoothTurnedOn() {
		LOGGER.info("Bluetooth turned on, resuming operations.");
		control.tick();
	}
	
	private final class StateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
	        	int currentState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
	        	int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
	        	// Only completed transitions count. TURNING_OFF to OFF prompts again, and
	        	// TURNING_ON to ON resumes work. Any other pair, including missing extras that
	        	// default to -1, is ignored.
	        	if ((prevState == BluetoothAdapter.STATE_TURNING_OFF) && (currentState == BluetoothAdapter.STATE_OFF)) {
	        		onBluetoothTurnedOff();
	        	} else if ((prevState == BluetoothAdapter.STATE_TURNING_ON) && (currentState == BluetoothAdapter.STATE_ON)) {
	        		onBluetoothTurnedOn();
	        	}
	        }
		}
		
	}
	
}
