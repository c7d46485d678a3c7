/*
 * Maps device state codes to named constants: getValue returns a constant's code, and
 * convertFromInt scans values() for a matching code, falling back to ADIBatelliDeviceStateUnknown.
 */
package com.lorvidex.micoach.batelli.controller;

public enum BatelliDeviceState {
    
    /**
     * Codes are not contiguous: 1 and 5 have no constant, so convertFromInt(5) returns Unknown,
     * just as convertFromInt(0) does.
     */
    ADIBatelliDeviceStateUnknown (0),
    ADIBatelliDeviceStateProductionTestMode (2),
    ADIBatelliDeviceStateActive (3),
    ADIBatelliDeviceStateWorkout (4),
    ADIBatelliDeviceStateCommunication (6),
    ADIBatelliDeviceStateFWUpdate (7),
    ADIBatelliDeviceStateDual (8),
    ADIBatelliDeviceStatePairing(9);

    private final int id;
    private BatelliDeviceState(int value) {
        this.id=value;
    }

    public int getValue() {
       return id; 
    }  
    
    public static BatelliDeviceState convertFromInt(int batelliError) {

        for (BatelliDeviceState error : BatelliDeviceState.values()) {
            if(error.getValue() == batelliError) {
                return error;
           }     
        }
        
        return BatelliDeviceState.ADIBatelliDeviceStateUnknown;
    }
}
