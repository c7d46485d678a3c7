/*
 * Maps weight units to lowercase text values; toString gives the text and fromValue scans the
 * constants for a match.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public enum UnitOfWeight {
    KG("kg"), LBS("lbs");

    private final String value;

    UnitOfWeight(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * "lbs" gives LBS; "lb" or null throws IllegalArgumentException.
     */
    public static UnitOfWeight fromValue(String value) {
        for (UnitOfWeight type : UnitOfWeight.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid value!");
    }
}
