/*
 * Integer error codes passed to setFitSmartError. With SOURCE retention the annotation exists only
 * at compile time, while the constants remain ordinary int values.
 */
package com.lorvidex.sensors.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FitSmartErrorCode {

    int SUCCESS = 0;
    int FIT_SMART_PAIRING_FAILED = 411;
    int FIT_SMART_INVALID_DEVICE_STATE = 412;
    int FIT_SMART_LOW_BATTERY = 413;
    int FIT_SMART_INVALID_PASSCODE = 414;
    int FIT_SMART_SYNC_FAILED = 415;
    int FIT_SMART_UNKNOWN_ERROR = 416;
    int FIT_SMART_DUAL_MODE_ERROR = 417;
    int FIT_SMART_FIRMWARE_UPGRADE_ERROR = 418;

}
