package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import java.util.Date;

/**
 * Base for plan request bodies. The fields are protected, so subclasses can read and set them
 * directly without the accessors. No field is checked or defaulted here: strings and the date stay
 * null and flags stay false until set.
 */
public abstract class AbstractPlanBody extends OpenApiV3Request {

    protected String trainingId;

    protected String href;

    /**
     * startDate is held as a Date, while longDay and raceDate are plain strings. Nothing here
     * parses or formats any of them, so callers supply each in the form the request needs.
     */
    protected Date startDate;

    protected String longDay;

    protected String raceDate;

    protected String raceType;

    protected String planName;

    /**
     * The accessors drop the "is" prefix: isActive() and setActive() read and write this field.
     */
    protected boolean isActive;

    protected boolean isFixedSchedule;

    /**
     * Gets the training id.
     * 
     * @return the trainingId
     */
    public String getTrainingId() {
        return trainingId;
    }

    /**
     * Sets the training id.
     * 
     * @param trainingId
     *            the trainingId to set
     */
    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    /**
     * Gets the address.
     * 
     * @return the href
     */
    public String getHref() {
        return href;
    }

    /**
     * Sets the address.
     * 
     * @param href
     *            the href to set
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Gets the start date.
     * 
     * @return the startDate
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Sets the start date.
     * 
     * @param startDate
     *            the startDate to set
     */
    public void setStartDate(Date startDate) {
        // Only the reference is kept, not a copy. Later changes to the caller's Date object show
        // through getStartDate().
        this.startDate = startDate;
    }

    /**
     * Gets the long day.
     * 
     * @return the longDay
     */
    public String getLongDay() {
        return longDay;
    }

    /**
     * Sets the long day.
     * 
     * @param longDay
     *            the longDay to set
     */
    public void setLongDay(String longDay) {
        this.longDay = longDay;
    }

    /**
     * Gets the race date.
     * 
     * @return the raceDate
     */
    public String getRaceDate() {
        return raceDate;
    }

    /**
     * Sets the race date.
     * 
     * @param raceDate
     *            the raceDate to set
     */
    public void setRaceDate(String raceDate) {
        this.raceDate = raceDate;
    }

    /**
     * Gets the race type.
     * 
     * @return the raceType
     */
    public String getRaceType() {
        return raceType;
    }

    /**
     * Sets the race type.
     * 
     * @param raceType
     *            the raceType to set
     */
    public void setRaceType(String raceType) {
        this.raceType = raceType;
    }

    /**
     * Gets the plan name.
     * 
     * @return the planName
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * Sets the plan name.
     * 
     * @param planName
     *            the planName to set
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * Gets whether the plan is active.
     * 
     * @return the isActive
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Sets whether the plan is active.
     * 
     * @param isActive
     *            the isActive to set
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Gets whether the schedule is fixed.
     * 
     * @return the isFixedSchedule
     */
    public boolean isFixedSchedule() {
        return isFixedSchedule;
    }

    /**
     * Sets whether the schedule is fixed.
     * 
     * @param isFixedSchedule
     *            the isFixedSchedule to set
     */
    public void setFixedSchedule(boolean isFixedSchedule) {
        this.isFixedSchedule = isFixedSchedule;
    }
}
