/*
 * One heart rate band with a male and a female calorie factor, stored by ORMLite as a child of a
 * GlobalSettings row and also written to the legacy binary stream. serialize and unserialize use
 * the same field order. The database id and the parent link are not in the stream, so unserialize
 * leaves them untouched.
 */
package com.lorvidex.micoach.client.store.domain.user;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Calorie factors for a heart rate range, for men and for women.
 */
@DatabaseTable(tableName = BPMCalorieConstants.TABLE_NAME)
public class BPMCalorieConstants implements LegacySerializable, IdentifiableEntity<Integer> {

    public static final String TABLE_NAME = "BPMCalorieConstants";

    public static final String COLUMN_PARENT_SETTINGS = "parentSettings";

    private static final int FORMAT_VERSION = 1;

    /**
     * The database assigns the id when the row is created; before that the field holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private int minBpm;

    @DatabaseField(canBeNull = false)
    private int maxBpm;

    @DatabaseField(canBeNull = false)
    private double maleConstant;

    @DatabaseField(canBeNull = false)
    private double femaleConstant;

    /**
     * Foreign field stored as the parent's id in the parentSettings column; the public column
     * constant lets queries select the bands of one settings row.
     */
    @DatabaseField(columnName = COLUMN_PARENT_SETTINGS, foreign = true)
    private GlobalSettings parentSettings;

    @Override
    public Integer getId() {
        return id;
    }

    public int getMinBpm() {
        return minBpm;
    }

    public void setMinBpm(int minBpm) {
        this.minBpm = minBpm;
    }

    public int getMaxBpm() {
        return maxBpm;
    }

    public void setMaxBpm(int maxBpm) {
        this.maxBpm = maxBpm;
    }

    public double getMaleConstant() {
        return maleConstant;
    }

    public void setMaleConstant(double maleConstant) {
        this.maleConstant = maleConstant;
    }

    public double getFemaleConstant() {
        return femaleConstant;
    }

    public void setFemaleConstant(double femaleConstant) {
        this.femaleConstant = femaleConstant;
    }

    public void setParentSettings(GlobalSettings parentSettings) {
        this.parentSettings = parentSettings;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // Each record is 4 + 4 + 4 + 8 + 8 = 28 bytes: the version, min and max bpm as ints, then
        // the two factors as doubles.
        dos.writeInt(FORMAT_VERSION);
        dos.writeInt(minBpm);
        dos.writeInt(maxBpm);
        dos.writeDouble(maleConstant);
        dos.writeDouble(femaleConstant);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is read and not checked, only to reach the fields after it.
        dis.readInt(); // format version
        minBpm = dis.readInt();
        maxBpm = dis.readInt();
        maleConstant = dis.readDouble();
        femaleConstant = dis.readDouble();
    }
}
