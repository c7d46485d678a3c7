/*
 * Wraps an Android BluetoothGatt for one device, created by the first connect and released by
 * close. Each BluetoothGatt call reads the volatile gatt field once into a local and returns null
 * or false when there is none. connect and disconnect set delayed watchdogs on a Handler. A
 * connect with no state callback within connectTimeout becomes a disconnect. A disconnect with no
 * callback within a second closes the gatt and sends a DISCONNECTED event itself.
 * GattCallbackDispatcher cancels the watchdogs, drops repeated states and records service
 * discovery under lock before passing callbacks on.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.lorvidex.sensors.api.btle.BluetoothLEAdapterFactory;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gatt implementation backed by an Android BluetoothGatt. Connecting and
 * disconnecting are guarded by watchdogs.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class AndroidGatt implements Gatt {

	/**
	 * Milliseconds to wait for a disconnect callback before the gatt is closed.
	 */
	private static final long DEFAULT_DISCONNECT_TIMEOUT = 1000;

	/**
	 * Milliseconds a connect may take before it is turned into a disconnect.
	 */
	private static final long DEFAULT_CONNECT_TIMEOUT = 30000;

	private static Logger logger = LoggerFactory.getLogger(AndroidGatt.class);

	private Cancellable connectWatchdog;

	private Cancellable disconnectWatchdog;

	private boolean servicesDiscovered;

    private SensorConnectionListener connectionListener;

	private boolean pendingConnectionChange = false;

	/**
	 * The -1 means no state yet; otherwise it holds the last state seen or set, and callbacks
	 * repeating it are dropped.
	 */
	private int lastConnectionState = -1;

	private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;
	
	/**
	 * Guards the watchdog fields, lastConnectionState and servicesDiscovered, which both callers
	 * and callback threads touch.
	 */
	private Object lock = new Object();

	private final Context context;

	private final BluetoothDevice device;

	private final EdtGattCallbackDispatcher dispatcher;

	private final Handler handler;

	protected AndroidGatt(Context context, BluetoothDevice device) {
		this.context = context;
		this.device = device;
		dispatcher = new GattCallbackDispatcher(this);
		handler = new Handler();
	}

	/**
	 * Volatile and read once per method into a local, so a concurrent close that nulls it cannot
	 * hit between the null check and the call.
	 */
	private volatile BluetoothGatt gatt;

	@Override
	public BluetoothGattService getService(UUID serviceUUID) {
		BluetoothGatt currentGatt = gatt;
		return currentGatt == null ? null : currentGatt.getService(serviceUUID);
	}

	@Override
	public boolean setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean subscribe) {
		BluetoothGatt currentGatt = gatt;
		return currentGatt == null ? false : currentGatt.setCharacteristicNotification(
				characteristic, subscribe);
	}

	@Override
	public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		BluetoothGatt currentGatt = gatt;
		return currentGatt == null ? false : currentGatt.writeDescriptor(descriptor);
	}

	@Override
	public boolean discoverServices() {
		BluetoothGatt currentGatt = gatt;
		return currentGatt == null ? false : currentGatt.discoverServices();
	}

	@Override
	public void close() {
		BluetoothGatt currentGatt = gatt;
		if (currentGatt != null) {
			currentGatt.close();
			gatt = null;
		}
	}

	@Override
	public boolean connect() {
		// The watchdog is set before the attempt and cancelled below if the attempt is refused
		// outright, for example when the adapter is off.
		startConnectWatchdog();

		boolean ret = false;

		BluetoothAdapter bluetoothAdapter = BluetoothLEAdapterFactory
				.getBluetoothAdapter(context);

		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			BluetoothGatt currentGatt = gatt;
			if(currentGatt == null) {
				logger.debug("connecting with a brand new gatt");
				// autoConnect false asks for a direct connection, and all callbacks go to the
				// dispatcher.
				gatt = device.connectGatt(context, false, dispatcher);
				ret = gatt != null;
			} else {
				logger.debug("connecting with an exsiting one");
				ret = currentGatt.connect();
			}
		}

		if (!ret) {
			cancelConnectWatchdog();
		}

		return ret;

	}

	private void cancelConnectWatchdog() {
		synchronized (lock) {
			if (connectWatchdog != null) {
				connectWatchdog.cancel();
				connectWatchdog = null;
			}
		}
	}

	/**
	 * Marks the state CONNECTING and replaces any earlier connect watchdog; a pending disconnect
	 * watchdog is dropped so it cannot close the new connection.
	 */
	private void startConnectWatchdog() {
		synchronized (lock) {
			lastConnectionState = BluetoothProfile.STATE_CONNECTING;
			if (disconnectWatchdog != null) {
				disconnectWatchdog.cancel();
				disconnectWatchdog = null;
			}
			if(connectWatchdog != null)  {
				connectWatchdog.cancel();
			}
			
			connectWatchdog = postDelayed(
					new ConnectWatchdog(), connectTimeout);
		}

	}

	/**
	 * Runs while ConnectWatchdog holds lock; Java locks are reentrant, so the synchronized blocks
	 * inside disconnect do not deadlock.
	 */
	private void handleConnectTimeout() {
		logger.warn("connection timed out will disconnect");
		disconnect();
	}

	@Override
	public void disconnect() {
		synchronized (lock) {
			if (connectWatchdog != null) {
				connectWatchdog.cancel();
				connectWatchdog = null;
			}
			if (disconnectWatchdog != null) {
				disconnectWatchdog.cancel();
				disconnectWatchdog = null;
			}
		}
		
		BluetoothGatt currentGatt = gatt;
		if (currentGatt != null) {
			boolean closeAfterDisconnect;
			synchronized (lock) {

				// in some cases calling disconnect will never deliver a state
				// changed callback. A watchdog forces the close of the gatt.
				closeAfterDisconnect = lastConnectionState ==  BluetoothProfile.STATE_DISCONNECTED;
				lastConnectionState = BluetoothProfile.STATE_DISCONNECTING;
				disconnectWatchdog = postDelayed(
						new DisconnectWatchdog(), DEFAULT_DISCONNECT_TIMEOUT);
			}
			currentGatt.disconnect();
			// Example: if the last state was DISCONNECTED, the gatt is closed now and the field
			// becomes null, so the next connect builds a new gatt.
			if (closeAfterDisconnect) {
				close();
			}
		}
	}

	@Override
	public boolean readCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		BluetoothGatt currentGatt = gatt;
		return currentGatt == null ? false : currentGatt.readCharacteristic(characteristic);
	}

	@Override
	public boolean writeCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		BluetoothGatt currentGatt = gatt;
		return currentGatt == null ? false : currentGatt.writeCharacteristic(characteristic);
	}

	@Override
	public List<BluetoothGattService> getServices() {
		BluetoothGatt currentGatt = gatt;
		return currentGatt == null?null:currentGatt.getServices();
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}

	@Override
	public void addGattCallback(GattCallback callback) {
		dispatcher.addGattCallback(callback);
	}
	
	@Override
	public void removeGattCallback(GattCallback callback) {
		dispatcher.removeGattCallback(callback);
	}

	@Override
	public boolean areServicesDiscovered() {
		return servicesDiscovered;
	}

	/**
	 * Cancelling the returned handle only sets a flag; the runnable stays posted and does nothing
	 * when it runs.
	 */
	private Cancellable postDelayed(Runnable runnable, long delay) {
		RunnableCancallable ret = new RunnableCancallable(runnable);
		handler.postDelayed(ret, delay );
		return ret;
	}
	
	private static class RunnableCancallable implements Runnable, Cancellable {

		private volatile boolean canceled;
		private Runnable runnable;

		public RunnableCancallable(Runnable runnable) {
			this.runnable = runnable;
		}
		
		@Override
		public void cancel() {
			canceled = true;
		}

		@Override
		public boolean isCanceled() {
			return canceled;
		}

		@Override
		public void run() {
			if(!isCanceled()) {
				runnable.run();
			}
		}

	}
	

	private class GattCallbackDispatcher extends EdtGattCallbackDispatcher {


		public GattCallbackDispatcher(Gatt gatt) {
			super(gatt);
		}
		
		/**
		 * Any state callback, even a repeat, clears both watchdogs and the discovery flag; only a
		 * changed state is passed on.
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			boolean connectionChanged;
			synchronized (lock) {
				servicesDiscovered = false;

				cancelConnectWatchdog();
				if (disconnectWatchdog != null) {
					disconnectWatchdog.cancel();
					disconnectWatchdog = null;
				}
				connectionChanged = lastConnectionState != newState;
				if( !connectionChanged ) {
					logger.debug("the connection did not changed and stayed at {} ", newState);
					return;
				}

				lastConnectionState = newState;
			}
			// A failing status closes the gatt, so the next connect creates a new one instead of
			// reusing it.
			if (status!=BluetoothGatt.GATT_SUCCESS) {
				close();
			}

			logger.debug("connection changed to {} from {}", newState, lastConnectionState);
			
			super.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			synchronized (lock) {
				servicesDiscovered = status == BluetoothGatt.GATT_SUCCESS;
			}
					
			super.onServicesDiscovered(gatt, status);
		}
		

	}

	/**
	 * Closes the gatt and sends a DISCONNECTED event through the dispatcher. Since
	 * lastConnectionState is still DISCONNECTING, that event passes the repeat filter.
	 */
	private class DisconnectWatchdog implements Runnable {

		@Override
		public void run() {
			if (gatt != null) {
				logger.warn("disconnect watchdog expired. will force disconnect");
				close();
				dispatcher.onConnectionStateChange(gatt,
						BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
			}
		}

	}
	private class ConnectionWatchdog extends GattCallbackAdapter {
		
		private int currentStatus = -1;

		@Override
		public void onConnectionStateChange(Gatt gatt, int status,
				int newState) {
			pendingConnectionChange = false;
			super.onConnectionStateChange(gatt, status, newState);
		}		
		
	}

	private class ConnectWatchdog implements Runnable {
		
		@Override
		public void run() {
			synchronized (lock) {
				// Checks the field under lock, so a connect that already got a state callback or
				// was disconnected does not time out.
				if (connectWatchdog == null || connectWatchdog.isCanceled()) {
					return;
				}
				handleConnectTimeout();
			}
		}

	}

	
}
