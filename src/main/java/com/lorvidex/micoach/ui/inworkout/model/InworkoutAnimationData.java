/*
 * Holds three display strings for an in-workout animation (a number, its unit and a description),
 * set at construction and each replaceable through its setter.
 */
package com.lorvidex.micoach.ui.inworkout.model;

public class InworkoutAnimationData
{
    private String numberData;
    
    private String dataUnit;
    
    private String dataDescription;
    
    /**
     * No checks are made; each argument is stored exactly as passed, null included.
     */
    public InworkoutAnimationData(String numberData, String dataUnit, String dataDescription)
    {
        this.numberData = numberData;
        this.dataUnit = dataUnit;
        this.dataDescription = dataDescription;
    }
    
    public String getNumberData()
    {
        return numberData;
    }
    
    public void setNumberData(String numberData)
    {
        this.numberData = numberData;
    }
    
    public String getDataUnit()
    {
        return dataUnit;
    }
    
    public void setDataUnit(String dataUnit)
    {
        this.dataUnit = dataUnit;
    }
    
    public String getDataDescription()
    {
        return dataDescription;
    }
    
    public void setDataDescription(String dataDescription)
    {
        this.dataDescription = dataDescription;
    }
    
}
