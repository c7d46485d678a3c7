/*
 * Shoe model the user can pick for a workout, keyed by its shoe id. It can be stored as an ORMLite
 * row or in the legacy binary store. The binary form is a format version int, the shoe id as an
 * int and the name as a UTF string, and unserialize reads them back in that order.
 */
package com.lorvidex.micoach.client.store.domain.marketing;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A shoe model the user can pick for a workout.
 */
@DatabaseTable(tableName = ShoeDescription.TABLE_NAME)
public class ShoeDescription implements LegacySerializable, IdentifiableEntity<Integer> {

    public static final String TABLE_NAME = "ShoeDescription";

    public static final String COLUMN_SHOE_ID = "shoeId";

    private static final int FORMAT_VERSION = 1;

    /**
     * The shoe id is the primary key, set by the caller. getId returns it boxed for
     * IdentifiableEntity.
     */
    @DatabaseField(id = true, columnName = COLUMN_SHOE_ID)
    private int shoeId;

    @DatabaseField(canBeNull = true)
    private String name;

    @Override
    public Integer getId() {
        return shoeId;
    }

    public int getShoeId() {
        return shoeId;
    }

    public void setShoeId(int shoeId) {
        this.shoeId = shoeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt(FORMAT_VERSION);
        dos.writeInt(shoeId);
        // writeUTF rejects null, so a missing name is written as an empty string and reads back as
        // an empty string, not null.
        dos.writeUTF(name != null ? name : "");
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is read and dropped to move past it in the stream. The id and name are then
        // read in the order serialize wrote them.
        dis.readInt(); // format version
        shoeId = dis.readInt();
        name = dis.readUTF();
    }
}
