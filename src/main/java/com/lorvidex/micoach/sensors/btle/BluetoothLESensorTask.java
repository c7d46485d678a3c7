package com.lorvidex.micoach.sensors.btle;

import java.util.Arrays;

/**
 * One step of the GATT communication queue. An executable task is issued by the app; a task that
 * is not executable only waits for its event (e.g. BOND_BONDED after BOND_BONDING). A forced task
 * runs even when the queue is being torn down.
 */
public class BluetoothLESensorTask {

    private final BluetoothLESensorEvent event;
    private final boolean executable;
    private final boolean forced;
    private final BluetoothLEServiceAndChar serviceAndChar;
    private final byte[] value;

    public BluetoothLESensorTask(BluetoothLESensorEvent event, boolean executable, boolean forced) {
        this(event, executable, forced, null, null);
    }

    public BluetoothLESensorTask(BluetoothLESensorEvent event, boolean executable, boolean forced,
            BluetoothLEServiceAndChar serviceAndChar) {
        this(event, executable, forced, serviceAndChar, null);
    }

    public BluetoothLESensorTask(BluetoothLESensorEvent event, boolean executable, boolean forced,
            BluetoothLEServiceAndChar serviceAndChar, byte[] value) {
        this.event = event;
        this.executable = executable;
        this.forced = forced;
        this.serviceAndChar = serviceAndChar;
        this.value = value;
    }

    @Override
    public String toString() {
        return "Task[" + event + (executable ? ", exec" : "") + (forced ? ", forced" : "")
                + (serviceAndChar != null ? ", " + serviceAndChar : "")
                + (value != null ? ", " + Arrays.toString(value) : "") + "]";
    }
}
