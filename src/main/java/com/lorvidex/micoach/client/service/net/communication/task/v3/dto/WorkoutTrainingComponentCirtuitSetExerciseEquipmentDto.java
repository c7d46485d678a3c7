package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsComponentEquipment;

/**
 * Workout exercise equipment data transfer object
 */
public class WorkoutTrainingComponentCirtuitSetExerciseEquipmentDto extends ContentTrainingsComponentEquipment {
    
    
}
