/*
 * Describes one cardio activity kind as a database row that holds its pace-or-speed display choice
 * and the numeric parameters stored for that activity. It moves between components by writing
 * those values to a byte stream and wrapping that stream in a Parcel. serialize and unserialize
 * define one fixed field order, and writeToParcel and CREATOR reuse them, so a field added to one
 * must be added to the other at the same position. Sorting compares the display order of the
 * matching ActivityTypeId, and the default display choice is derived from that id too.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Activity Type.
 */
@DatabaseTable(tableName = ActivityType.TABLE_NAME)
public class ActivityType implements LegacySerializable, IdentifiableEntity<Integer>, Parcelable, Comparable {
    
    /**
     * Table name of ActivityType
     */
    public static final String TABLE_NAME = "ActivityType";
    /**
     * Activity type id column name
     */
    public static final String COLUMN_ACTIVITY_TYPE_ID = "activityTypeId";
    /**
     * Name column name
     */
    public static final String COLUMN_NAME = "name";
    /**
     * Speed display column name
     */
    public static final String COLUMN_SPEED_DISPLAY = "speedDisplay";
    /**
     * Calorie formula vers column name
     */
    public static final String COLUMN_CALORIE_FORMULA_VERS = "calorieFormulaVers";
    /**
     * Wind speed multiplier column name
     */
    public static final String COLUMN_WIND_SPEED_MULTIPLIER = "windSpeedMultiplier";
    /**
     * Coefficient of friction column name
     */
    public static final String COLUMN_COEFFICIENT_OF_FRICTION = "coefficientOfFriction";
    /**
     * Frontal area column name
     */
    public static final String COLUMN_FRONTAL_AREA = "frontalArea";
    /**
     * Density of air column name
     */
    public static final String COLUMN_DENSITY_OF_AIR = "densityOfAir";
    /**
     * Coefficient of air column name
     */
    public static final String COLUMN_COEFFICIENT_OF_AIR = "coefficientOfAir";
    /**
     * Calorie multiplier column name
     */
    public static final String COLUMN_CALORIE_MULTIPLIER = "calorieMultiplier";
    /**
     * Equipment weight column name
     */
    public static final String COLUMN_EQUIPMENT_WEIGHT = "equipmentWeight";
    /**
     * Acsm multiplier column name
     */
    public static final String COLUMN_ACSM_MULTIPLIER = "acsmMultiplier";
    /**
     * Acsm base vo2 column name
     */
    public static final String COLUMN_ACSM_BASE_VO2 = "acsmBaseVo2";
    /**
     * ID column name
     */
    public static final String COLUMN_ID = "id";
    /**
     * Parent settings column name
     */
    public static final String COLUMN_PARENT_GLOBAL_SETTINGS = "parentSettings";
    
    /**
     * Speed display setting: pace
     */
    public static final int DISPLAY_PACE = 1;
    /**
     * Speed display setting: speed
     */
    public static final int DISPLAY_SPEED = 2;
    
    /**
     * Activity Type Format version for serialization. 
     */
    private static final int ACTIVITY_TYPE_FORMAT_VERSION = 1;
    
    /**
     * Primary key.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    /**
     * Activity Type Id.
     */
    @DatabaseField(columnName = COLUMN_ACTIVITY_TYPE_ID, canBeNull = false)
    private int activityTypeId;
    /**
     * Activity Type name.
     */
    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
    private String name;
    
    /**
     * Speed display setting.
     */
    @DatabaseField(columnName = COLUMN_SPEED_DISPLAY, canBeNull = false)
    private int speedDisplay = DISPLAY_PACE;
    
    /**
     * Calories formula version.
     */
    @DatabaseField(columnName = COLUMN_CALORIE_FORMULA_VERS, canBeNull = false)
    private int calorieFormulaVers;
    /**
     * Wind speed multiplier.
     */
    @DatabaseField(columnName = COLUMN_WIND_SPEED_MULTIPLIER, canBeNull = false)
    private float windSpeedMultiplier;
    /**
     * Coefficient of friction.
     */
    @DatabaseField(columnName = COLUMN_COEFFICIENT_OF_FRICTION, canBeNull = false)
    private float coefficientOfFriction;
    /**
     * Frontal area.
     */
    @DatabaseField(columnName = COLUMN_FRONTAL_AREA, canBeNull = false)
    private float frontalArea;
    /**
     * Density of air.
     */
    @DatabaseField(columnName = COLUMN_DENSITY_OF_AIR, canBeNull = false)
    private float densityOfAir;
    /**
     * Coefficient of air.
     */
    @DatabaseField(columnName = COLUMN_COEFFICIENT_OF_AIR, canBeNull = false)
    private float coefficientOfAir;
    /**
     * Calorie multiplier.
     */
    @DatabaseField(columnName = COLUMN_CALORIE_MULTIPLIER, canBeNull = false)
    private float calorieMultiplier;
    /**
     * Equipment weight.
     */
    @DatabaseField(columnName = COLUMN_EQUIPMENT_WEIGHT, canBeNull = false)
    private float equipmentWeight;
    /**
     * Acsm multiplier.
     */
    @DatabaseField(columnName = COLUMN_ACSM_MULTIPLIER, canBeNull = false)
    private float acsmMultiplier;
    /**
     * Acsm base vo2.
     */
    @DatabaseField(columnName = COLUMN_ACSM_BASE_VO2, canBeNull = false)
    private float acsmBaseVo2;
    
