/*
 * Describes one training component of a workout: its id, name, description, position, recommended
 * time and color id. It is stored as an ORMLite row that may point to a parent BaseSfWorkout or
 * CompletedWorkout and owns lazily loaded collections of Circuit and WorkoutMovement rows.
 * serialize writes these fields and the nested circuits to a binary stream, but not the workout
 * movements, and unserialize rebuilds them, handing each circuit to Circuit's own methods.
 * getWorkoutMovementById walks the movement collection and passes its iterator to
 * IteratorUtil.close afterward.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Object representation of a training component
 */
@DatabaseTable( tableName = TrainingComponent.TABLE_NAME )
public class TrainingComponent implements LegacySerializable, IdentifiableEntity< Integer >
{
    public static final String TABLE_NAME = "TrainingComponent";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_TC_ID = "tcId";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_ORDER_NUMBER = "order_Number";

    public static final String COLUMN_RECOMMENDED_TIME = "recommendedTime";

    public static final String COLUMN_COLOR_ID = "colorId";

    /**
     * The two parent columns join on different keys, the workout's id and the completed workout's
     * workoutTs, and both may be null, so a component can sit under either parent.
     */
    public static final String COLUMN_PARENT_WORKOUT = "parentWorkout";

    public static final String COLUMN_PARENT_COMPLETED_WORKOUT = "parentCompletedWorkout";

    /**
     * Written first by serialize; unserialize reads that slot and discards it without comparing,
     * so every stream is parsed with this layout.
     */
    private static final int TC_FORMAT_VERSION_V1 = 1;

    /** ORM official id */
    @DatabaseField( columnName = COLUMN_ID, generatedId = true )
    private int id;

    /** ID of the TC */
    @DatabaseField( columnName = COLUMN_TC_ID, canBeNull = false )
    private int tcId;

    /** Name of TC */
    @DatabaseField( columnName = COLUMN_NAME, canBeNull = false )
    private String name = "";

    /** Description of TC */
    @DatabaseField( columnName = COLUMN_DESCRIPTION, canBeNull = false )
    private String description = "";

    /** The number of the TC (its position in the Workout) */
    @DatabaseField( columnName = COLUMN_ORDER_NUMBER, canBeNull = false )
    private int orderNumber;

    /** The recommended time */
    @DatabaseField( columnName = COLUMN_RECOMMENDED_TIME, canBeNull = false )
    private int recommendedTime;

    /** Color ID (refs: TrainingComponentColor) */
    @DatabaseField( columnName = COLUMN_COLOR_ID, canBeNull = false )
    private int colorId;

    /**
     * A foreign collection of Circuit
     */
    @ForeignCollectionField( eager = false, foreignFieldName = "parentTrainingComponent" )
    private Collection< Circuit > circuits = new ArrayList< Circuit >();

    /**
     * Foreign workout where this TrainingComponent belongs to
     */
    @DatabaseField( columnName = COLUMN_PARENT_WORKOUT, foreignAutoCreate = true, foreignColumnName = "id", foreignAutoRefresh = true, foreign = true, canBeNull = true )
    private BaseSfWorkout parentWorkout;

    /**
     * Foreign Completedworkout where this TrainingComponent belongs to
     */
    @DatabaseField( columnName = COLUMN_PARENT_COMPLETED_WORKOUT, foreignAutoCreate = true, foreignColumnName = "workoutTs", foreignAutoRefresh = true, foreign = true, canBeNull = true )
    private CompletedWorkout parentCompletedWorkout;

    /**
     * ORMLite fills this from WorkoutMovement rows whose parentTrainingComponent points here;
     * until a load it is the empty ArrayList, and serialize never writes it.
     */
    @ForeignCollectionField( eager = false, foreignFieldName = "parentTrainingComponent" )
    private Collection< WorkoutMovement > workoutMovements = new ArrayList< WorkoutMovement >();

    // ------------------------- GETTERS & SETTERS ------------------------- //

