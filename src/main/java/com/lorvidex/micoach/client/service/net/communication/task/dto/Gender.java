/*
 * Maps the two genders to lowercase text values and back: toString gives the text, and fromValue
 * looks it up in a map filled once when the enum loads.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

public enum Gender {

    MALE("male"), FEMALE("female");

    private static Map<String, Gender> constants = new HashMap<String, Gender>();

    static {
        for (Gender c : values()) {
            constants.put(c.value, c);
        }
    }

    private final String value;

    private Gender(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Exact, case-sensitive lookup: "female" gives FEMALE, while "Female" or null throws
     * IllegalArgumentException.
     */
    public static Gender fromValue(String value) {
        Gender constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