    /**
     * parent settings
     */
    @DatabaseField(columnName = COLUMN_PARENT_GLOBAL_SETTINGS, foreign = true)
    private GlobalSettings parentSettings;
    
    /**
     * Needed for ORMLite.
     */
    public ActivityType() {
        //empty constructor needed for ORMLite
    }
    
    /**
     * Creates an activity type with the given id and name.
     * @param activityTypeId activityTypeId
     * @param name name of activity type
     */
    public ActivityType(ActivityTypeId activityTypeId, String name) {
        this.name = name;
        this.activityTypeId = activityTypeId.getId();
        // The primary key takes the same number as activityTypeId; for example TRAIL_RUNNING gives
        // 29 for both.
        this.id = activityTypeId.getId();
        // Replaces the DISPLAY_PACE field default with the per-activity default: CYCLE yields
        // DISPLAY_SPEED (2) and RUN yields DISPLAY_PACE (1).
        this.speedDisplay = getDefaultSpeedDisplaySetting(activityTypeId);
    }
    
    /**
     * Boxes the stored int; compareTo and resetSpeedPaceSettingToDefault turn it back into an
     * ActivityTypeId with fromInt.
     */
    public Integer getActivityTypeId() {
        return activityTypeId;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getSpeedDisplay() {
        return speedDisplay;
    }

    /**
     * The value is not checked against DISPLAY_PACE or DISPLAY_SPEED; any int is stored and later
     * serialized as given.
     */
    public void setSpeedDisplay(int option) {
        this.speedDisplay = option;
    }
    
    public int getCalorieFormulaVers() {
        return calorieFormulaVers;
    }

    public void setCalorieFormulaVers(int vers) {
        this.calorieFormulaVers = vers;
    }
    
    public float getWindSpeedMultiplier() {
        return windSpeedMultiplier;
    }
    
    public void setWindSpeedMultiplier(float value) {
        this.windSpeedMultiplier = value;
    }
    
    public float getCoefficientOfFriction() {
        return coefficientOfFriction;
    }
    
    public void setCoefficientOfFriction(float value) {
        this.coefficientOfFriction = value;
    }
    
    public float getFrontalArea() {
        return frontalArea;
    }
    
    public void setFrontalArea(float value) {
        this.frontalArea = value;
    }
    
    public float getDensityOfAir() {
        return densityOfAir;
    }
    
    public void setDensityOfAir(float value) {
        this.densityOfAir = value;
    }
    
    public float getCoefficientOfAir() {
        return coefficientOfAir;
    }
    
    public void setCoefficientOfAir(float value) {
        this.coefficientOfAir = value;
    }
    
    public float getCalorieMultiplier() {
        return calorieMultiplier;
    }
    
    public void setCalorieMultiplier(float value) {
        this.calorieMultiplier = value;
    }

    public float getEquipmentWeight() {
        return equipmentWeight;
    }
    
    public void setEquipmentWeight(float value) {
        this.equipmentWeight = value;
    }
    
    public float getAcsmMultiplier() {
        return acsmMultiplier;
    }
    
    public void setAcsmMultiplier(float value) {
        this.acsmMultiplier = value;
    }
    
    public float getAcsmBaseVo2() {
        return acsmBaseVo2;
    }
    
    public void setAcsmBaseVo2(float value) {
        this.acsmBaseVo2 = value;
    }
    
    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // The version comes first and the fields follow in exactly the order unserialize reads
        // them. The primary key id and parentSettings are not written, so they do not survive a
        // round trip.
        dos.writeInt(ACTIVITY_TYPE_FORMAT_VERSION);
        dos.writeInt(activityTypeId);
        // writeUTF throws NullPointerException for a null name and UTFDataFormatException when the
        // encoded name exceeds 65535 bytes, so a name must be set before serializing.
        dos.writeUTF(name);

        dos.writeInt(speedDisplay);
        dos.writeInt(calorieFormulaVers);
        dos.writeFloat(windSpeedMultiplier);
        dos.writeFloat(coefficientOfFriction);
        dos.writeFloat(frontalArea);
        dos.writeFloat(densityOfAir);
        dos.writeFloat(coefficientOfAir);
        dos.writeFloat(calorieMultiplier);
        dos.writeFloat(equipmentWeight);
        dos.writeFloat(acsmMultiplier);
        dos.writeFloat(acsmBaseVo2);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The int must still be consumed so that the reads below line up with the fields serialize
        // wrote after it.
        dis.readInt(); // format version not used at the moment
        activityTypeId = dis.readInt();
        name = dis.readUTF();
        // The remaining reads mirror serialize exactly: two ints, then nine floats in the same
        // sequence.
        speedDisplay = dis.readInt();
        calorieFormulaVers = dis.readInt();
        windSpeedMultiplier = dis.readFloat();
        coefficientOfFriction = dis.readFloat();
        frontalArea = dis.readFloat();
        densityOfAir = dis.readFloat();
        coefficientOfAir = dis.readFloat();
        calorieMultiplier = dis.readFloat();
        equipmentWeight = dis.readFloat();
        acsmMultiplier = dis.readFloat();
        acsmBaseVo2 = dis.readFloat();
    }
    
