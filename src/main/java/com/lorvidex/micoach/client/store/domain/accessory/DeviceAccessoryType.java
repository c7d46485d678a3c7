/*
 * Maps each accessory kind to an int code, the value kept in DeviceAccessory.type, and to a text
 * name. The fromValue lookups scan the constants in declaration order and fall back to UNKNOWN
 * when nothing matches. Three sets group the int codes by capability. HRM_BOB is in both the
 * heart-rate and GPS sets, while UNKNOWN, XCELL and WRIST_BOB are in no set.
 */
package com.lorvidex.micoach.client.store.domain.accessory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Enumeration describing Accessories
 */
public enum DeviceAccessoryType {

    UNKNOWN (0, ""),

    SS_V1(1, "strideSensor"),

    HRM(2, "hrm"),

    SS_V2(3, "speedCell"),

    HRM_BTLE(4, "hrmBTLE"),

    HRM_BOB(5, "hrmSmartWatch"),

    XCELL(6, "xCell"),

    SS_BTLE(7, "speedCell2"),
    
    WRIST_BOB(8, "wristSensor"), 
    
    HRM_BATELLI(9, "batelliHRM"),
    
    WRIST_BATELLI(10, "batelliSDM"),
    
    GPS(11, "gps");

    /**
     * The sets hold Integer codes, not constants, so callers test a stored type directly:
     * HRM_DEVICES.contains(4) is true, since 4 is HRM_BTLE.
     */
    public static final Set<Integer> HRM_DEVICES = new HashSet<Integer>(Arrays.asList(
    		DeviceAccessoryType.HRM.getIntValue(), 
    		DeviceAccessoryType.HRM_BTLE.getIntValue(),
    		DeviceAccessoryType.HRM_BATELLI.getIntValue(),
    		DeviceAccessoryType.HRM_BOB.getIntValue()));
    
    public static final Set<Integer> STRIDE_DEVICES = new HashSet<Integer>(Arrays.asList(
    		DeviceAccessoryType.SS_V1.getIntValue(), 
    		DeviceAccessoryType.SS_V2.getIntValue(),
    		DeviceAccessoryType.SS_BTLE.getIntValue(),
    		DeviceAccessoryType.WRIST_BATELLI.getIntValue()));
    
    public static final Set<Integer> GPS_DEVICES = new HashSet<Integer>(Arrays.asList(
    		DeviceAccessoryType.GPS.getIntValue(),
    		DeviceAccessoryType.HRM_BOB.getIntValue()));

    private int intValue;
    
    private String textValue;

    DeviceAccessoryType(int intValue, String textValue) {
        this.intValue = intValue;
        this.textValue = textValue;
    }
    
    public int getIntValue() {
        return intValue;
    }

    
    public String getTextValue() {
		return textValue;
	}

	/**
	 * A code without a constant, such as 42, gives UNKNOWN.
	 */
	public static DeviceAccessoryType fromValue(int intValue) {
        for (DeviceAccessoryType type : DeviceAccessoryType.values()) {
            if (type.getIntValue() == intValue) {
                return type;
            }
        }
        
        return UNKNOWN;
    }

    /**
     * Matching is exact and case-sensitive, so "HRM" gives UNKNOWN while "hrm" gives HRM. A null
     * argument also gives UNKNOWN, because equals(null) is false.
     */
    public static DeviceAccessoryType fromValue(String textValue) {
        for (DeviceAccessoryType type : DeviceAccessoryType.values()) {
            if (type.getTextValue().equals(textValue)) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
