package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of a circuit: one exercise per movement of the circuit.
 */
public class WorkoutTrainingComponentCircuitSetDto {

    private int order;

    private List<WorkoutTrainingComponentCircuitSetExerciseDto> exercises = new ArrayList<WorkoutTrainingComponentCircuitSetExerciseDto>();

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<WorkoutTrainingComponentCircuitSetExerciseDto> getExercises() {
        return exercises;
    }
}
