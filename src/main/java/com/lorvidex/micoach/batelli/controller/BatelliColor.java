/*
 * Enumerates colour options, each with a fixed integer id that getValue returns.
 */
package com.lorvidex.micoach.batelli.controller;

public enum BatelliColor {
    unknown(0),
    black(1),
    milkyWhite(2);

    private final int id;

    private BatelliColor(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    };
}