    public int getTcId()
    {
        return tcId;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public int getOrderNumber()
    {
        return orderNumber;
    }

    public int getRecommendedTime()
    {
        return recommendedTime;
    }

    /**
     * Holds a TrainingComponentColor id; TrainingComponentColor.fromId maps it back to a color,
     * turning an unknown value such as the default 0 into GREEN.
     */
    public int getColorId()
    {
        return colorId;
    }

    public Collection< Circuit > getCircuits()
    {
        return circuits;
    }

    public void setTcId( int tcId )
    {
        this.tcId = tcId;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public void setOrderNumber( int orderNumber )
    {
        this.orderNumber = orderNumber;
    }

    public void setRecommendedTime( int recommendedTime )
    {
        this.recommendedTime = recommendedTime;
    }

    public void setColorId( int colorId )
    {
        this.colorId = colorId;
    }

    public void setCircuits( Collection< Circuit > circuits )
    {
        this.circuits = circuits;
    }

    public CompletedWorkout getParentCompletedWorkout()
    {
        return parentCompletedWorkout;
    }

    public void setParentCompletedWorkout( CompletedWorkout parentCompletedWorkout )
    {
        this.parentCompletedWorkout = parentCompletedWorkout;
    }

    public BaseSfWorkout getParentWorkout()
    {
        return parentWorkout;
    }

    public void setParentWorkout( BaseSfWorkout parentWorkout )
    {
        this.parentWorkout = parentWorkout;
    }

    @Override
    public Integer getId()
    {
        return this.id;
    }

    public void setId( int id )
    {
        this.id = id;
    }

    /**
     * The layout is version, tcId, name, description, orderNumber, recommendedTime, colorId, the
     * circuit count, then each circuit, and unserialize reads it in the same order. writeUTF
     * throws if name or description was set to null.
     */
    @Override
    public void serialize( DataOutputStream dos ) throws IOException
    {
        dos.writeInt( TC_FORMAT_VERSION_V1 );

        dos.writeInt( tcId );
        dos.writeUTF( name );
        dos.writeUTF( description );
        dos.writeInt( orderNumber );
        dos.writeInt( recommendedTime );
        dos.writeInt( colorId );

        dos.writeInt( circuits.size() );
        for ( Circuit nextCircuit : circuits )
        {
            nextCircuit.serialize( dos );
        }
    }

    @Override
    public void unserialize( DataInputStream dis ) throws IOException
    {
        dis.readInt();

        tcId = dis.readInt();
        name = dis.readUTF();
        description = dis.readUTF();
        orderNumber = dis.readInt();
        recommendedTime = dis.readInt();
        colorId = dis.readInt();

        // A fresh ArrayList replaces whatever collection circuits held, so the result has exactly
        // the numItems circuits read here; a count of 0 or a negative count leaves it empty.
        circuits = new ArrayList< Circuit >();
        Circuit circuit;
        int numItems = dis.readInt();
        for ( int i = 0; i < numItems; i++ )
        {
            circuit = new Circuit();
            circuit.unserialize( dis );
            circuits.add( circuit );
        }
    }

    public Collection< WorkoutMovement > getWorkoutMovements()
    {
        return workoutMovements;
    }

    public void setWorkoutMovements( Collection< WorkoutMovement > workoutMovements )
    {
        this.workoutMovements = workoutMovements;
    }

    /**
     * Linear search that returns the first movement whose getMovementId equals movementId, or null
     * when none match or the collection is empty. The break can leave the iterator partway
     * through, so it is always handed to IteratorUtil.close after the loop.
     */
    public WorkoutMovement getWorkoutMovementById( long movementId )
    {
        WorkoutMovement workoutMovement = null;

        WorkoutMovement tmpMovement;
        Iterator< WorkoutMovement > workoutMovementIterator = getWorkoutMovements().iterator();
        while ( workoutMovementIterator.hasNext() )
        {
            tmpMovement = workoutMovementIterator.next();
            if ( tmpMovement.getMovementId() == movementId )
            {
                workoutMovement = tmpMovement;
                break;
            }
        }

        IteratorUtil.close( workoutMovementIterator );

        return workoutMovement;
    }
}
