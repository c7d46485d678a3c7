/*
 * News line stored either as an ORMLite row keyed by its message id or in the legacy binary store.
 * Besides the text, it carries a priority and an expiration time in milliseconds. compareTo orders
 * messages by descending priority, so sorting a list puts the highest priority first. serialize
 * and unserialize write and read a format version followed by id, priority, expiration and text in
 * a fixed order.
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
 * A news line shown to the user until it expires. Messages sort by priority, highest first.
 */
@DatabaseTable(tableName = NewsMessage.TABLE_NAME)
public class NewsMessage implements LegacySerializable, IdentifiableEntity<Integer>, Comparable<NewsMessage> {

    public static final String TABLE_NAME = "NewsMessage";

    private static final int FORMAT_VERSION = 1;

    /**
     * Primary key assigned by the caller, not generated, so the same message id always maps to one
     * row.
     */
    @DatabaseField(id = true)
    private int messageId;

    @DatabaseField(canBeNull = false)
    private int priority;

    /** Time after which the message is no longer shown, in milliseconds. */
    @DatabaseField(canBeNull = false)
    private long expirationDate;

    @DatabaseField(canBeNull = true)
    private String message;

    @Override
    public Integer getId() {
        return messageId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int compareTo(NewsMessage other) {
        // The arguments are swapped so that higher priorities sort first. For example, with this
        // priority 5 and the other priority 2, Integer.compare(2, 5) is negative, so this message
        // comes first. Integer.compare gives the sign without subtracting, so extreme int
        // priorities cannot overflow. Messages with equal priority compare as 0, which keeps their
        // relative order under a stable sort.
        return Integer.compare(other.priority, priority);
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // The write order has to match the read order in unserialize exactly: version int, id int,
        // priority int, expiration long, then the text.
        dos.writeInt(FORMAT_VERSION);
        dos.writeInt(messageId);
        dos.writeInt(priority);
        dos.writeLong(expirationDate);
        dos.writeUTF(message != null ? message : "");
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is read only to advance the stream. The fields after it are read the same
        // way regardless of its value.
        dis.readInt(); // format version
        messageId = dis.readInt();
        priority = dis.readInt();
        expirationDate = dis.readLong();
        message = dis.readUTF();
    }
}
