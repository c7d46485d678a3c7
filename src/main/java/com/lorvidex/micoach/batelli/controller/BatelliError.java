/*
 * Maps error codes 0 to 4 to named constants; convertFromInt returns the constant whose getValue
 * equals the code, and ADIBatelliErrorUnknown for any other int, such as 7 or -1.
 */
package com.lorvidex.micoach.batelli.controller;

public enum BatelliError {
    
    ADIBatelliErrorUnknown (0),
    ADIBatelliErrorUnknownCommand (1),
    ADIBatelliErrorInvalidDeviceState (2),
    ADIBatelliErrorLowBattery (3),
    ADIBatelliErrorInvalidPasscode (4);

    private final int id;
    private BatelliError(int value) {
        this.id=value;
    }

    public int getValue() {
       return id; 
    }    
    
    /**
     * Code 0 and any unmatched code both yield ADIBatelliErrorUnknown, so the result cannot tell
     * them apart.
     */
    public static BatelliError convertFromInt(int batelliError) {

        for (BatelliError error : BatelliError.values()) {
            if(error.getValue() == batelliError) {
                return error;
           }     
        }
        
        return BatelliError.ADIBatelliErrorUnknown;
    }    
}
