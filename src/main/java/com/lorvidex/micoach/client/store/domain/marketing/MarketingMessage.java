/*
 * Marketing content item keyed by an integer content id. It can be stored as an ORMLite row or
 * through LegacySerializable. The binary form is a format version int, the content id as an int
 * and the content as a UTF string, and unserialize reads them back in that order.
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
 * A marketing content item, identified by its content id.
 */
@DatabaseTable(tableName = MarketingMessage.TABLE_NAME)
public class MarketingMessage implements LegacySerializable, IdentifiableEntity<Integer> {

    public static final String TABLE_NAME = "MarketingMessage";

    public static final String COLUMN_CONTENT_ID = "contentId";

    private static final int FORMAT_VERSION = 1;

    /**
     * The content id is the primary key, assigned by the caller, so saving a message with an
     * existing id targets that row.
     */
    @DatabaseField(id = true, columnName = COLUMN_CONTENT_ID)
    private int contentId;

    @DatabaseField(canBeNull = true)
    private String content;

    @Override
    public Integer getId() {
        return contentId;
    }

    public int getContentId() {
        return contentId;
    }

    /**
     * @return the content id as text
     */
    public String getContentIdStr() {
        // Gives the id as decimal text, for example 42 becomes "42".
        return String.valueOf(contentId);
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt(FORMAT_VERSION);
        dos.writeInt(contentId);
        // A null content is written as an empty string, because writeUTF cannot take null, and it
        // reads back as an empty string.
        dos.writeUTF(content != null ? content : "");
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is read only to move past it in the stream. The fields after it are read as
        // they were written.
        dis.readInt(); // format version
        contentId = dis.readInt();
        content = dis.readUTF();
    }
}
