package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.lorvidex.sensors.mock.MockServiceDataProvider;

import java.util.UUID;

/**
 * The SensorService is implemented in your custom services. It inform you about updates in the
 * service state And creates mock services if necessary. It also contains a reference with the
 * sensorPeer internally that gives you access to the data of the service.
 */
public abstract class SensorService {

    private SensorPeer sensorPeer;

    private SensorServiceStateListener sensorServiceStateListener;

    /**
     * Stays unknown until a connection or discovery callback sets it.
     */
    private int state = SensorServiceState.STATE_UNKNOWN;

    protected SensorService() {
        // no-arg constructor as services are created by reflection
    }

    protected MockServiceDataProvider createMockService(Context context) {
        return null;
    }

    protected SensorPeer getPeer() {
        return sensorPeer;
    }

    public void setSensorServiceStateListener(SensorServiceStateListener listener) {
        sensorServiceStateListener = listener;
    }

    public int getState() {
        return state;
    }

    protected void onAttached(SensorPeer peer) {
        this.sensorPeer = peer;
    }

    public abstract UUID getServiceUUID();

    public static UUID createUUIDfrom16bit(int uuid16) {
        // Only the low 16 bits are kept. 0x1814 becomes 00001814-0000-1000-8000-00805F9B34FB, the
        // Bluetooth base UUID with the short value in front.
        uuid16 &= 0xFFFF;
        String tmp = String.format("%08X", uuid16);
        return UUID.fromString(tmp + "-0000-1000-8000-00805F9B34FB");
    }

    // Sets the state to the service so these one will be updated
    // clients should be noticed about that state.
    protected void setState(int newState) {
        int oldState = state;

        // Listeners hear only real changes; setting the current state again is silent.
        if (oldState != newState) {
            state = newState;

            if (sensorServiceStateListener != null) {
                sensorServiceStateListener.sensorServiceStateChanged(this, newState);
            }
        }
    }

    protected void onConnectionStateChange(Gatt gatt, int status, int newState) {
        // Other connection states leave the service state unchanged.
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            setState(SensorServiceState.STATE_DISCONNECTED);
        }
    }

    protected void onServicesDiscovered(Gatt gatt, int status) {
        // A failed discovery leaves the state untouched.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (isServiceSupported(gatt)) {
                setState(SensorServiceState.STATE_READY);
            } else {
                setState(SensorServiceState.STATE_NOT_AVAILABLE);
            }
        }
    }

    protected boolean isServiceSupported(Gatt gatt) {
        return gatt.getService(getServiceUUID()) != null;
    }
}
