/*
 * Holds the values used to fill one entry dialog. These are a title given either as a string
 * resource id or as literal text, a hint resource id, the starting text, the input type flags, a
 * min/max range, and whether the optional checkbox is shown. DialogEntryFactory builds it from an
 * intent, and fillData copies it into the views, preferring the literal title when it is non-null.
 */
package com.lorvidex.micoach.client.ui.go;

/**
 * Contains data which is required to fill dialog entry layout items.
 * 
 */
@Deprecated
public class DialogEntryData
{
    private int entryTitleId;
    private String entryTitle;
    /**
     * Zero means no hint; fillData skips setHint in that case.
     */
    private int editTextHint;
    private String editTextValue;
    private int inputType;
    private int maxValue;
    private int minValue;
    private boolean optional;
    
    /**
     * Leaves entryTitle null, so fillData falls back to this resource id; min, max and input type
     * stay 0 and optional stays false until set.
     */
    public DialogEntryData(int entryTitleId, int editTextHint, String editTextValue)
    {
        super();
        this.entryTitleId = entryTitleId;
        this.editTextHint = editTextHint;
        this.editTextValue = editTextValue;
    }
    
    public DialogEntryData(String entryTitle, int editTextHint, String editTextValue)
    {
        super();
        this.entryTitle = entryTitle;
        this.editTextHint = editTextHint;
        this.editTextValue = editTextValue;
    }
    
    
    public int getMaxValue()
    {
        return maxValue;
    }
    
    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
    }
    
    public int getMinValue()
    {
        return minValue;
    }
    
    public void setMinValue(int minValue)
    {
        this.minValue = minValue;
    }
    
    public void setInputType(int inputType)
    {
        this.inputType = inputType;
    }
    
    public int getEntryTitleId()
    {
        return entryTitleId;
    }
    
    public int getInputType()
    {
        return inputType;
    }
    
    public String getEditTextValue()
    {
        return editTextValue;
    }
    
    public int getEditTextHint()
    {
        return editTextHint;
    }
    
    public String getEntryTitle()
    {
        return entryTitle;
    }
    
    public void setEntryTitle(String entryTitle)
    {
        this.entryTitle = entryTitle;
    }
    
    public void setOptional(boolean optional)
    {
        this.optional = optional;
    }
    
    public void setEditTextHint(int editTextHint)
    {
        this.editTextHint = editTextHint;
    }
    
    public boolean isOptional()
    {
        return optional;
    }
}
