/*
 * Persists one circuit of a training component through ORMLite and also writes it to and reads it
 * from the legacy binary stream. On the database side the circuit links up to its parent component
 * and down to its movements through a lazy foreign collection. On the stream side each movement's
 * own serialization is nested after the circuit fields. Reading rebuilds the movement list from
 * the stored count.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A circuit of a training component: movements done for a number of sets.
 */
@DatabaseTable(tableName = Circuit.TABLE_NAME)
public class Circuit implements LegacySerializable, IdentifiableEntity<Integer> {

    /**
     * Public constants that the field annotations below reuse, so other code can name the same
     * columns.
     */
    public static final String TABLE_NAME = "Circuit";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NUM_SETS = "numSets";
    public static final String COLUMN_ORDER_NUMBER = "circuitOrderNumber";
    public static final String COLUMN_COACHING_INSTRUCTIONS = "coachingInstructions";
    public static final String COLUMN_PARENT_TRAINING_COMPONENT = "parentTrainingComponent";

    /**
     * Written first by serialize; unserialize reads it but does not branch on it.
     */
    private static final int CIRCUIT_FORMAT_VERSION = 1;

    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    private int id;

    @DatabaseField(canBeNull = false, columnName = COLUMN_NUM_SETS)
    private int numSets;

    @DatabaseField(canBeNull = false, columnName = COLUMN_ORDER_NUMBER)
    private int circuitOrderNumber;

    /**
     * Starts as the empty string, although both the column and the setter allow null.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_COACHING_INSTRUCTIONS)
    private String coachingInstructions = "";

    /**
     * Foreign key to the parent's id. With auto-create and auto-refresh, ORMLite inserts an
     * unsaved parent along with this row and loads the parent's fields when the circuit is read.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_TRAINING_COMPONENT, foreign = true,
            foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
    private TrainingComponent parentTrainingComponent;

    /**
     * Lazy collection of the Movement rows whose parentCircuit field points at this circuit. The
     * initial ArrayList only serves circuits built in code.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentCircuit")
    private Collection<Movement> movements = new ArrayList<Movement>();

    /**
     * Boxes the primitive id for IdentifiableEntity; it is zero until ORMLite generates it on
     * insert.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumSets() {
        return numSets;
    }

    public void setNumSets(int numSets) {
        this.numSets = numSets;
    }

    public int getCircuitOrderNumber() {
        return circuitOrderNumber;
    }

    public void setCircuitOrderNumber(int circuitOrderNumber) {
        this.circuitOrderNumber = circuitOrderNumber;
    }

    public String getCoachingInstructions() {
        return coachingInstructions;
    }

    public void setCoachingInstructions(String coachingInstructions) {
        this.coachingInstructions = coachingInstructions;
    }

    public TrainingComponent getParentTrainingComponent() {
        return parentTrainingComponent;
    }

    public void setParentTrainingComponent(TrainingComponent parentTrainingComponent) {
        this.parentTrainingComponent = parentTrainingComponent;
    }

    public Collection<Movement> getMovements() {
        return movements;
    }

    public void setMovements(Collection<Movement> movements) {
        this.movements = movements;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // Layout: version, sets, order number, instructions, movement count, movements.
        dos.writeInt(CIRCUIT_FORMAT_VERSION);
        dos.writeInt(numSets);
        dos.writeInt(circuitOrderNumber);
        // writeUTF rejects null, so a null instruction text is stored as empty and reads back as
        // an empty string, not null.
        dos.writeUTF(coachingInstructions != null ? coachingInstructions : "");
        dos.writeInt(movements.size());
        for (Movement movement : movements) {
            movement.serialize(dos);
        }
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        dis.readInt(); // format version
        numSets = dis.readInt();
        circuitOrderNumber = dis.readInt();
        coachingInstructions = dis.readUTF();
        // Replaces whatever collection was held with a plain list; the id and parent component are
        // left as they were.
        movements = new ArrayList<Movement>();
        int count = dis.readInt();
        // Reads exactly count movements, and each one consumes its own bytes. For example, a count
        // of 2 makes two Movement.unserialize calls, which leave the stream at whatever follows
        // the circuit.
        for (int i = 0; i < count; i++) {
            Movement movement = new Movement();
            movement.unserialize(dis);
            movements.add(movement);
        }
    }
}
