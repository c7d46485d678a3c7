/*
 * ORMLite entity for one blog feed entry. Its key is a long id that the caller assigns, not one
 * the database generates. Title, image URL and link may be null, and the publication timestamp is
 * required.
 */
package com.lorvidex.micoach.client.store.domain.feed;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An entry of the blog feed.
 */
@DatabaseTable(tableName = BlogItem.TABLE_NAME)
public class BlogItem implements IdentifiableEntity<Long> {

    public static final String TABLE_NAME = "BlogItem";

    /**
     * id = true makes this the primary key with no generation, so the id must be set before
     * saving. Two items with the same id map to the same row.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField(canBeNull = true)
    private String title;

    /** Publication time, in milliseconds. */
    @DatabaseField(canBeNull = false)
    private long timestamp;

    @DatabaseField(canBeNull = true)
    private String imageUrl;

    @DatabaseField(canBeNull = true)
    private String link;

    /**
     * Boxes the primitive id into the Long that IdentifiableEntity<Long> expects.
     */
    @Override
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
