package com.lorvidex.micoach.client.ui.microgoals.graph;

import java.util.Arrays;

/**
 * One line of the goal chart: its name, colour, drawing order (higher z-index on top) and one
 * value per x position.
 */
public class GraphSerie {

    private final String name;
    private final int color;
    private final int zIndex;
    private double[] values = new double[0];

    public GraphSerie(String name, int color, int zIndex) {
        this.name = name;
        this.color = color;
        this.zIndex = zIndex;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getZIndex() {
        return zIndex;
    }

    public int getSize() {
        return values.length;
    }

    public double getValue(int index) {
        return values[index];
    }

    public double[] getValues() {
        return values;
    }

    public void setValues(double[] values) {
        this.values = values;
    }

    public void addValue(double value) {
        values = Arrays.copyOf(values, values.length + 1);
        values[values.length - 1] = value;
    }
}
