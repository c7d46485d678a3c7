package com.lorvidex.micoach.client.ui.microgoals.graph;

import java.util.List;

/**
 * Axis of the goal chart: its name and its labels, each placed at its own value.
 */
public class GraphAxis {

    /**
     * A label at a value of the axis.
     */
    public static class GraphAxisLabel {
        private final float value;
        private final String name;

        public GraphAxisLabel(float value, String name) {
            this.value = value;
            this.name = name;
        }

        public float getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    private final String name;
    private final List<GraphAxisLabel> labels;

    public GraphAxis(String name, List<GraphAxisLabel> labels) {
        this.name = name;
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public List<GraphAxisLabel> getLabels() {
        return labels;
    }

    /**
     * The largest label value, 0 when there are no labels.
     */
    public float getMaxValue() {
        float max = 0;
        for (GraphAxisLabel label : labels) {
            max = Math.max(max, label.getValue());
        }
        return max;
    }
}
