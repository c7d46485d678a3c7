package com.lorvidex.micoach.sensor.batelli.models;

/**
 * An entry of the metric selection spinner: the metric and its display name.
 */
public class IndicatorOption {

    private final IndicatorType type;
    private final String name;

    public IndicatorOption(IndicatorType type, String name) {
        this.type = type;
        this.name = name;
    }

    public IndicatorType getType() {
        return type;
    }

    /**
     * The spinner shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
