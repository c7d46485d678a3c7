/*
 * Carries one gear record to and from the server, and can also travel between Android components
 * through a Parcel. The private constructor reads the fields back in exactly the order
 * writeToParcel writes them. That shared order is what keeps the two sides in step.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gear (shoe) of the user as the OpenApi v3 server lists it; also the body of a gear upload.
 * Distances are in metres.
 */
public class GearResponseEntry extends OpenApiV3Request implements OpenApiV3Response, Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * Android finds this public static field by name to rebuild entries from a Parcel. Its two
     * methods only delegate to the private constructor or allocate an empty array.
     */
    public static final Parcelable.Creator<GearResponseEntry> CREATOR = new Parcelable.Creator<GearResponseEntry>() {
        @Override
        public GearResponseEntry createFromParcel(Parcel source) {
            return new GearResponseEntry(source);
        }

        @Override
        public GearResponseEntry[] newArray(int size) {
            return new GearResponseEntry[size];
        }
    };

    private int id;

    private String type;

    private String name;

    private String brandName;

    /**
     * Boxed so an absent distance stays null instead of becoming 0, and the parcel code keeps that
     * null through writeValue and readValue.
     */
    private Integer distance;

    private int startingDistance;

    private String image;

    private String state;

    private boolean active;

    public GearResponseEntry() {
    }

    /**
     * Reads fields in the same order and with the same types as writeToParcel. Adding a field to
     * one side without the other shifts every later read.
     */
    private GearResponseEntry(Parcel in) {
        id = in.readInt();
        type = in.readString();
        name = in.readString();
        brandName = in.readString();
        // readValue returns whatever writeValue stored, the boxed Integer or null, which is why
        // distance is not read with readInt.
        distance = (Integer) in.readValue(Integer.class.getClassLoader());
        startingDistance = in.readInt();
        image = in.readString();
        state = in.readString();
        // active travels as an int, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        active = in.readInt() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public int getStartingDistance() {
        return startingDistance;
    }

    public void setStartingDistance(int startingDistance) {
        this.startingDistance = startingDistance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * State has a getter but no setter here, so it is filled only by whatever decodes the server
     * answer.
     */
    public String getState() {
        return state;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(brandName);
        // writeValue tags the value with its type, so a null distance survives the round trip
        // instead of failing like writeInt would.
        dest.writeValue(distance);
        dest.writeInt(startingDistance);
        dest.writeString(image);
        dest.writeString(state);
        dest.writeInt(active ? 1 : 0);
    }
}
