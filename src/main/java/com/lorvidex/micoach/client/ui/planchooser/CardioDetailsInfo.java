/*
 * Plain holder for a cardio plan's descriptive texts, schedule counts and interval definitions. It
 * is filled through setters and read through getters, with no validation and no derived values.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.IntervalDefinitionDto;

import java.util.ArrayList;
import java.util.List;

public class CardioDetailsInfo {

    /**
     * The text fields stay null until set.
     */
    private String description;
    private String whatToExpect;
    private String benefits;
    /**
     * The three counts default to 0 until set, and nothing here checks that they agree with one
     * another or with trainings.
     */
    private int numWeeks;
    private int numPerWeek;
    private int workouts;
    private String title;
    private String equipment;
    private String scheduleDescription;
    /**
     * Starts as an empty list, so getTrainings returns a non-null list until setTrainings is given
     * null.
     */
    private List<IntervalDefinitionDto> trainings = new ArrayList<IntervalDefinitionDto>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWhatToExpect() {
        return whatToExpect;
    }

    public void setWhatToExpect(String whatToExpect) {
        this.whatToExpect = whatToExpect;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public int getNumWeeks() {
        return numWeeks;
    }

    public void setNumWeeks(int numWeeks) {
        this.numWeeks = numWeeks;
    }

    public int getNumPerWeek() {
        return numPerWeek;
    }

    public void setNumPerWeek(int numPerWeek) {
        this.numPerWeek = numPerWeek;
    }

    public int getWorkouts() {
        return workouts;
    }

    public void setWorkouts(int workouts) {
        this.workouts = workouts;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getScheduleDescription() {
        return scheduleDescription;
    }

    public void setScheduleDescription(String scheduleDescription) {
        this.scheduleDescription = scheduleDescription;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getTrainings.
     */
    public void setTrainings(List<IntervalDefinitionDto> trainings) {
        this.trainings = trainings;
    }

    public List<IntervalDefinitionDto> getTrainings() {
        return trainings;
    }

}
