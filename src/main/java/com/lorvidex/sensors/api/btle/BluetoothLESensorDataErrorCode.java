package com.lorvidex.sensors.api.btle;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The IntDef lets lint flag ints outside these constants where the annotation is applied. Source
 * retention means nothing remains at runtime. flag = false means the codes are single values, not
 * bit masks. A new code must be added both as a constant and to this list. Values are grouped by
 * range, with 101 for the adapter, 201 for the connection, 400-410 for GATT, and 999 for
 * cancellation. Duplicates are not detected.
 */
@IntDef(flag = false,
        value = {
                BluetoothLESensorDataErrorCode.SUCCESS,
                BluetoothLESensorDataErrorCode.SENSOR_DISCONNECTED,
                BluetoothLESensorDataErrorCode.BLUETOOTH_OFF,
                BluetoothLESensorDataErrorCode.GATT_SERVICE_NOT_AVAILABLE,
                BluetoothLESensorDataErrorCode.GATT_SERVICE_DISCOVERY_FAILED,
                BluetoothLESensorDataErrorCode.GATT_CHARACTERISTIC_NOT_AVAILABLE,
                BluetoothLESensorDataErrorCode.GATT_READ_CHARACTERISTICS_FAILED,
                BluetoothLESensorDataErrorCode.GATT_SET_CHARACTERISTICS_FAILED,
                BluetoothLESensorDataErrorCode.GATT_DESCRIPTOR_NOT_AVAILABLE,
                BluetoothLESensorDataErrorCode.GATT_READ_DESCRIPTIOR_FAILED,
                BluetoothLESensorDataErrorCode.GATT_WRITE_DESCRIPTIOR_FAILED,
                BluetoothLESensorDataErrorCode.GATT_WRITE_CHARACTERISTICS_FAILED,
                BluetoothLESensorDataErrorCode.GATT_GENERAL_ERROR,
                BluetoothLESensorDataErrorCode.GATT_CONNECT_FAILED,
                BluetoothLESensorDataErrorCode.GATT_OPERATION_CANCELED,
        })
@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothLESensorDataErrorCode {
    /** Success */
    int SUCCESS = 0;
    /** Sensor disconnected */
    int SENSOR_DISCONNECTED = 201;
    /** Bluetooth off */
    int BLUETOOTH_OFF = 101;
    /** Gatt: expected service not availble */
    int GATT_SERVICE_NOT_AVAILABLE = 401;
    /** Gatt: Service discovery failed */
    int GATT_SERVICE_DISCOVERY_FAILED = 409;
    /** Gatt: Expected Characteristic not available */
    int GATT_CHARACTERISTIC_NOT_AVAILABLE = 402;
    /** Gatt: Read of Characteristic failed */
    int GATT_READ_CHARACTERISTICS_FAILED = 404;
    /** Gatt: Set of Characteristic notification failed */
    int GATT_SET_CHARACTERISTICS_FAILED = 403;
    /** Gatt: Expected Descriptor not available */
    int GATT_DESCRIPTOR_NOT_AVAILABLE = 408;
    /** Gatt: Read of Descriptor failed */
    int GATT_READ_DESCRIPTIOR_FAILED = 406;
    /** Gatt: Write of Descriptor failed */
    int GATT_WRITE_DESCRIPTIOR_FAILED = 407;
    /** Gatt: Write to Characteristic failed */
    int GATT_WRITE_CHARACTERISTICS_FAILED = 405;
    /** Gatt: general error */
    int GATT_GENERAL_ERROR = 400;
    /** Gatt: connect failed */
    int GATT_CONNECT_FAILED = 410;
    /** Gatt: Operation canceled */
    int GATT_OPERATION_CANCELED = 999;
}
