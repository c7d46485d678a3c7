/*
 * One interval of a cardio workout, stored through ORMLite under its IntervalDefinition with its
 * additional narrations as children, and written to the legacy stream as six ints. The copy
 * constructor builds a detached copy for reuse; serialize and unserialize must keep the same field
 * order.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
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
 * One interval of a cardio workout: how long it lasts and which zone or speed it targets.
 */
@DatabaseTable(tableName = Interval.TABLE_NAME)
public class Interval implements LegacySerializable, IdentifiableEntity<Integer> {

    public static final String TABLE_NAME = "Interval";

    public static final String COLUMN_ID = "id";

    /**
     * Column of the foreign key to the owning IntervalDefinition; the field may be null, so an
     * interval can exist without a parent.
     */
    public static final String COLUMN_PARENT_INTERVAL_DEFINITION = "parentIntervalDefinition";

    private static final int INTERVAL_FORMAT_VERSION = 1;

    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    private int id;

    /** Zone of the interval (see MiCoachZoneType). */
    @DatabaseField(canBeNull = false)
    private int zoneColorId;

    /** Length of the interval, in the workout's duration unit. */
    @DatabaseField(canBeNull = false)
    private int duration;

    /**
     * Speed the interval aims for, stored as an int and written to the stream after the duration.
     */
    @DatabaseField(canBeNull = false)
    private int speedTarget;

    /**
     * Position of the interval in its workout, kept as a plain number.
     */
    @DatabaseField(canBeNull = false)
    private int intervalOrderNumber;

    /** Part of the workout (see IntervalType). */
    @DatabaseField(canBeNull = false)
    private int intervalPartType;

    /** True if the standard coaching phrases are not said during the interval. */
    @DatabaseField(canBeNull = false)
    private boolean disableStandardNarration;

    /**
     * With foreignAutoRefresh off, ORMLite loads only the parent's id here and does not fill its
     * other fields.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_INTERVAL_DEFINITION, foreign = true,
            foreignAutoRefresh = false)
    private IntervalDefinition parentIntervalDefinition;

    /**
     * eager = true makes ORMLite load the narrations together with the interval instead of on
     * first use.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "parentInterval")
    private Collection<AdditionalNarration> additionalNarrations = new ArrayList<AdditionalNarration>();

    /**
     * No-argument constructor, as ORMLite needs to build rows.
     */
    public Interval() {
    }

    /**
     * Copies the prototype's values and narrations; the copy has no id and no parent.
     */
    public Interval(Interval prototype) {
        this.zoneColorId = prototype.zoneColorId;
        this.duration = prototype.duration;
        this.speedTarget = prototype.speedTarget;
        this.intervalOrderNumber = prototype.intervalOrderNumber;
        this.intervalPartType = prototype.intervalPartType;
        this.disableStandardNarration = prototype.disableStandardNarration;
        // A new list is built, so adding to or removing from the copy's narrations leaves the
        // prototype's list as it was; a null list on the prototype gives an empty one.
        this.additionalNarrations = new ArrayList<AdditionalNarration>();
        if (prototype.additionalNarrations != null) {
            for (AdditionalNarration narration : prototype.additionalNarrations) {
                this.additionalNarrations.add(new AdditionalNarration(narration));
            }
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZoneColorId() {
        return zoneColorId;
    }

    public void setZoneColorId(int zoneColorId) {
        this.zoneColorId = zoneColorId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSpeedTarget() {
        return speedTarget;
    }

    public void setSpeedTarget(int speedTarget) {
        this.speedTarget = speedTarget;
    }

    public int getIntervalOrderNumber() {
        return intervalOrderNumber;
    }

    public void setIntervalOrderNumber(int intervalOrderNumber) {
        this.intervalOrderNumber = intervalOrderNumber;
    }

    public int getIntervalPartType() {
        return intervalPartType;
    }

    public void setIntervalPartType(int intervalPartType) {
        this.intervalPartType = intervalPartType;
    }

    public boolean getDisableStandardNarration() {
        return disableStandardNarration;
    }

    public IntervalDefinition getParentIntervalDefinition() {
        return parentIntervalDefinition;
    }

    public void setParentIntervalDefinition(IntervalDefinition parentIntervalDefinition) {
        this.parentIntervalDefinition = parentIntervalDefinition;
    }

    public Collection<AdditionalNarration> getAdditionalNarrations() {
        return additionalNarrations;
    }

    public void setAdditionalNarrations(Collection<AdditionalNarration> additionalNarrations) {
        this.additionalNarrations = additionalNarrations;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // Layout: version, zone, duration, speed target, order number, part type. Additional
        // narrations are not kept in the legacy format.
        dos.writeInt(INTERVAL_FORMAT_VERSION);
        // The record is six ints, 6 × 4 = 24 bytes, version included.
        dos.writeInt(zoneColorId);
        dos.writeInt(duration);
        dos.writeInt(speedTarget);
        dos.writeInt(intervalOrderNumber);
        dos.writeInt(intervalPartType);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is not checked. The id, the parent and disableStandardNarration are not in
        // the stream, so unserialize leaves them as they were.
        dis.readInt(); // format version
        zoneColorId = dis.readInt();
        duration = dis.readInt();
        speedTarget = dis.readInt();
        intervalOrderNumber = dis.readInt();
        intervalPartType = dis.readInt();
    }
}
