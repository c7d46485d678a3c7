package com.lorvidex.micoach.batelli.controller;

/**
 * Zone colors shown in dual mode scenes. The ids are the app's zone color ids (1 blue to 4 red),
 * and the declaration order follows them.
 */
public enum BatelliDualModeSceneZoneColor {
    Blue(1),
    Green(2),
    Yellow(3),
    Red(4);

    private final int id;

    private BatelliDualModeSceneZoneColor(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }
}
