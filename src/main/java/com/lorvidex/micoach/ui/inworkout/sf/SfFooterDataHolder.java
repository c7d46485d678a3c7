package com.lorvidex.micoach.ui.inworkout.sf;

/**
 * Data holder class for the information displayed in the footer.
 */
public class SfFooterDataHolder
{
    /**
     * Plain mutable holder whose public fields are read and written directly.
     */
    public String time;
    public String heartRate;
    public int numberOfCompletedWorkouts;
    public int numberOfTotalExercises;
    public boolean isHeartRateValid;
    
    /**
     * Default constructor
     */
    public SfFooterDataHolder()
    {
        // Defaults are empty texts, heart rate marked invalid and zero counts.
        this( "", "", false, 0, 0 );
    }
    
    /**
     * @param timeText
     *            the time text
     * @param heartRateText
     *            the heart rate text
     * @param isHeartRateValid
     *            whether the heart rate is valid
     * @param numberOfCompletedWorkouts
     *            completed workouts
     * @param numberOfTotalExercises
     *            total number of exercises
     */
    public SfFooterDataHolder( String timeText, String heartRateText, boolean isHeartRateValid, int numberOfCompletedWorkouts, int numberOfTotalExercises )
    {
        this.time = timeText;
        this.heartRate = heartRateText;
        this.numberOfCompletedWorkouts = numberOfCompletedWorkouts;
        this.numberOfTotalExercises = numberOfTotalExercises;
        this.isHeartRateValid = isHeartRateValid;
    }
    
}
