/*
 * ORMLite row for an extra phrase spoken a set number of seconds into an interval. The phrase is
 * stored by the name of its SteveIndex constant, and the interval is a foreign key. The copy
 * constructor duplicates only the phrase and the offset, so the copy can be attached to another
 * interval and saved as a new row.
 */
package com.lorvidex.micoach.client.store.domain.narration;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A phrase said at a given time into an interval, on top of the standard coaching.
 */
@DatabaseTable(tableName = AdditionalNarration.TABLE_NAME)
public class AdditionalNarration {

    public static final String TABLE_NAME = "AdditionalNarration";

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * ENUM_STRING stores the constant's name, so renaming a SteveIndex constant stops existing
     * rows from reading back. The UNKNOWN default keeps this non-null column filled on a new
     * object.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_STRING)
    private SteveIndex phraseId = SteveIndex.UNKNOWN;

    /** Seconds from the start of the interval. */
    @DatabaseField(canBeNull = false)
    private int timeOffset;

    /**
     * Only the parent interval's id is stored in this column, so the Interval read back with a row
     * may hold no more than that id.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = "parentInterval")
    private Interval parentInterval;

    public AdditionalNarration() {
    }

    /**
     * id and parentInterval are left at their defaults, so the copy is inserted as a new row and
     * belongs to no interval until setParentInterval is called.
     */
    public AdditionalNarration(AdditionalNarration prototype) {
        this.phraseId = prototype.phraseId;
        this.timeOffset = prototype.timeOffset;
    }

    public SteveIndex getPhraseId() {
        return phraseId;
    }

    public void setPhraseId(SteveIndex phraseId) {
        this.phraseId = phraseId;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public Interval getParentInterval() {
        return parentInterval;
    }

    public void setParentInterval(Interval parentInterval) {
        this.parentInterval = parentInterval;
    }
}
