package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.HashMap;

/**
 * Holds the peers obtained for the sensors, so a service obtained from a sensor can be attached to
 * the peer of that sensor in order to start sending commands to it.
 */
class SensorManager {

    private Context context;

    private static SensorManager instance;

    /**
     * Keyed by Sensor, whose equality uses the address, so every Sensor object for one address
     * shares a peer.
     */
    private HashMap<Sensor, SensorPeer> sensorPeer = new HashMap<Sensor, SensorPeer>();

    /**
     * Only the first caller's context is kept, converted to the application context; later
     * contexts are ignored.
     */
    public synchronized static SensorManager getInstance(Context ctx) {
        if (instance == null) {
            ctx = ctx.getApplicationContext();
            instance = new SensorManager(ctx);
        }
        return instance;
    }

    // Constructs a new manager using a context.
    SensorManager(Context ctx) {
        context = ctx;
    }

    // Associates a peer with the sensor. Used when configuring Mock sensors.
    public synchronized void setPeer(Context context, Sensor s, SensorPeer peer) {
        // Replaces any peer already stored for the sensor.
        sensorPeer.put(s, peer);
    }

    public synchronized SensorPeer lookupPeer(Context context, Sensor sensor) {
        // Returns null when no peer exists and never creates one.
        return sensorPeer.get(sensor);
    }

    public synchronized SensorPeer getPeer(Context context, Sensor sensor) {
        SensorPeer peer = sensorPeer.get(sensor);

        // IF no peer was created for such sensor a new one is created
        // and indexes are updated by the SensorManager
        if (peer == null) {
            // Create a BT peer, needs to get a bluetooth device for that reason
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
            // Bluetooth address.
            BluetoothDevice device = adapter.getRemoteDevice(sensor.getAddress());
            // Create  a real peer bound to a device 
            peer = new BTLESensorPeer(context, device);
            sensorPeer.put(sensor, peer);
        }
        return peer;
    }
}
