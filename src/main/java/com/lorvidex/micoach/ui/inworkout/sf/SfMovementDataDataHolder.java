package com.lorvidex.micoach.ui.inworkout.sf;

import android.net.Uri;

/**
 * Class used to hold the movement data.
 */
public class SfMovementDataDataHolder
{
    /**
     * Flag indicating if the duration will be displayed.
     */
    public boolean hasTime;
    
    /**
     * Flag indicating if the repetitions will be displayed.
     */
    public boolean hasRepetions;
    
    /**
     * Flag indicating if the weight will be displayed.
     */
    public boolean hasWeight;
    
    /**
     * Flag indicating if the weight is imperial.
     */
    public boolean hasImperialWeight;
    
    /**
     * Holds the video path.
     */
    public Uri videoPath;
    
    /**
     * The data filling the duration indicator.
     */
    public int durationInSeconds;
    
    /**
     * Holds the number of repetitions.
     */
    public int repetitionCount;
    
    /**
     * Holds the weight value.
     */
    public float weight;
    
    /**
     * @return the number of enabled items (time, repetitions, weight).
     */
    public int getNumberOfItems()
    {
        // Counts only the flags, not the values, so a weight of 0 still counts while hasWeight is
        // true. The result is 0 to 3; time and weight enabled gives 2.
        int counter = 0;
        if ( hasTime ){
            counter++;
        }
        
        if ( hasRepetions )
        {
            counter++;
        }
        
        if ( hasWeight )
        {
            counter++;
        }
        
        return counter;
    }
}
