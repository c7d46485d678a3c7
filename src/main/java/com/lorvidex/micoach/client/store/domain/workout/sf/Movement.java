/*
 * Represents one movement within a circuit, stored as an ORMLite row that points to its parent
 * Circuit and owns a lazily loaded collection of MovementSet rows. It also has a versioned legacy
 * binary form. serialize always writes version 2 and then embeds each movement set's own versioned
 * record. unserialize accepts versions 1 and 2 and rebuilds the equipment ids and sets as plain
 * lists. The database id and the parent circuit are not part of the binary form.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = Movement.TABLE_NAME)
public class Movement implements LegacySerializable, IdentifiableEntity<Integer> {

	public static final String TABLE_NAME = "Movement";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_MOVEMENT_ID = "movementId";
	public static final String COLUMN_CIRCUIT_MOVEMENT_ID = "circuitMovementId";
	public static final String COLUMN_LOADING_TYPE = "movementLoadingType";
	public static final String COLUMN_EQUIPMENT_IDS = "equipmentIds";
	public static final String COLUMN_ORDER_NUMBER = "movementOrderNumber";
	public static final String COLUMN_THUMBNAIL_URL_ID = "thumbnailUrlId";
	public static final String COLUMN_VIDEO_URL_ID = "videoUrlId";

	public static final String COLUMN_PARENT_CIRCUIT = "parentCircuit";

	/**
	 * Values for movementLoadingType; new instances start with the reps kind.
	 */
	public static final int MOVEMENT_LOADING_TYPE_REPS = 1;
	public static final int MOVEMENT_LOADING_TYPE_TIME = 2;
	
	/**
	 * Version 1 stored movementId as a 4-byte int and version 2 as an 8-byte long; no other field
	 * differs between them.
	 */
	private static final int MOVEMENT_FORMAT_VERSION_V1 = 1;
	private static final int MOVEMENT_FORMAT_VERSION_V2 = 2;

	@DatabaseField(canBeNull = false, columnName = COLUMN_MOVEMENT_ID)
	private long movementId;

	@DatabaseField(canBeNull = false, columnName = COLUMN_CIRCUIT_MOVEMENT_ID)
	private int circuitMovementId;

	@DatabaseField(canBeNull = false, columnName = COLUMN_LOADING_TYPE)
	private int movementLoadingType = MOVEMENT_LOADING_TYPE_REPS;

	@DatabaseField(canBeNull = false, columnName = COLUMN_ORDER_NUMBER)
	private int movementOrderNumber;

	@DatabaseField(canBeNull = false, columnName = COLUMN_THUMBNAIL_URL_ID)
	private int thumbnailUrlId;

	@DatabaseField(canBeNull = false, columnName = COLUMN_VIDEO_URL_ID)
	private int videoUrlId;

	@DatabaseField(generatedId = true, columnName = COLUMN_ID)
	private int id;

	/**
	 * Stored as one Java-serialized ArrayList column, so the field must stay a concrete
	 * Serializable list.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_EQUIPMENT_IDS, dataType = DataType.SERIALIZABLE)
	private ArrayList<Integer> equipmentIds = new ArrayList<Integer>();

	@DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_CIRCUIT, foreign = true,
					foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
	private Circuit parentCircuit;

	/**
	 * Filled from MovementSet rows whose parentMovement column points at this row, and not loaded
	 * until iterated.
	 */
	@ForeignCollectionField(eager = false, foreignFieldName = "parentMovement")
	private Collection<MovementSet> movementSets = new ArrayList<MovementSet>();

	public long getMovementId() {
		return this.movementId;
	}

	public int getCircuitMovementId() {
		return this.circuitMovementId;
	}

	public int getMovementLoadingType() {
		return this.movementLoadingType;
	}

	public int getMovementOrderNumber() {
		return this.movementOrderNumber;
	}

	public int getThumbnailUrlId() {
		return this.thumbnailUrlId;
	}

	public int getVideoUrlId() {
		return this.videoUrlId;
	}

	public List<Integer> getEquipmentIds() {
		return this.equipmentIds;
	}

	public Collection<MovementSet> getMovementSets() {
		return this.movementSets;
	}

	public void setMovementId(long id) {
		this.movementId = id;
	}

	public void setCircuitMovementId(int id) {
		this.circuitMovementId = id;
	}

	public void setMovementLoadingType(int type) {
		this.movementLoadingType = type;
	}

	public void setMovementOrderNumber(int num) {
		this.movementOrderNumber = num;
	}

	public void setThumbnailUrlId(int id) {
		this.thumbnailUrlId = id;
	}

	public void setVideoUrlId(int id) {
		this.videoUrlId = id;
	}

	/**
	 * Copies the list. The ArrayList overload below stores the caller's list as is, and Java picks
	 * that overload whenever the argument's static type is ArrayList.
	 */
	public void setEquipmentIds(List<Integer> ids) {
		this.equipmentIds = new ArrayList<Integer>(ids);
	}

	public void setMovementSets(Collection<MovementSet> moveSets) {
		this.movementSets = moveSets;
	}

	public Circuit getParentCircuit() {
		return parentCircuit;
	}

	public void setParentCircuit(Circuit parentCircuit) {
		this.parentCircuit = parentCircuit;
	}

	@Override
	public Integer getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setEquipmentIds(ArrayList<Integer> equipmentIds) {
		this.equipmentIds = equipmentIds;
	}

	// Custom Serialization
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		// Layout: version (4 bytes), movementId (8) and five ints (20), so 32 bytes precede the
		// equipment count; each id then takes 4 bytes.
		dos.writeInt(MOVEMENT_FORMAT_VERSION_V2);

		dos.writeLong(this.movementId);
		dos.writeInt(this.circuitMovementId);
		dos.writeInt(this.movementLoadingType);
		dos.writeInt(this.movementOrderNumber);
		dos.writeInt(this.thumbnailUrlId);
		dos.writeInt(this.videoUrlId);

		dos.writeInt(this.equipmentIds.size());
		// Auto-unboxing throws NullPointerException if the list holds a null id.
		for (int i = 0; i < this.equipmentIds.size(); i++) {
			Integer nextID = this.equipmentIds.get(i);
			dos.writeInt(nextID);
		}

		// Iterating a lazy ORMLite collection here queries the MovementSet table, and each set
		// writes its own version header.
		dos.writeInt(this.movementSets.size());
		for (MovementSet nextMoveSet : this.movementSets) {
			nextMoveSet.serialize(dos);
		}
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		int formatVersion = dis.readInt();

		// Any version below 2 reads a 4-byte id and widens it to long, while version 2 and any
		// higher number read 8 bytes. Reading a version 1 record as version 2 would shift every
		// later field by 4 bytes.
		if (formatVersion < MOVEMENT_FORMAT_VERSION_V2) {
			this.movementId = dis.readInt();
		} else {
			this.movementId = dis.readLong();
		}
		this.circuitMovementId = dis.readInt();
		this.movementLoadingType = dis.readInt();
		this.movementOrderNumber = dis.readInt();
		this.thumbnailUrlId = dis.readInt();
		this.videoUrlId = dis.readInt();

		// Fresh lists replace whatever was there, including an ORMLite foreign collection; a
		// negative count yields an empty list.
		this.equipmentIds = new ArrayList<Integer>();
		int numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			Integer nextID = dis.readInt();
			this.equipmentIds.add(nextID);
		}

		this.movementSets = new ArrayList<MovementSet>();

		int numMoveSets = dis.readInt();
		for (int i = 0; i < numMoveSets; i++) {
			// This method gives the new sets no parentMovement or parentWorkout link.
			MovementSet moveSet = new MovementSet();
			moveSet.unserialize(dis);
			this.movementSets.add(moveSet);
		}
	}
}
