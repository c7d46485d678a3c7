/*
 * Builds a stored workout from a v3 training DTO. An entry with training components becomes a
 * BaseSfWorkout, and one without becomes a BaseIntervalWorkout whose interval definition comes
 * from the plan data when present. The id, name, notes and ordering are then set the same way on
 * either kind. The helper methods in BaseWorkoutMapperHelper do the component and interval
 * conversion.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import android.text.TextUtils;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutMovementDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingComponentDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutTrainingNotesDto;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps custom workout JSON data to DAO objects (either
 * {@link BaseIntervalWorkout} or {@link BaseSfWorkout})
 */
public class CustomWorkoutMapper {

    /**
     * Maps a custom workout
     * 
     * @param responseEntry json response to map
     * @param userGender gender of currently logged in user
     * @return mapped workout object
     */
    public static BaseWorkout createDao(WorkoutTrainingDto responseEntry, Gender userGender) {
        List<WorkoutTrainingComponentDto> components = responseEntry.getComponents();
        List<WorkoutMovementDto> movements = responseEntry.getMovements();

        BaseWorkout workout;
        // A null or empty component list both select the interval branch.
        if (components != null && !components.isEmpty()) {
            BaseSfWorkout sfWorkout = new BaseSfWorkout();
            sfWorkout.setTrainingComponents(BaseWorkoutMapperHelper.createTrainingComponentsList(components, movements,
                    userGender));

            workout = sfWorkout;
        } else {
            BaseIntervalWorkout intervalWorkout = new BaseIntervalWorkout();
            // A present plan selects the plan-based interval definition. Otherwise the definition
            // is built from the entry itself.
            if (responseEntry.getPlan() != null) {
                intervalWorkout.setIntervalWorkout(BaseWorkoutMapperHelper.createPlanIntervalDefinition(responseEntry));
            } else {
                intervalWorkout.setIntervalWorkout(BaseWorkoutMapperHelper.createIntervalDefinition(responseEntry));
            }

            boolean isAssessment = BaseWorkoutMapperHelper.isWorkoutAssesment(responseEntry.getTargetType());
            intervalWorkout.setIsAssessment(isAssessment);

            workout = intervalWorkout;
        }

        long responseId = responseEntry.getId();
        // A positive entry id wins. Otherwise the id of the nested training is used. If neither is
        // available, the string stays empty and Long.valueOf below throws NumberFormatException,
        // so one of the two must be present.
        String workoutIdFromTraningId = responseId > 0 ? String.valueOf(responseId) : "";
        WorkoutTrainingDto originalTraining = responseEntry.getTraining();

        if (TextUtils.isEmpty(workoutIdFromTraningId) && originalTraining != null) {
            workoutIdFromTraningId = String.valueOf(originalTraining.getId());
        }

        workout.setWorkoutId(BaseWorkoutMapperHelper.mapV3ToId(workoutIdFromTraningId));
        // The same id string gives both the numeric v3 id and, through mapV3ToId, the local
        // workout id.
        workout.setV3Id(Long.valueOf(workoutIdFromTraningId));
        workout.setScheduledWorkoutId(responseEntry.getScheduledWorkoutId());

        // Notes default to empty strings, so a missing notes object or missing fields never leave
        // null notes on the workout.
        String shortNoteSummary = "";
        String longNote = "";

        WorkoutTrainingNotesDto trainingNotesDto = responseEntry.getTrainingNotes();
        if (trainingNotesDto != null) {

            if (trainingNotesDto.getNoteSummary() != null) {
                shortNoteSummary = trainingNotesDto.getNoteSummary();
            }

            if (trainingNotesDto.getNote() != null) {
                longNote = trainingNotesDto.getNote();
            }
        }

        workout.setShortNote(shortNoteSummary);
        workout.setLongNote(longNote);
        // A custom workout starts with an empty, modifiable schedule list and order number 1.
        workout.setScheduleDates(new ArrayList<>());
        workout.setWorkoutName(responseEntry.getName());
        workout.setWorkoutOrderNumber(1);
        workout.setListOrder(responseEntry.getFavoriteOrderNumber());

        return workout;
    }
}
