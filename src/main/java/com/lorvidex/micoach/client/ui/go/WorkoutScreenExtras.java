package com.lorvidex.micoach.client.ui.go;

/**
 * Extras for the intent to navigate to the workout screen. 
 * 
 */
public final class WorkoutScreenExtras {
    
    public static final String WORKOUT_ID_KEY = "workoutId";
    public static final String WORKOUT_SCHEDULED_ID_KEY = "scheduledWorkoutId";
    public static final String FROM_FAVORITE_SCREEN = "fromFavoriteScreen"; 
    
    /**
     * Private constructor, so this holder of key constants is never instantiated.
     */
    private WorkoutScreenExtras() { }
    
}