    @Override
    public Integer getId() {
        // Returns the primary key, which is separate from activityTypeId; an instance rebuilt from
        // a Parcel keeps the no-arg default of 0.
        return id;
    }

    public GlobalSettings getParentSettings() {
        return parentSettings;
    }

    public void setParentSettings(GlobalSettings settings) {
        this.parentSettings = settings;
    }
    
    @Override
    public String toString() {
        // Returns null for an instance that has no name; writeToParcel also uses this text in its
        // error message.
        return getName();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encoding through serialize into an in-memory buffer makes the Parcel form and the legacy
        // stream form share one byte layout.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(o);
        try {
            serialize(dos);
        } catch (IOException e) {
            // Only IOExceptions are wrapped here, such as UTFDataFormatException for an overlong
            // name; a NullPointerException from a null name propagates unchanged.
            throw new IllegalStateException("Can not serialize activityType: " + this, e);
        }
        byte[] dataBlock = o.toByteArray();
        // The length goes ahead of the array so createFromParcel can allocate a buffer of the
        // exact size, since Parcel.readByteArray requires the target array's length to match the
        // stored one.
        dest.writeInt(dataBlock.length);
        dest.writeByteArray(dataBlock);
    }

    public static final Parcelable.Creator<ActivityType> CREATOR = new
            Parcelable.Creator<ActivityType>() {
        public ActivityType createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote: the length first, then the byte block.
            int len = in.readInt();
            byte[] traceDataBlock = new byte[len];
            in.readByteArray(traceDataBlock);
            ByteArrayInputStream i = new ByteArrayInputStream(traceDataBlock);
            DataInputStream dis = new DataInputStream(i);
            // Built with the no-arg constructor, so id stays 0 and parentSettings stays null; only
            // the serialized fields are restored.
            ActivityType at = new ActivityType();
            try {
                at.unserialize(dis);
            } catch (IOException e) {
                throw new IllegalStateException("Can deserialize activityType", e);
            }
            return at;
        }

        public ActivityType[] newArray(int size) {
            return new ActivityType[size];
        }
    };

    public void setId(int id) {
        // The value is stored in activityTypeId through setActivityTypeId; the primary key id is
        // left unchanged.
        this.setActivityTypeId(id);
    }

    /**
     * @param activityTypeId the activityTypeId to set
     */
    private void setActivityTypeId(int activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not an ActivityType causes a ClassCastException.
        ActivityType at2 = (ActivityType) another;
        // Sorting uses getOrder, not the numeric id: WALK (id 2, order 4) sorts after TREADMILL
        // (id 30, order 3). Ids missing from the enum become NONE with order 999, so they sort
        // last and compare equal to each other.
        ActivityTypeId activityTypeId = ActivityTypeId.fromInt(getActivityTypeId());
        ActivityTypeId activityTypeId2 = ActivityTypeId.fromInt(at2.getActivityTypeId());
        int result = 0;
        if (activityTypeId.getOrder() > activityTypeId2.getOrder()) {
            result = 1;
        } else if (activityTypeId.getOrder() < activityTypeId2.getOrder()) {
            result = -1;
        }
        return result;        
    }

    public void resetSpeedPaceSettingToDefault() {
        // A stored id that is not in the enum becomes NONE through fromInt, which falls to
        // DISPLAY_SPEED.
        this.speedDisplay = getDefaultSpeedDisplaySetting(ActivityTypeId.fromInt(activityTypeId));
    }

    /**
     * @param activityTypeId activity type id
     * @return speedDisplay default setting by activity type
     */
    private static int getDefaultSpeedDisplaySetting(ActivityTypeId activityTypeId) {
        int speedDisplayValue;
        // A switch on a null enum throws NullPointerException. The reset path can't pass null
        // because fromInt never returns it, but the constructor passes its argument through
        // unchecked.
        switch (activityTypeId) {
        case RUN:
        case TRAIL_RUNNING:
        case TREADMILL:
        case WALK:
        case HIKING:
        case HORSE_RIDING:
            // These foot-based activities and horse riding show pace; every other value, NONE
            // included, gets DISPLAY_SPEED.
            speedDisplayValue = ActivityType.DISPLAY_PACE;
            break;
        default:
            speedDisplayValue = ActivityType.DISPLAY_SPEED;
            break;
        }
        return speedDisplayValue;
    }
}
