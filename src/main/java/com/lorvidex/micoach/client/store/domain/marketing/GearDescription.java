package com.lorvidex.micoach.client.store.domain.marketing;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The Class GearDescription.
 */
@DatabaseTable(tableName = GearDescription.TABLE_NAME)
public class GearDescription implements IdentifiableEntity<Integer>, Parcelable {

    /** The Constant TABLE_NAME. */
    public static final String TABLE_NAME = "gears";
    
    
    /** The Constant COLUMN_ID. */
    public static final String COLUMN_ID = "ID";
    
    /** The Constant COLUMN_BRAND_NAME. */
    public static final String COLUMN_BRAND_NAME = "brandName";
    
    /** The Constant COLUMN_DISTANCE. */
    public static final String COLUMN_DISTANCE = "distance";
    
    /** The Constant COLUMN_IMAGE_URL. */
    public static final String COLUMN_IMAGE_URL = "imageUrl";
    
    /** The Constant COLUMN_NAME. */
    public static final String COLUMN_NAME = "name";
    
    /** The Constant COLUMN_SHOEID. */
    public static final String COLUMN_SHOEID = "shoeID";
    
    /** The Constant COLUMN_STARTING_DISTANCE. */
    public static final String COLUMN_STARTING_DISTANCE = "startingDistance";
    
    /** The Constant COLUMN_TYPE. */
    public static final String COLUMN_TYPE = "type";
   
    /** The Constant COLUMN_STATE. */
    public static final String COLUMN_STATE = "state";
    
    /** The Constant COLUMN_ACTIVE. */
    public static final String COLUMN_ACTIVE = "isActive";
    
    /** The Constant SHOE_ID_NONE. */
    public static final int SHOE_ID_NONE = 0;
    
    /** The Constant SHOE_STATE_OLD. */
    public static final String SHOE_STATE_OLD = "old";
    
    /** The Constant SHOE_STATE_NORMAL. */
    public static final String SHOE_STATE_NORMAL = "norm";
    
    /** The Constant SHOE_STATE_WORN. */
    public static final String SHOE_STATE_WORN = "wornOut";
    
    /** The Constant NONE. */
    public static final GearDescription NONE = new GearDescription() {
        {
            // NONE is an anonymous subclass whose only setting is shoe id 0. It is one shared
            // instance, so calling its setters changes it for every user. Its string fields are
            // null although those columns are declared non-null.
            setShoeId(SHOE_ID_NONE);
        }
    };
    
    /** Defines primary key. */
    @DatabaseField(columnName = COLUMN_ID, canBeNull = false, dataType = DataType.INTEGER, generatedId = true)
    private int id;

    /** Defines shoeId. */
    @DatabaseField(columnName = COLUMN_SHOEID, canBeNull = false, dataType = DataType.INTEGER, unique = true)
    private int shoeId;
    
    /** Defines shoe type. */
    @DatabaseField(columnName = COLUMN_TYPE, canBeNull = false, dataType = DataType.STRING)
    private String type;
    
