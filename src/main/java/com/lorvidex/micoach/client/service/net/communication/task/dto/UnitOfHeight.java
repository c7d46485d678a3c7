/*
 * Maps height units to lowercase text values; toString gives the text and fromValue scans the
 * constants to turn text back into a unit.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

@SuppressWarnings("unused")
public enum UnitOfHeight {

    CM("cm"), INCH("inch");

    private final String value;

    UnitOfHeight(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * "inch" gives INCH; anything else, including null, throws IllegalArgumentException.
     */
    public static UnitOfHeight fromValue(String value) {
        for (UnitOfHeight type : UnitOfHeight.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid value!");
    }

}
