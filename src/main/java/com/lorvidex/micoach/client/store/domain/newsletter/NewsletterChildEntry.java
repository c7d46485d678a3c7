package com.lorvidex.micoach.client.store.domain.newsletter;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entity that represents a Topic of Newsletter.
 */
@DatabaseTable(tableName = NewsletterChildEntry.TABLE_NAME)
public class NewsletterChildEntry implements IdentifiableEntity<Integer>
{
    /**
     * Table name for entity.
     */
    public static final String TABLE_NAME = "NewsletterChildEntry"; //$NON-NLS-1$
    
    /**
     * topicId column name.
     */
    public static final String TABLE_TOPIC_ID = "topicId"; //$NON-NLS-1$
    
    /**
     * topicDescription column name.
     */
    public static final String TABLE_TOPIC_DESCRIPTION = "topicDescription"; //$NON-NLS-1$
    
    /**
     * The topic id is the primary key, so saving two entries with the same topic id writes to the
     * same row.
     */
    @DatabaseField(columnName = TABLE_TOPIC_ID, canBeNull = false, id = true)
    private int topicId;
    
    /**
     * The description column is non-nullable, so a null description fails when the entry is
     * inserted or updated.
     */
    @DatabaseField(columnName = TABLE_TOPIC_DESCRIPTION, canBeNull = false, dataType = DataType.STRING)
    private String topicDescription;
    
    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.IdentifiableEntity#getId()
     */
    @Override
    public Integer getId()
    {
        return Integer.valueOf(this.topicId);
    }
    
    /**
     * @return the topicId
     */
    public int getTopicId()
    {
        // Returns the same value as the topicId field, boxed by getId and then unboxed here.
        return getId().intValue();
    }

    /**
     * @param topicId the topicId to set
     */
    public void setTopicId(int topicId)
    {
        this.topicId = topicId;
    }

    /**
     * @return the topicDescription
     */
    public String getTopicDescription()
    {
        return this.topicDescription;
    }

    /**
     * @param topicDescription the topicDescription to set
     */
    public void setTopicDescription(String topicDescription)
    {
        this.topicDescription = topicDescription;
    }
}
