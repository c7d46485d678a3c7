/*
 * Base class for one GATT step run under a GattControl. execute stores the controller and Gatt,
 * registers this object as its own callback, marks it executing and hands off to the subclass's
 * doExecute. doExecute either finishes at once through done or starts a request whose callback
 * later calls done. done reports to the controller first and then to the attached
 * BTLEOperationListener. A failed service discovery, or any connection change other than a
 * successful connect, also ends the operation. The nested SubscribeNotifyOp switches notifications
 * on or off by writing a characteristic's configuration descriptor.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
abstract class BTLEOperation implements GattCallback, GattOperation {
    
    public static final int CLOSED = 12;
    private boolean cancelled;
    private Gatt gatt;
    private GattControl gattControl;
    /**
     * Created per runtime class through getClass(), so subclasses log under their own names.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Set by attach; done dereferences it without a null check, so attach has to happen before the
     * operation can finish.
     */
    protected BTLEOperationListener listener;
    /**
     * isDone and isExecuting let cancel tell a queued operation from a running or finished one.
     */
    private boolean isDone = false;
    private boolean isExecuting = false;
    
    
    protected void attach(BTLEOperationListener listener) {
        this.listener = listener;
    }
    
    /**
     * Success with error code 0.
     */
    protected final void done() {
        done(BluetoothGatt.GATT_SUCCESS,0);
    }
    
    /**
     * Marks the operation finished.
     */
    protected final void done(int state, int errorCode) {
        // The controller gets the real errorCode, while the listener gets 999 if the operation was
        // cancelled. For example, cancel during execution followed by done(GATT_SUCCESS, 0) gives
        // the controller 0 and the listener 999.
        isExecuting = false;
        isDone = true;
        if (gattControl != null) {
            gattControl.operationFinished(this, state, errorCode);
        }
        if (isCanceled()) {
            listener.operationFinished(this, state, 999);
        } else {
            listener.operationFinished(this, state, errorCode);
        }
    }
    
    @Override
    public final boolean execute(GattControl gattControl, Gatt gatt) {
        this.gattControl = gattControl;
        this.gatt = gatt;
        // Registered before doExecute so the callback for the request it starts reaches this
        // operation.
        this.gattControl.setCallbackFor(this, this);
        isExecuting = true;
        doExecute(gatt);
        return true;
    }
    
    protected abstract void doExecute(Gatt gatt);
    
    /**
     * A successful discovery is ignored; only a failure status ends the operation, with 409.
     */
    public void onServicesDiscovered(Gatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            done(status, 409);
        }
    }
    
    public void onConnectionStateChange(Gatt gatt, int status, int newState) {
        // Either a failing status or any state other than connected ends it with 410. For example,
        // status GATT_SUCCESS with newState STATE_DISCONNECTED still finishes.
        if (status != BluetoothGatt.GATT_SUCCESS || newState != BluetoothProfile.STATE_CONNECTED) {
            done(status, 410);
        }
    }
    
    /**
     * Cancel the operation. The listener will still be called to signal that the operation has been
     * cancelled.
     */
    public final void cancel() {
        // A second cancel, or a cancel after done, does nothing.
        if (!cancelled && !isDone) {
            cancelled = true;
            // An operation that has not started finishes right away with 999. A running one only
            // keeps the flag, and its later done reports 999 to the listener.
            if (!isExecuting) {
                done(BluetoothGatt.GATT_SUCCESS,999);
            }
        }
    }


    
    public boolean isCanceled() {
        return cancelled;
    }
    
    /**
     * Unlike done, forwards to the listener only when one is attached, with the state and code
     * unchanged.
     */
    public void onOperationFinished(int state, int errorCode) {
        if (listener != null) {
            listener.operationFinished(this, state, errorCode);
        }
    }

    public void onConnectTimeout(Gatt gatt) {
        // ignore
    }
    
    @Override
    public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // do nothing by default.
    }
    
    @Override
    public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // do nothing by default.
    }
    
    @Override
    public void onCharacteristicChanged(Gatt gatt, UUID serviceUUID, UUID characteristicsUUID, byte[] data) {
     // do nothing by default.
    }
    
    @Override
    public void onDescriptorRead(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
     // do nothing by default.
    }
    
    @Override
    public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor descriptor, int status) {
     // do nothing by default.
    }
    
    @Override
    public void onReliableWriteCompleted(Gatt gatt, int status) {
     // do nothing by default.
    }
    
    @Override
    public void onReadRemoteRssi(Gatt gatt, int rssi, int status) {
     // do nothing by default.
    }
    
    @Override
    public void onMtuChanged(Gatt gatt, int mtu, int status) {
     // do nothing by default.
    }
    
    
    
    private static class SubscribeNotifyOp extends BTLEOperation {

        /**
         * UUID 0x2902 is the standard Client Characteristic Configuration descriptor that turns
         * notifications on or off on the remote device.
         */
        private final static UUID CLIENT_CHARACTERISTICS_CONFIGURATION_UUID = SensorService.createUUIDfrom16bit(0x2902);

        private final UUID serviceUUID;

        private final UUID characteristicUUID;

        /**
         * True enables notifications, false disables them; toString shows which.
         */
        private boolean subscribe;

        public SubscribeNotifyOp(UUID serviceUUID, UUID characteristicUUID, boolean subscribe) {
            this.serviceUUID = serviceUUID;
            this.characteristicUUID = characteristicUUID;
            this.subscribe = subscribe;
        }

        @Override
        protected void doExecute(Gatt gatt) {
            BluetoothGattService service = gatt.getService(serviceUUID);
            if (service == null) {
                done(BluetoothGatt.GATT_FAILURE, 401);
            } else {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
                if (characteristic == null) {
                    done(BluetoothGatt.GATT_FAILURE, 402);
                } else {
                    // Android needs notifications enabled locally and also the descriptor written
                    // remotely before notifications arrive.
                    gatt.setCharacteristicNotification(characteristic, subscribe);
                    BluetoothGattDescriptor descriptor = characteristic
                            .getDescriptor(CLIENT_CHARACTERISTICS_CONFIGURATION_UUID);
                    // A characteristic without the configuration descriptor ends with 408, after
                    // the local notification setting has already been changed.
                    if (descriptor == null) {
                        done(BluetoothGatt.GATT_FAILURE, 408);
                    } else {
                        if (subscribe) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else {
                            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        }
                        // Completion comes later through onDescriptorWrite, not from this call.
                        gatt.writeDescriptor(descriptor);
                    }
                }
            }
        }

        @Override
        public void onDescriptorWrite(Gatt gatt, BluetoothGattDescriptor desc, int status) {
            // Matched on the characteristic UUID only; the GATT status serves as both the state
            // and the error code.
            if (desc.getCharacteristic().getUuid().equals(characteristicUUID)) {
                done(status, status);
            }
        }

        @Override
        public String toString() {
            return (subscribe ? "subscribe - " : "unsubscribe - ") + characteristicUUID;
        }

    }
    
    /**
     * Factories that build the subscribe (true) or unsubscribe (false) variant.
     */
    static BTLEOperation createSubscribeNotify(UUID serviceUUID, UUID characteristicUUID) {
        return new SubscribeNotifyOp(serviceUUID, characteristicUUID, true);
    }
    
    static BTLEOperation createUnsubscribeNotify(UUID serviceUUID, UUID characteristicUUID) {
        return new SubscribeNotifyOp(serviceUUID, characteristicUUID, false);
    }
}
