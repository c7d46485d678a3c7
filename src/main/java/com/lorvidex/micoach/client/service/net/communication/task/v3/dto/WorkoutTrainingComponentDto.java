/*
 * Describes one training component by its text, recommended time, colour and order. It owns the
 * list of circuits beneath it, and those circuits in turn hold sets and exercises. The circuit
 * list starts empty, so a component built without circuits still yields an empty list rather than
 * null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A training component (warm-up, main part, cool-down) of a strength and flexibility workout.
 */
public class WorkoutTrainingComponentDto {

    private String name;

    private String description;

    private int recommendedTime;

    /**
     * Colour kept as text; its format is not checked here.
     */
    private String trainingComponentColor;

    /**
     * Held apart from any list position, so callers that need components in sequence must sort by
     * it themselves.
     */
    private int order;

    private List<WorkoutTrainingComponentCircuitDto> circuits = new ArrayList<WorkoutTrainingComponentCircuitDto>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRecommendedTime() {
        return recommendedTime;
    }

    public void setRecommendedTime(int recommendedTime) {
        this.recommendedTime = recommendedTime;
    }

    public String getTrainingComponentColor() {
        return trainingComponentColor;
    }

    public void setTrainingComponentColor(String trainingComponentColor) {
        this.trainingComponentColor = trainingComponentColor;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<WorkoutTrainingComponentCircuitDto> getCircuits() {
        return circuits;
    }

    /**
     * Stores the given list itself rather than a copy, and null is stored as given.
     */
    public void setCircuits(List<WorkoutTrainingComponentCircuitDto> circuits) {
        this.circuits = circuits;
    }
}
