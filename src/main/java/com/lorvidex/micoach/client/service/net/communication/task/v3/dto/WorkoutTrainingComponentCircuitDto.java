/*
 * Holds one circuit as an order number and its list of sets; the list starts empty rather than
 * null.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A circuit of a training component: its sets in order.
 */
public class WorkoutTrainingComponentCircuitDto {

    private int order;

    /**
     * getSets returns this list itself, so callers can add sets to it directly. setSets replaces
     * the list, and passing null makes getSets return null.
     */
    private List<WorkoutTrainingComponentCircuitSetDto> sets = new ArrayList<WorkoutTrainingComponentCircuitSetDto>();

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<WorkoutTrainingComponentCircuitSetDto> getSets() {
        return sets;
    }

    public void setSets(List<WorkoutTrainingComponentCircuitSetDto> sets) {
        this.sets = sets;
    }
}
