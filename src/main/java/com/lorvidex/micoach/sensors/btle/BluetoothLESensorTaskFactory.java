/*
 * Builds the BluetoothLESensorTask objects that describe each GATT step: bonding, profile setup,
 * connecting, service discovery, notification setup, and characteristic reads and writes. Each
 * method picks a BluetoothLESensorEvent, a second boolean, the caller's forced flag and, where
 * needed, a characteristic and a payload. getBondDev returns a two-task list so a queue can take
 * it whole. The byte constants are client characteristic configuration descriptor values.
 */
package com.lorvidex.micoach.sensors.btle;

import java.util.LinkedList;
import java.util.List;

public class BluetoothLESensorTaskFactory {

    /**
     * The descriptor value is two bytes, little-endian. {1, 0} is value 1, which turns
     * notifications on. {2, 0} is value 2, which turns indications on. {0, 0} turns both off.
     */
    public static final byte[] GATT_CHAR_DESC_NOTIFY = {1, 0};
    public static final byte[] GATT_CHAR_DESC_INDICATE = {2, 0};
    public static final byte[] GATT_CHAR_DESC_DONT_NOTIFY = {0, 0};
    /**
     * Shares the same array, since writing zero disables notifications and indications alike.
     */
    public static final byte[] GATT_CHAR_DESC_DONT_INDICATE = GATT_CHAR_DESC_DONT_NOTIFY;

    public List<BluetoothLESensorTask> getBondDev(boolean isForced) {
        List<BluetoothLESensorTask> result = new LinkedList<BluetoothLESensorTask>();
        // The pair stays in this order: first the bonding event with true in the second slot, then
        // the bonded event with false.
        result.add(new BluetoothLESensorTask(BluetoothLESensorEvent.BOND_BONDING, true, isForced));
        result.add(new BluetoothLESensorTask(BluetoothLESensorEvent.BOND_BONDED, false, isForced));
        return result;
    }

    public BluetoothLESensorTask getUnbondDev(boolean isForced) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.BOND_NONE, true, isForced);
    }

    public BluetoothLESensorTask getInitProf(boolean isForced) {
        // Built with false in the second slot, like BOND_BONDED, while the other single-task
        // request builders pass true.
        return new BluetoothLESensorTask(BluetoothLESensorEvent.INITIALIZE_PROFILE, false, isForced);
    }

    public BluetoothLESensorTask getRegProf(boolean isForced) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.REGISTER_PROFILE, true, isForced);
    }

    public BluetoothLESensorTask getDeregProf(boolean isForced) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.DEREGISTER_PROFILE, true, isForced);
    }

    public BluetoothLESensorTask getConnDev(boolean isForced) {

        return new BluetoothLESensorTask(BluetoothLESensorEvent.CONNECT_DEVICE, true, isForced);
    }

    public BluetoothLESensorTask getDisconnDev(boolean isForced) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.DISCONNECT_DEVICE, true, isForced);
    }

    public BluetoothLESensorTask getDiscServ(boolean isForced) {
        // isForced is not used; the task always gets true in that position.
        return new BluetoothLESensorTask(BluetoothLESensorEvent.UPDATE_SERVICES, true, true);
    }

    public BluetoothLESensorTask getRefProf(boolean isForced) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.REFRESH_PROFILE, true, isForced);
    }

    public BluetoothLESensorTask getRegNotif(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.REGISTER_NOTIFICATION, true, isForced, charUUID);
    }

    public BluetoothLESensorTask getDeregNotif(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.DEREGISTER_NOTIFICATION, true, isForced, charUUID);
    }

    /**
     * The four notify and indicate write builders all make WRITE_CHARDESC tasks and differ only in
     * the payload constant. getWriteCharDesc makes the same task with a payload chosen by the
     * caller.
     */
    public BluetoothLESensorTask getWriteRegNotif(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, isForced, charUUID,
                GATT_CHAR_DESC_NOTIFY);
    }

    public BluetoothLESensorTask getWriteRegInd(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, isForced, charUUID,
                GATT_CHAR_DESC_INDICATE);
    }

    public BluetoothLESensorTask getWriteDeregNotif(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, isForced, charUUID,
                GATT_CHAR_DESC_DONT_NOTIFY);
    }

    public BluetoothLESensorTask getWriteDeregInd(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, isForced, charUUID,
                GATT_CHAR_DESC_DONT_INDICATE);
    }

    public BluetoothLESensorTask getWriteCharValue(boolean isForced, BluetoothLEServiceAndChar charUUID,
            byte[] toWrite) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARVALUE, true, isForced, charUUID, toWrite);
    }

    public BluetoothLESensorTask getWriteCharDesc(boolean isForced, BluetoothLEServiceAndChar charUUID, byte[] toWrite) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, isForced, charUUID, toWrite);
    }

    public BluetoothLESensorTask getReadCharValue(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.READ_CHARVALUE, true, isForced, charUUID);
    }

    public BluetoothLESensorTask getReadCharDesc(boolean isForced, BluetoothLEServiceAndChar charUUID) {
        return new BluetoothLESensorTask(BluetoothLESensorEvent.READ_CHARDESC, true, isForced, charUUID);
    }
    
    public BluetoothLESensorTask getCharNotif(BluetoothLEServiceAndChar charUUID) {
        // Describes an incoming characteristic change rather than a request. Both flags are false,
        // and there is no isForced parameter to pass.
        return new BluetoothLESensorTask(BluetoothLESensorEvent.CHANGE_CHARVALUE,false,false,charUUID);
    }
}
