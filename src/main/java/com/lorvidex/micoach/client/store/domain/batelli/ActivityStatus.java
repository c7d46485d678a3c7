/*
 * Pairs each activity status with a fixed integer code, which getValue returns.
 */
package com.lorvidex.micoach.client.store.domain.batelli;

public enum ActivityStatus {
    
    /**
     * Codes follow declaration order, from zero to three.
     */
    SAVED(0), SYNCHRONIZED(1), FROM_FIT_SMART(2), FROM_WEB(3);
    
    private int value;
    
    private ActivityStatus(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
}
