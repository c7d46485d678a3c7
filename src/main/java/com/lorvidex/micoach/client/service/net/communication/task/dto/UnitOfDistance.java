/*
 * Maps distance units to lowercase text values; toString gives the text and fromValue scans the
 * constants to turn text back into a unit.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

@SuppressWarnings("unused")
public enum UnitOfDistance {

    KM("km"), MILES("miles");

    private final String value;

    UnitOfDistance(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Case-sensitive: "miles" gives MILES, while "Miles" or null throws.
     */
    public static UnitOfDistance fromValue(String value) {
        for (UnitOfDistance type : UnitOfDistance.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid value!");
    }

}
