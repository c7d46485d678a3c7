/*
 * Holds one achievement from the paged achievements response. Its setters return the entry so
 * calls can be chained, except the two milestone setters, which return nothing.
 * GetProfileAchievementsTask copies most of these fields into a ProfileAchievementRecord and turns
 * workoutDate into epoch milliseconds on the way.
 */
package com.lorvidex.micoach.client.service.net.communication.task.me;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.Date;

public class ProfileAchievementsResponseEntry
    implements
        OpenApiV3Response
{
    private String unit;

    /**
     * Copied unchanged into the record's value; formattedValue is a separate string field.
     */
    private long value;

    /**
     * Copied as-is into the record's workout id.
     */
    private int workoutId;

    /**
     * smallImg and mediumImg become the record's small and medium images; largeImg stays only on
     * this entry.
     */
    private String smallImg;

    private String mediumImg;

    private String largeImg;

    private String formattedValue;

    /**
     * valueType, name, type and unit pass straight to the record fields of the same names.
     */
    private String valueType;

    private String name;

    private String type;

    private String workoutName;

    /**
     * The task calls getTime() on this when building the record, so it has to be set on every
     * entry that task processes.
     */
    private Date workoutDate;

    /**
     * workoutClassification stays on this entry and is not copied into the record.
     */
    private String workoutClassification;

    /**
     * Both milestone strings pass straight to the record.
     */
    private String milestoneName;
    private String milestoneTitle;

    public Date getWorkoutDate()
    {
        return workoutDate;
    }

    public ProfileAchievementsResponseEntry setWorkoutDate(Date workoutDate)
    {
        this.workoutDate = workoutDate;
        return this;
    }

    public String getUnit()
    {
        return unit;
    }

    public ProfileAchievementsResponseEntry setUnit(String unit)
    {
        this.unit = unit;
        return this;
    }

    public String getWorkoutClassification()
    {
        return workoutClassification;
    }

    public ProfileAchievementsResponseEntry setWorkoutClassification(String workoutClassification)
    {
        this.workoutClassification = workoutClassification;
        return this;
    }

    public String getWorkoutName()
    {
        return workoutName;
    }

    public ProfileAchievementsResponseEntry setWorkoutName(String workoutName)
    {
        this.workoutName = workoutName;
        return this;
    }

    public String getName()
    {
        return name;
    }

    public ProfileAchievementsResponseEntry setName(String name)
    {
        this.name = name;
        return this;
    }

    public int getWorkoutId()
    {
        return workoutId;
    }

    public ProfileAchievementsResponseEntry setWorkoutId(int workoutId)
    {
        this.workoutId = workoutId;
        return this;
    }

    public long getValue()
    {
        return value;
    }

    public ProfileAchievementsResponseEntry setValue(long value)
    {
        this.value = value;
        return this;
    }

    public String getSmallImg()
    {
        return smallImg;
    }

    public ProfileAchievementsResponseEntry setSmallImg(String smallImg)
    {
        this.smallImg = smallImg;
        return this;
    }

    public String getValueType()
    {
        return valueType;
    }

    public ProfileAchievementsResponseEntry setValueType(String valueType)
    {
        this.valueType = valueType;
        return this;
    }

    public String getType()
    {
        return type;
    }

    public ProfileAchievementsResponseEntry setType(String type)
    {
        this.type = type;
        return this;
    }

    public String getMediumImg()
    {
        return mediumImg;
    }

    public ProfileAchievementsResponseEntry setMediumImg(String mediumImg)
    {
        this.mediumImg = mediumImg;
        return this;
    }

    public String getFormattedValue()
    {
        return formattedValue;
    }

    public ProfileAchievementsResponseEntry setFormattedValue(String formattedValue)
    {
        this.formattedValue = formattedValue;
        return this;
    }

    public String getLargeImg()
    {
        return largeImg;
    }

    public ProfileAchievementsResponseEntry setLargeImg(String largeImg)
    {
        this.largeImg = largeImg;
        return this;
    }

    public String getMilestoneName()
    {
        return milestoneName;
    }

    /**
     * Returns void, so unlike most setters here it cannot be chained.
     */
    public void setMilestoneName(String milestoneName)
    {
        this.milestoneName = milestoneName;
    }
    
    public String getMilestoneTitle()
    {
        return milestoneTitle;
    }

    /**
     * Also returns void and has to be called as a separate statement.
     */
    public void setMilestoneTitle(String milestoneTitle)
    {
        this.milestoneTitle = milestoneTitle;
    }
}
