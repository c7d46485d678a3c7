package com.lorvidex.micoach.persistency.batelli;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * The helper to support loading and saving BatelliPreferences from SharedPreferences
 */
public class BatelliSharedPreferencesHelper
{
    private static final String PREFERENCES_KEY = "preferences";
    private static final String WORKOUTS_KEY = "workouts";
    private static final String UPLOAD_KEY = "upload";

    private static final String DIRTY_KEY = "dirty";
    private static final String LAST_CLEAN_DATE = "lastCleanDate";

    private static final String PREFERENCES_MODEL_VERSION_KEY = "preferencesModelVersion";
    private static final String SETTINGS_CHANGED_KEY = "settingsChanged";
    private static final String USER_WORKOUT_LIST_CHANGED_KEY = "userWorkoutListChanged";
    
    /**
     * All keys live in this one private file. clearPreferences wipes preferences, workouts, every
     * flag and the clean date together.
     */
    private static final String FILE_NAME = "fitsmart";
    private Application context;
    private BatelliJson json;

    /**
     * Written alongside every preferences save.
     */
    private static final int DEFAULT_MODEL_VERSION = 1;

    /**
     * Instantiates a new batelli shared preferences helper.
     *
     * @param context the context
     * @param json the json
     */
    @Inject
    public BatelliSharedPreferencesHelper( Application context, BatelliJson json )
    {
        this.context = context;
        this.json = json;
    }

    /**
     * Load preferences.
     *
     * @return the batelli preferences, or null if none are stored
     */
    BatelliPreferences loadPreferences()
    {
        BatelliPreferences retval = null;

        // Null means nothing was ever saved. Callers must fall back themselves.
        String jsonString = sp().getString( PREFERENCES_KEY, null );
        if ( jsonString != null )
        {
            retval = json.preferencesFromJson( jsonString );
        }

        return retval;
    }

    /**
     * Save preferences.
     *
     * @param preferences the preferences
     */
    void savePreferences( final BatelliPreferences preferences )
    {
        // The flags are written with apply, which is asynchronous, while the preferences are
        // written with commit.
        setDirtyAndUpload();
        savePreferencesWithoutSetDirty( preferences );
    }

    /**
     * do not mark prefs as dirty and do not set upload flag to true
     *
     * @param preferences
     */
    public void savePreferencesWithoutSetDirty( final BatelliPreferences preferences )
    {
        String jsonString = json.toJson( preferences );
        // commit writes synchronously and stores the JSON and the model version in one edit.
        sp().edit().putString( PREFERENCES_KEY, jsonString ).putInt( PREFERENCES_MODEL_VERSION_KEY, DEFAULT_MODEL_VERSION ).commit();
    }

    /**
     * mark prefs as dirty but do not set upload flag.
     *
     * @param preferences
     */
    public void savePreferencesWithoutUpload( final BatelliPreferences preferences )
    {
        setDirty( true );
        savePreferencesWithoutSetDirty( preferences );
    }
    
    /**
     * Save workouts.
     *
     * @param workoutIds the workout ids
     */
    void saveWorkouts( List<Long> workoutIds )
    {
        String jsonString = json.toJson( workoutIds );
        sp().edit().putString( WORKOUTS_KEY, jsonString ).commit();
    }

    /**
     * Load workouts.
     *
     * @return the list
     */
    List<Long> loadWorkouts()
    {
        // When nothing is stored, an empty JSON array is parsed.
        String jsonString = sp().getString( WORKOUTS_KEY, "[]" );
        return json.workoutsFromJson( jsonString );
    }

    /**
     * Checks if is dirty.
     *
     * @return true, if is dirty
     */
    public boolean isDirty()
    {
        return sp().getBoolean( DIRTY_KEY, false );
    }

    /**
     * Set by setDirtyAndUpload and cleared only by setUploaded. setClean leaves it unchanged.
     */
    public boolean isUpload()
    {
        return sp().getBoolean( UPLOAD_KEY, false );
    }
    
    public boolean isWorkoutListChanged()
    {
        return sp().getBoolean( USER_WORKOUT_LIST_CHANGED_KEY, false );
    }
    
    public boolean isSettingsChanged()
    {
        return sp().getBoolean( SETTINGS_CHANGED_KEY, false );
    }

    /**
     * Sets the dirty and upload flags.
     */
    public void setDirtyAndUpload()
    {
        setDirty( true );
        setUpload( true );
    }

    public void setDirty()
    {
        setDirty( true );
    }

    public void setSettingsChanged()
    {
        setSettingsChanged( true );
    }

    public void setWorkoutListChanged()
    {
        setWorkoutListChanged( true );
    }

    /**
     * Clears the dirty and changed flags and records the clean date. The upload flag keeps its
     * value.
     */
    public void setClean()
    {
        setDirty( false );
        setSettingsChanged( false );
        setWorkoutListChanged( false );
    }

    public void setUploaded()
    {
        setUpload( false );
    }

    private void setUpload( boolean upload )
    {
        SharedPreferences.Editor editor = sp().edit().putBoolean( UPLOAD_KEY, upload );
        editor.apply();
    }

    /**
     * Marks preferences and workouts as dirty or not
     *
     * @param dirty if marked as dirty
     */
    private void setDirty( boolean dirty )
    {
        SharedPreferences.Editor editor = sp().edit().putBoolean( DIRTY_KEY, dirty );
        // Only clearing the flag records the time, so the clean date marks the last transition to
        // clean.
        if ( !dirty )
        {
            editor.putLong( LAST_CLEAN_DATE, System.currentTimeMillis() );
        }

        editor.apply();
    }

    private void setSettingsChanged( boolean isChanged )
    {
        SharedPreferences.Editor editor = sp().edit().putBoolean( SETTINGS_CHANGED_KEY, isChanged );
        editor.apply();
    }

    private void setWorkoutListChanged( boolean isChanged )
    {
        SharedPreferences.Editor editor = sp().edit().putBoolean( USER_WORKOUT_LIST_CHANGED_KEY, isChanged );
        editor.apply();
    }

    /**
     * Return date in millis of last time when preferences were marked clean.
     *
     * @return time in millis
     */
    public long getCleanDate()
    {
        // 0 means preferences were never marked clean.
        return sp().getLong( LAST_CLEAN_DATE, 0l );
    }

    /**
     * Gets shared preferences.
     *
     * @return the shared preferences
     */
    private SharedPreferences sp()
    {
        return context.getSharedPreferences( FILE_NAME, Context.MODE_PRIVATE );
    }

    public void clearPreferences()
    {
        sp().edit().clear().commit();
    }

    /**
     * Compares calendar days in the local time zone. A clean date of 0 falls in 1970, so this is
     * false when no clean was ever recorded.
     */
    public boolean wasSyncedToday()
    {
        Calendar syncedCal = Calendar.getInstance();
        syncedCal.setTimeInMillis( getCleanDate() );

        Calendar todayCal = Calendar.getInstance();

        return DateUtils.isSameDay( syncedCal, todayCal );
    }

    /**
     * Check if both preferences objects are equal.
     *
     * @param first first
     * @param second second
     * @return returns true if both preferences are equal
     */
    public boolean areBatelliPreferenceEqual( BatelliPreferences first, BatelliPreferences second )
    {
        // Equality is decided by comparing the two JSON strings, so any field the serializer skips
        // is ignored.
        return json.toJson( first ).equals( json.toJson( second ) );
    }
}
