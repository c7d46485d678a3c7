/*
 * Persists a list of custom workouts, both BaseIntervalWorkout and BaseSfWorkout entries, to one
 * file through BaseStore's load and save. The constructor calls createDataStoreFile, which first
 * runs initialize() to empty the list and then loads the existing file or writes a new empty one.
 * Files of format version 2 tag each workout with a type int before its own serialized bytes.
 * Older files hold only interval workouts. The ID lookups scan the list in order and skip planned
 * workouts.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkouts;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.SfWorkoutUtils;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * The store class for the {@code CustomWorkouts}. 
 */
@Deprecated
public class CustomWorkoutsStore extends BaseStore
{

	/**
	 * The filename of the default custom workouts store
	 */
	public static final String DEFAULT_CUSTOM_WORKOUTS_STORE_NAME = "mi_custom_workouts.dat";
    
    /**
     * Field initializers run only after super() returns. That is why createDataStoreFile is called
     * from this constructor and not inside BaseStore's, where this list would still be null.
     */
    private final CustomWorkouts workouts = new CustomWorkouts();

    /**
     * Constructor with a custom store file name
     * @param filePathProvider
     * @param filename
     */
    public CustomWorkoutsStore( FilePathProvider filePathProvider, String filename )
    {
        super( filePathProvider, filename );
        
        try
        {
            // If a file already exists under the name it is loaded; otherwise the current empty
            // list is saved, creating it.
            this.createDataStoreFile();
        }
        catch ( RecordStoreException exc )
        {
            // A failed load or save is only reported. The store stays usable with whatever the
            // list holds: empty after initialize, or partly filled if reading stopped midway.
            ReportUtil.logHandledException( exc );
        }
    }
    
    
    /**
     * The default Constructor
     * @param filePathProvider
     */
    @Inject
    public CustomWorkoutsStore( FilePathProvider filePathProvider )
    {
	    this( filePathProvider, DEFAULT_CUSTOM_WORKOUTS_STORE_NAME );
    }

    
    /**
     * @see com.lorvidex.micoach.client.store.legacy.BaseStore#initialize()
     */
    @Override
    protected void initialize()
    {
        // Runs at the start of createDataStoreFile. The list is therefore empty before loading,
        // and this empty list is what gets written when no file exists yet.
        workouts.setCustomWorkouts(new ArrayList<BaseWorkout>());
    }


    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.legacy.BaseStore#writeToStream(java.io.DataOutputStream)
     */
    @Override
    protected void writeToStream( DataOutputStream stream ) throws IOException
    {
        // Version info
        stream.writeInt( 2 );
        // Write Workouts
        stream.writeInt( workouts.getCustomWorkouts().size() );
        // Each entry is written as its type tag, 1 for interval and 2 for SF, followed by that
        // workout's own serialize output. readFromStream reads these tags back in the same order.
        for ( int idx = 0; idx < workouts.getCustomWorkouts().size(); idx++ )
        {
            Object nextWO = workouts.getCustomWorkouts().get( idx );
            if( nextWO instanceof BaseIntervalWorkout )
            {
                stream.writeInt( 1 );
                ( (BaseIntervalWorkout) nextWO ).serialize( stream );                
            }
            else if( nextWO instanceof BaseSfWorkout )
            {
                stream.writeInt( 2 );
                ( (BaseSfWorkout) nextWO ).serialize( stream );
            }
        }
    }


    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.legacy.BaseStore#readFromStream(java.io.DataInputStream)
     */
    @Override
    protected void readFromStream( DataInputStream stream ) throws IOException
    {
        int formatVersion = stream.readInt();
        // Files written before type tags existed (version below 2) hold a count followed directly
        // by interval workouts.
        if ( formatVersion < 2 )
        {
            // Read Workouts
            workouts.setCustomWorkouts(new ArrayList<BaseWorkout>());
            int numItems = stream.readInt();
            for( int idx = 0; idx < numItems; idx++ )
            {
                BaseIntervalWorkout nextWO = new BaseIntervalWorkout();
                // In this branch the workout is added before it is read, so an IOException leaves
                // a partly read entry in the list.
                workouts.getCustomWorkouts().add( nextWO );
                nextWO.unserialize( stream );
            }            
        }
        else
        {
            workouts.setCustomWorkouts(new ArrayList<BaseWorkout>());
            int numItems = stream.readInt();
            for( int idx = 0; idx < numItems; idx++ )
            {
                // For version 2 and later, the tag written by writeToStream chooses which class is
                // created to read the next workout's bytes.
                int woType = stream.readInt();
                if( woType == 1 )
                {
                    BaseIntervalWorkout nextWO = new BaseIntervalWorkout();
                    nextWO.unserialize( stream );
                    workouts.getCustomWorkouts().add( nextWO );
                }
                else if( woType == 2 )
                {
                    BaseSfWorkout nextWO = new BaseSfWorkout();
                    nextWO.unserialize( stream );
                    workouts.getCustomWorkouts().add( nextWO );
                }
            }            
        }
    }
    
    /**
     * Changes made to the workouts reach the file only when saveData() is called, since
     * writeToStream serializes the list as it stands at that moment.
     */
    public List<BaseWorkout> getCustomWorkouts() {
        return workouts.getCustomWorkouts();
    }
    
    public void setCustomWorkouts(List<BaseWorkout> customWorkouts) {
        workouts.setCustomWorkouts(customWorkouts);
    }


    /**
     * Locate a given custom workout by the ID specified.
     * 
     * @param id The workout ID
     * @return The workout if found, else null
     */
    public BaseIntervalWorkout findCustomWorkoutByID( int id )
    {
        BaseIntervalWorkout retval = null;
        
        for ( Object wo : workouts.getCustomWorkouts() )
        {
            // Only unplanned interval workouts can match. The first match in list order wins, so
            // with two entries of workout ID 5, the earlier one is returned.
            if ( ( wo instanceof BaseIntervalWorkout ) && !( (BaseIntervalWorkout)wo ).isPlanned() )
            {
                if ( ( (BaseIntervalWorkout)wo ).getWorkoutId() == id )
                {
                    retval = (BaseIntervalWorkout)wo;
                    break;
                }
            }
        }
        
        return retval;
    }
    
    
    /**
     * Locate a given custom SF workout by the ID specified.
     * 
     * @param id The workout ID
     * @return The workout if found, else null
     */
    public BaseSfWorkout findSfCustomWorkoutByID( int id )
    {
        BaseSfWorkout retval = null;
        
        for ( Object wo : workouts.getCustomWorkouts() )
        {
            if ( ( wo instanceof BaseSfWorkout ) && !( (BaseSfWorkout)wo ).isPlanned() )
            {
                // The ID of an SF workout is computed by SfWorkoutUtils.determineSfWorkoutId
                // rather than read from a field. It is then compared with id, and the first
                // unplanned match is returned.
                if ( SfWorkoutUtils.determineSfWorkoutId((BaseSfWorkout)wo) == id )
                {
                    retval = (BaseSfWorkout)wo;
                    break;
                }
            }
        }
        
        return retval;
    }
    
}
