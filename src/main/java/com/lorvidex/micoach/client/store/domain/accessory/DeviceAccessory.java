/*
 * Stores one accessory both as an ORMLite row and in a binary stream form. As a row it is linked
 * to a user profile and optionally to a completed workout through foreign columns. serialize
 * writes a version int, then type, serialNum, name, calibrationFactor and lastUpdated. unserialize
 * reads these back in the same order. id, the parent links, realSerialNumber and usedInWorkout are
 * not in the stream, so a round trip through it keeps only those five values.
 */
package com.lorvidex.micoach.client.store.domain.accessory;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@DatabaseTable(tableName = DeviceAccessory.TABLE_NAME)
public class DeviceAccessory implements LegacySerializable, IdentifiableEntity<Integer> {
	
	private static final int FILE_FORMAT_VERSION_V1 = 1;
	
	public static final String TABLE_NAME = "DeviceAccessory";
	public static final String COLUMN_ID = "id"; 
	public static final String COLUMN_PARENT_PROFILE = "parentUserProfile";
	public static final String COLUMN_PARENT_WORKOUT = "parentWorkout";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_SERIALNUM = "serialNum";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CALIBRATION_FACTOR = "calibrationFactor";
	public static final String COLUMN_LAST_UPDATED = "lastUpdated";
	public static final String COLUMN_REAL_SERIAL_NUMBER = "realSerialNumber";
	public static final String COLUMN_USED_IN_WORKOUT = "usedInWorkout";

	 /**
	 * The accessory Id
	 */
	@DatabaseField(columnName = COLUMN_ID,canBeNull = false, generatedId = true)
	private int id;
	
	/**
	 * The profile is referenced by its id column. foreignAutoCreate lets ORMLite insert a profile
	 * that has not yet been saved when this row is created.
	 */
	@DatabaseField(columnName = COLUMN_PARENT_PROFILE,foreign = true,foreignAutoCreate = true, foreignColumnName = "id")
	private UserProfile parentUserProfile;
	
	/**
	 * The workout is referenced by its workoutTs column. foreignAutoRefresh loads the workout
	 * fully whenever this accessory is read.
	 */
	@DatabaseField(columnName = COLUMN_PARENT_WORKOUT,foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "workoutTs")
	private CompletedWorkout parentWorkout;

    /**
     * The accessory Type  @see DeviceAccessoryType
     */
    @DatabaseField(columnName = COLUMN_TYPE,canBeNull = false)
    private int type = DeviceAccessoryType.UNKNOWN.getIntValue();

    /**
     * The accessory Serial Num
     */
    @DatabaseField(columnName = COLUMN_SERIALNUM,canBeNull = false)
    private String serialNum = "";

    /**
     * The accessory name
     */
    @DatabaseField(columnName = COLUMN_NAME,canBeNull = false)
    private String name = "";


    /*
    * The last calibration factor
    * */
    @DatabaseField(columnName = COLUMN_CALIBRATION_FACTOR,canBeNull = false)
    private float calibrationFactor = 1F;


    /**
     * Has no initializer, so it stays 0 until a setter or unserialize assigns it.
     */
    @DatabaseField(columnName = COLUMN_LAST_UPDATED,canBeNull = false)
    private long lastUpdated;
    
    /**
     * Kept apart from serialNum and stored only in the database, never in the stream form.
     */
    @DatabaseField(columnName = COLUMN_REAL_SERIAL_NUMBER,canBeNull = false)
    private String realSerialNumber = "";
    
    @DatabaseField(columnName = COLUMN_USED_IN_WORKOUT,canBeNull = false)
    private boolean usedInWorkout;

    /**
     * @return a default Accessory
     */
    public static DeviceAccessory getDefault(){
        // A fresh instance carries the field defaults: type UNKNOWN (0), empty strings and a
        // calibration factor of 1.
        return new DeviceAccessory();
        
    }

    public void setCalibrationFactor(float cf){
        this.calibrationFactor = cf;
    }

    public void setLastUpdated(long lastUpdated){
        this.lastUpdated = lastUpdated;
    }

    @Override
	public void serialize(DataOutputStream dos) throws IOException {
		// The version is written first so that a reader can tell which layout follows.
		dos.writeInt(FILE_FORMAT_VERSION_V1);
		dos.writeInt(type);
		// writeUTF throws NullPointerException for a null string, so serialNum and name must be
		// non-null here. It throws UTFDataFormatException when the encoded form is longer than
		// 65535 bytes.
		dos.writeUTF(serialNum);
		dos.writeUTF(name);
		dos.writeFloat(calibrationFactor);
		dos.writeLong(lastUpdated);	
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// The version int must still be read, even though its value is discarded, so that the
		// following reads line up with the written fields.
		dis.readInt();
        // The file version is not needed yet. As for now just parse with default parser.

		type = dis.readInt();
		serialNum = dis.readUTF();
		name = dis.readUTF();
		calibrationFactor = dis.readFloat();
		lastUpdated = dis.readLong();
	}

	public int getType() {
		return type;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public String getName() {
		return name;
	}

	public float getCalibrationFactor() {
		return calibrationFactor;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUsedInWorkout() {
		return usedInWorkout;
	}

	public void setUsedInWorkout(boolean usedInWorkout) {
		this.usedInWorkout = usedInWorkout;
	}

	@Override
    public String toString() {
        // Leaves out id, the parent links, realSerialNumber and usedInWorkout.
        return "DeviceAccessory [type=" + type + ", serialNum=" + serialNum
                + ", name=" + name + ", calibrationFactor=" + calibrationFactor + ", lastUpdated=" + lastUpdated+ "]";
    }

	@Override
	public Integer getId() {
		// Boxes the int field, so it returns 0 until ORMLite assigns the generated id on insert.
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public CompletedWorkout getParentWorkout() {
		return parentWorkout;
	}

	public void setParentWorkout(CompletedWorkout parentWorkout) {
		this.parentWorkout = parentWorkout;
	}

	public UserProfile getParentUserProfile() {
		return parentUserProfile;
	}

	public void setParentUserProfile(UserProfile parentUserProfile) {
		this.parentUserProfile = parentUserProfile;
	}

	public String getRealSerialNumber() {
		return realSerialNumber;
	}

	public void setRealSerialNumber(String realSerialNumber) {
		this.realSerialNumber = realSerialNumber;
	}
}