    /** Defines shoe name. */
    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false, dataType = DataType.STRING)
    private String name;
    
    /** Defines shoe distance. */
    @DatabaseField(columnName = COLUMN_DISTANCE, canBeNull = false, dataType = DataType.INTEGER)
    private int distance;
    
    /** Defines shoe starting distance. */
    @DatabaseField(columnName = COLUMN_STARTING_DISTANCE, canBeNull = false, dataType = DataType.INTEGER)
    private int startingDistance;
    
    /** Defines shoe brand name. */
    @DatabaseField(columnName = COLUMN_BRAND_NAME, canBeNull = false, dataType = DataType.STRING)
    private String brandName;
    
    /** Defines shoe image url. */
    @DatabaseField(columnName = COLUMN_IMAGE_URL, canBeNull = true, dataType = DataType.STRING)
    private String imageUrl;
    
    /** Defines shoe state. */
    @DatabaseField(columnName = COLUMN_STATE, canBeNull = true, dataType = DataType.STRING)
    private String state;

    /** Defines whether this gear description is active or deleted. */
    @DatabaseField(columnName = COLUMN_ACTIVE, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean isActive;

    /** Instantiates a new gear description. */
    public GearDescription() {
    }

    /**
     * Instantiates a new gear description.
     * 
     * @param in
     *            the incoming parcel
     */
    protected GearDescription(final Parcel in) {
        // Reads must follow the exact order and types of writeToParcel. A single mismatch shifts
        // every later value.
        id = in.readInt();
        shoeId = in.readInt();
        type = in.readString();
        name = in.readString();
        distance = in.readInt();
        startingDistance = in.readInt();
        brandName = in.readString();
        imageUrl = in.readString();
        state = in.readString();
        // Any non-zero byte reads as true.
        isActive = in.readByte() != 0x00;
    }

    /**
     * Gets the shoe id.
     * 
     * @return the shoe id
     */
    public int getShoeId() {
        return shoeId;
    }

    /**
     * Sets the shoe id.
     * 
     * @param shoeId
     *            the shoeId to set
     */
    public void setShoeId(final int shoeId) {
        this.shoeId = shoeId;
    }

    /**
     * Gets the shoe type.
     * 
     * @return the shoe type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type.
     * 
     * @param type
     *            the shoe type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Gets the shoe name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the shoe name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets the shoe distance.
     * 
     * @return the distance
     */
    public int getDistance() {
        return distance;
    }

    /**
     * Sets the distance.
     * 
     * @param distance
     *            the distance to set
     */
    public void setDistance(final Integer distance) {
        // The Integer is unboxed into an int field, so passing null throws NullPointerException.
        this.distance = distance;
    }

    /**
     * Gets the shoe brand name.
     * 
     * @return the brandName
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * Sets the brand name.
     * 
     * @param brandName
     *            the brandName to set
     */
    public void setBrandName(final String brandName) {
        this.brandName = brandName;
    }

    /**
     * Gets the shoe starting distance.
     * 
     * @return the startingDistance
     */
    public int getStartingDistance() {
        return startingDistance;
    }

    /**
     * Sets the starting distance.
     * 
     * @param startingDistance
     *            the startingDistance to set
     */
    public void setStartingDistance(final int startingDistance) {
        this.startingDistance = startingDistance;
    }

    /**
     * Gets the shoe imageUrl.
     * 
     * @return the imageUrl
     */
    public String getImageUrl() {
        // The image url column allows null, so this may return null.
        return imageUrl;
    }

    /**
     * Sets the image url.
     * 
     * @param imageUrl
     *            the imageUrl to set
     */
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Gets the shoe state.
     * 
     * @return the current state
     */
    public String getState() {
        // The state column allows null, so this may return null.
        return state;
    }

    /**
     * Sets the state.
     * 
     * @param state
     *            the state to set
     */
    public void setState(final String state) {
        this.state = state;
    }

    @Override
    public Integer getId() {
        // Returns the shoe id, not the generated primary key. Use getIdentifier for the database
        // key. setId writes the primary key, so setId followed by getId does not return the value
        // just set.
        return getShoeId();
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the id to set
     */
    public void setId(final Integer id) {
        // Sets the generated primary key that getIdentifier returns. A null argument throws
        // NullPointerException on unboxing.
        this.id = id;
    }

    /**
     * Gets the database primary key.
     * 
     * @return the primary key
     */
    public Integer getIdentifier() {
        return this.id;
    }

    /**
     * Checks if is active.
     * 
     * @return the isActive
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Sets the active.
     * 
     * @param isActive
     *            the isActive to set
     */
    public void setActive(final boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order defines the parcel layout and must match the Parcel constructor field
        // for field.
        dest.writeInt(id);
        dest.writeInt(shoeId);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(distance);
        dest.writeInt(startingDistance);
        dest.writeString(brandName);
        dest.writeString(imageUrl);
        dest.writeString(state);
        // Written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (isActive ? 0x01 : 0x00));
    }

    /** The Constant CREATOR. */
    public static final Parcelable.Creator<GearDescription> CREATOR
            = new Parcelable.Creator<GearDescription>() {
        @Override
        public GearDescription createFromParcel(final Parcel in) {
            return new GearDescription(in);
        }

        @Override
        public GearDescription[] newArray(final int size) {
            // Elements start as null; the platform fills them while unparcelling.
            return new GearDescription[size];
        }
    };
}
