/*
 * Keeps a Bluetooth LE peer connected only while something needs it. Operations from execute and
 * subscribeNotify queue in a QueuedGattControl, and processQueue starts a connection when the
 * queue has work and the link is down. Gatt callbacks enter through BluetoothGattCallbackHandler.
 * They discover services, put notify subscriptions back at the front of the queue and pass events
 * on to attached services. currentConnectionState tracks the link, and desiredConnectionState
 * decides whether a drop schedules a reconnect. When the queue drains, connection listeners go
 * away or a subscription loses its last listener, disconnectIfIdle takes the link down.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class managing a gatt control/gatt. It implements logic to deal with
 * the usual situations of handling Bluetooth.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
abstract class AbstractSensorPeer implements SensorPeer {
	
	/**
	 * Delay in milliseconds, passed to Handler.postDelayed, before reconnecting after an unwanted
	 * drop or a non-success connect status.
	 */
	private static final long RECONNECT_DELAY = 1000;
	
	/**
	 * Services are held weakly, and cleared references are pruned by detach and by each
	 * notification pass.
	 */
	private LinkedList<WeakReference<SensorService>> attachedServices = new LinkedList<WeakReference<SensorService>>();
	
	private GattCallback callback;

	/**
	 * A BluetoothProfile STATE_* value, set both locally and from callbacks; processQueue and
	 * establishConnection branch on it.
	 */
	private int currentConnectionState;
	/**
	 * Only CONNECTED here makes a DISCONNECTED callback schedule a reconnect; disconnectIfIdle
	 * sets DISCONNECTED first so its own teardown does not reconnect.
	 */
	private int desiredConnectionState;
	/**
	 * Copy-on-write lets listeners change while another thread iterates; any registered listener
	 * keeps isIdle false.
	 */
	private List<SensorConnectionListener> connectionListenerList = new CopyOnWriteArrayList<SensorConnectionListener>();

	private GattSubscriptionMap subscriptionMap = new GattSubscriptionMap();

	private QueuedGattControl gattControl = new QueuedGattControl();

	/**
	 * Handles for resubscribe operations queued after service discovery, cancelled on every
	 * connect and disconnect so an old batch does not run on a new link.
	 */
	private List<Cancellable> resubscribeQueue = new ArrayList<Cancellable>();

	private final Gatt gatt;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper; deferred queue processing
	 * and reconnects run there.
	 */
	protected Handler handler = new Handler();

        protected final Logger logger = LoggerFactory.getLogger(getClass());

	AbstractSensorPeer(Gatt gatt) {
		this.gatt = gatt;
		// Every change in the operation queue re-checks idleness, so draining the last operation
		// can close the link.
		gatt.addGattCallback(new BluetoothGattCallbackHandler());
		gattControl.init(gatt, new GattControlListener() {
			
			@Override
			public void onGattControlChanged(GattControl control) {
				disconnectIfIdle();
			}
		});
		
	}

	protected Gatt getGatt() {
		return gatt;
	}

	@Override
	public void addSensorConnectionListener(SensorConnectionListener l) {
		connectionListenerList.add(l);
	}
	
	@Override
	public void removeSensorConnectionListener(SensorConnectionListener l) {
		connectionListenerList.remove(l);
		
		//we might have received all the disconnect listener's before we 
		//processed - so check here again.
		if(isIdle()) {
			disconnectIfIdle();
		}
	}
		
	@Override
	public void attach(SensorService service) {
		// Detaching first leaves one entry per service, so attaching the same service twice does
		// not deliver each event twice.
		detach(service);
		attachedServices.add(new WeakReference<SensorService>(service));
		
		service.onAttached(this);		
	}
	
	@Override
	public void detach(SensorService service) {
		int count = attachedServices.size();
		// Walks backwards from the end, removing entries for this service and any that were
		// garbage collected.
		ListIterator<WeakReference<SensorService>> it = attachedServices.listIterator(count);
		while(it.hasPrevious()) {
			WeakReference<SensorService> ref = it.previous();
			SensorService attachedService = ref.get();
			if(attachedService == null || attachedService == service) {
				it.remove();
			}
		}
		
	}
	
	/**
	 * Idle needs an empty queue, no connection listeners and no subscription that is both viable
	 * and has listeners; a non-viable subscription with listeners does not hold the link open.
	 */
	protected boolean isIdle() {
		if(gattControl.isEmpty() && connectionListenerList.isEmpty()) {
			for (GattSubscription subscription : subscriptionMap.subscriptions()) {
				if (subscription.isViable() && subscription.getListenerCount() > 0) {
					logger.debug("viable subscription {}, listener count: {}, is active: {} ", subscription.getUUID(), subscription.getListenerCount(), subscription.isActive());
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * With an empty queue the disconnect check is posted, not run inline, so it happens after the
	 * current callback returns. While CONNECTING nothing is done. While CONNECTED the queue keeps
	 * running on its own. In DISCONNECTED or DISCONNECTING a new connection is started.
	 */
	protected final void processQueue() {
		if(gattControl.isEmpty()) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    disconnectIfIdle();
                }
            });

		} else if(currentConnectionState == BluetoothProfile.STATE_CONNECTING) {
			logger.debug("process queue - connecting - queue size {} ", gattControl.size());
		} else if(currentConnectionState == BluetoothProfile.STATE_CONNECTED) {
			//continue process queue until empty or dead
		} else {
			establishConnection();
		}
	}

	private void establishConnection() {
		// The guard stops repeated processQueue calls during a connect from issuing a second
		// connect. The states are set before doConnect, so callbacks that arrive early already see
		// CONNECTING.
		if( currentConnectionState != BluetoothProfile.STATE_CONNECTING ) {
			logger.debug("establish connection ");
			desiredConnectionState = BluetoothProfile.STATE_CONNECTED;
			currentConnectionState = BluetoothProfile.STATE_CONNECTING;
			boolean success = doConnect();
			if(!success) {
				logger.debug("do connect failed. WTF?");
				doDisconnect(true);
			}
		}
	}
	
	/**
	 * Example: newState CONNECTED, desired CONNECTED, status GATT_SUCCESS leads to
	 * discoverServices, and services hear about the link only in onServicesDiscovered. The same
	 * case with a failing status schedules a reconnect. Every other transition is passed on to
	 * services here.
	 */
	protected void onConnectionStateChanged(Gatt gatt, int status,
			int newState) {
		logger.debug("connection state changed from {} to {} - desired {}, status {}", currentConnectionState, newState, desiredConnectionState, status);
		currentConnectionState = newState;
		
		if (desiredConnectionState == newState && newState == BluetoothProfile.STATE_CONNECTED ) {

			if (status == BluetoothGatt.GATT_SUCCESS) {
				logger.debug("connected - wait until we discover services ");
				boolean success = gatt.discoverServices();
				if( !success ) {
					doDisconnect(true);
				}
			} else {
				doReConnectDelayed();
			}

			
		} else {
			
			// A drop while the connection is still wanted schedules a reconnect, and the services
			// are still told about the disconnect below.
			if(newState == BluetoothProfile.STATE_DISCONNECTED && desiredConnectionState == BluetoothProfile.STATE_CONNECTED) {

				doReConnectDelayed();

			} else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
				logger.debug("wont reconnect since we want to be {}", desiredConnectionState);
			}
			
			notifyConnectionStateChange(gatt, status, newState
					);
		}

	}

	/**
	 * Calls doConnect directly rather than establishConnection, so the state fields stay as the
	 * last callback left them, and the result is ignored.
	 */
	private void doReConnectDelayed() {
		logger.debug("scheduling a reconnect");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				logger.debug("trying to reconnect after connection loss");
				doConnect();
			}
		}, RECONNECT_DELAY);
	}

	protected void notifyConnectionStateChange(final Gatt gatt, final int status,
			final int newState) {
		
		Iterator<WeakReference<SensorService>> it = attachedServices.iterator();
		while(it.hasNext()) {
			WeakReference<SensorService> ref = it.next();
			SensorService service = ref.get();
			if(service != null) {
				service.onConnectionStateChange(gatt, status, newState);
			} else {
				it.remove();
			}
		}
	}

	/**
	 * Cancelling only flags each handle; the list is then cleared so the next discovery starts a
	 * fresh batch.
	 */
	private void cancelResubscriptions() {
		for (Cancellable handler : resubscribeQueue) {
			handler.cancel();
		}
		resubscribeQueue.clear();
	}


	protected void onServicesDiscovered(Gatt gatt, int status) {
		logger.debug("onServicesDiscovered {} ", status);
		if(status == BluetoothGatt.GATT_SUCCESS) {
			logger.debug("services discovered, processQueue");
			// Each subscription with no subscribe already pending is posted at the front of the
			// queue, so notifications come back on before waiting user operations run.
			// BTOperationHandler finishes these, so listener lists and active flags stay
			// unchanged.
			for (GattSubscription subscription : subscriptionMap.subscriptions()) {
                if(subscription.getOperation() == null) {
                    BTLEOperation op = BTLEOperation.createSubscribeNotify(
                            subscription.getServiceUUID(), subscription.getUUID());
                    op.attach(new BTOperationHandler());
                    Cancellable cc = gattControl
                            .postAtFrontOfQueue(op);
                    resubscribeQueue.add(cc);
                } else {
                    logger.debug("subscription op pending - {}", subscription.getOperation());
                }
			}
			
			notifyOnServicesDiscovered(gatt, status);
			processQueue();
		} else {
			// A failed discovery leaves the link unusable, so it is dropped and the current
			// operation marked to fail.
			doDisconnect(true);
		}
	}
		
	protected void notifyOnServicesDiscovered(final Gatt gatt, final int status) {
		
		Iterator<WeakReference<SensorService>> it = attachedServices.iterator();
		while(it.hasNext()) {
			WeakReference<SensorService> ref = it.next();
			SensorService service = ref.get();
			if(service != null) {
				service.onServicesDiscovered(gatt, status);
			} else {
				it.remove();
			}
		}
	}

	@Override
	public Cancellable execute(BTLEOperation op) {
		// The operation is queued before its completion handler is attached, and processing is
		// posted so a caller on the handler thread returns before a connect starts.
		Cancellable post = gattControl.post(op);
		op.attach(new BTOperationHandler());
		handler.post(new Runnable() {

			@Override
			public void run() {
				processQueue();
			}
		});
		return post;
	}
	
	/**
	 * Shares one GattSubscription per service and characteristic pair, and a new one starts out
	 * viable. If notifications are not active yet, a subscribe operation is queued and the
	 * listener is added when it finishes. If they are active, the listener is added now. The
	 * returned handle unsubscribes when cancelled.
	 */
	@Override
	public Cancellable subscribeNotify(UUID serviceUUID, UUID characteristicsUUID, CharacteristicChangedListener listener) {
		
		GattSubscription subscription = subscriptionMap.get(serviceUUID, characteristicsUUID);
		
		if(subscription == null) {
			subscription = new GattSubscription(serviceUUID, characteristicsUUID);
			subscriptionMap.put(subscription);
			subscription.setViable(true);
		}
		
		SubscriptionOpHandler sub = new SubscriptionOpHandler( subscription, listener);
		
		if(!subscription.isActive()) {
			BTLEOperation op = BTLEOperation.createSubscribeNotify(serviceUUID, characteristicsUUID);
			op.attach(sub);
			Cancellable cc = gattControl.post(op);
			subscription.setOperation(cc);
		} else {
			subscription.addListener(listener);
		}

		return sub;

	}
	

	/**
	 * Removing the last listener cancels any pending subscribe. If notifications are active it
	 * marks them inactive, sending an unsubscribe only when connected. A listener that was not
	 * found leaves the subscription alone.
	 */
	public void unregisterChangeListener(UUID serviceUUID, UUID uuid,
			CharacteristicChangedListener l) {
		
		GattSubscription subscription = subscriptionMap.get(serviceUUID, uuid);
		
		if(subscription != null) {
			boolean remove = subscription.removeListener(l);
			
			if(!remove) {
				logger.debug("WTF for {} - disabling notifications", uuid);
			}
			
			int count = subscription.getListenerCount();
			if (remove && count == 0) {
				logger.debug("no more listeners for {} - disabling notifications", uuid);
                if(subscription.getOperation() != null) {
                    subscription.getOperation().cancel();
                    subscription.setOperation(null);
                }
				if(subscription.isActive()) {
					if(currentConnectionState == BluetoothProfile.STATE_CONNECTED) {
						// Going through execute while disconnected would make processQueue open a
						// connection just to unsubscribe.
						execute(BTLEOperation.createUnsubscribeNotify(serviceUUID, uuid));
					}
                    subscription.setActive(false);
				}
			} else {
				logger.debug("{} listeners for {} - keeping notify enabled", count, uuid);
			}
		}

		if( isIdle() ) {
			disconnectIfIdle();
		}
	}

	private void disconnectIfIdle() {
		// The DISCONNECTING guard stops repeat teardowns. Desired DISCONNECTED keeps the coming
		// DISCONNECTED callback from scheduling a reconnect.
		if(isIdle() && currentConnectionState != BluetoothProfile.STATE_DISCONNECTING) {
			logger.debug("disconnecting since we are idling");
			currentConnectionState = BluetoothProfile.STATE_DISCONNECTING;
			desiredConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			doDisconnect(false);
			
		}
	}

	/**
	 * disconnect the Gatt.
	 * 
	 * @param failCurrentOp
	 *            whether the current operation should be failed
	 */
	protected void doDisconnect(boolean failCurrentOp) {
		// Pending resubscribes are dropped before the link goes away, so they cannot run on a
		// later connection.
		cancelResubscriptions();
		gatt.disconnect();
	}

	protected boolean doConnect() {
		cancelResubscriptions();
		return gatt.connect();
	}

	private class BluetoothGattCallbackHandler extends GattCallbackAdapter {

		@Override
		public void onConnectTimeout(Gatt gatt) {
			// After a timeout the state becomes DISCONNECTED, so the posted processQueue
			// reconnects if work is still queued, or otherwise disconnects if idle.
			currentConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			handler.post(new Runnable() {
				@Override
				public void run() {
					processQueue();
				}
			});
			
			
		}
		
		@Override
		public void onConnectionStateChange(Gatt gatt, int status,
				int newState) {
			onConnectionStateChanged(gatt, status, newState);
		
		}

		@Override
		public void onServicesDiscovered(Gatt gatt, int status) {
			AbstractSensorPeer.this.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onCharacteristicChanged(Gatt gatt,
				UUID serviceUUID, UUID characteristicUUID, byte[] data) {
			// Changes on a pair with no subscription are dropped.
			GattSubscription sub = subscriptionMap.get(serviceUUID, characteristicUUID);
			if(sub != null) {
				sub.onCharacteristicChanged(gatt, serviceUUID, characteristicUUID, data);
			}
			
		}

	}

	/**
	 * Serves as both the completion listener of a subscribe operation and the handle the
	 * subscriber gets back to cancel it.
	 */
	private class SubscriptionOpHandler extends BTOperationHandler
			implements Cancellable {
		
		private boolean canceled = false;
		GattSubscription subscription;
		private CharacteristicChangedListener l;
	
		public SubscriptionOpHandler(GattSubscription subscription, CharacteristicChangedListener l) {
			this.subscription = subscription;
			this.l = l;
		}


		@Override
		public void operationFinished(BTLEOperation op, int resultState, int error) {
			// The base handler logs the result and posts processQueue so the queue keeps draining.
			super.operationFinished(op, resultState, error);
			
			subscription.setOperation(null);

			// The listener is added even when the subscribe failed, unless the handle was
			// cancelled first.
			if(!canceled) {
				subscription.addListener(l);
			}
			
			if(resultState == BluetoothGatt.GATT_SUCCESS) {
				subscription.setActive(!canceled);
				subscription.setViable(true);
			} else {
				subscription.setActive(false);
				// Two specific error codes mark the subscription not viable, which drops it from
				// the idle check so its listeners no longer keep the link open.
				if(error == 402) {
					subscription.setViable(false);
				} else if(error == 401) {
					subscription.setViable(false);
				}
			}
			
		}

		@Override
		public void cancel() {
			// Unregistering happens only on the first cancel. Later calls only cancel any
			// operation still pending.
			if (!canceled) {
				UUID serviceUUID = subscription.getServiceUUID();
				UUID uuid = subscription.getUUID();
				logger.info(
						"Unregistering notification listener from {} {}",
						serviceUUID, uuid);
				unregisterChangeListener(serviceUUID, uuid,
						l);
			}

			canceled = true;
			if (subscription.getOperation() != null) {
				subscription.getOperation().cancel();
				subscription.setOperation(null);
			}
		}

		@Override
		public boolean isCanceled() {
			return canceled;
		}

	}

    /**
     * Logs the outcome and posts processQueue so the next queued operation gets its turn.
     */
    private class BTOperationHandler implements BTLEOperationListener {

		@Override
		public void operationFinished(BTLEOperation op, int resultState, int error) {
			
			if( resultState != BluetoothGatt.GATT_SUCCESS) {
				logger.error("Operation [{}] finished with {} - {}", op, resultState, error);
			} else {
				logger.info("Operation [{}] finished with {} - {}", op, resultState, error);
			}
			
			handler.post(new Runnable() {

				@Override
				public void run() {
					processQueue();
				}
			});
			
		}

	}

}
