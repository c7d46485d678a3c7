package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Contains the URL of a media asset associated with a given SF movement info entry
 * 
 */
@DatabaseTable(tableName = SfMovementAsset.TABLE_NAME)
public class SfMovementAsset implements IdentifiableEntity< Integer >
{

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_HREF = "href";

    public static final String COLUMN_MEDIA_TYPE = "mediaType";

    /**
     * Because of foreignAutoRefresh, the parent info entry is loaded together with the asset, and
     * getPathToMediaFile relies on that.
     */
    public static final String COLUMN_PARENT_INFO_PARENT = "movementInfoParent";

    public static final String COLUMN_GENDER = "gender";

    public static final String TABLE_NAME = "SfMovementAsset";

    /** ORM id */
    @DatabaseField( columnName = COLUMN_ID, generatedId = true )
    private int id;

    /**
     * Media type of the asset
     */
    @DatabaseField( columnName = COLUMN_MEDIA_TYPE, canBeNull = true )
    private String mediaType;

    /**
     * The URL of the asset
     */
    @DatabaseField( columnName = COLUMN_HREF, canBeNull = true )
    private String href;

    /**
     * Movement info entry to which this entry belongs
     */
    @DatabaseField( columnName = COLUMN_PARENT_INFO_PARENT, canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
    private SfMovementInfoEntry movementInfoParent;

    /**
     * Gender ID
     */
    @DatabaseField( columnName = COLUMN_GENDER, canBeNull = true )
    private int gender;

    public String getHref()
    {
        return href;
    }

    public void setHref( String href )
    {
        this.href = href;
    }

    public String getMediaType()
    {
        return mediaType;
    }

    public void setMediaType( String type )
    {
        this.mediaType = type;
    }

    @Override
    public Integer getId()
    {
        return id;
    }

    public SfMovementInfoEntry getMovementInfoParent()
    {
        return movementInfoParent;
    }

    public void setMovementInfoParent( SfMovementInfoEntry movementInfoParent )
    {
        this.movementInfoParent = movementInfoParent;
    }

    public int getGender()
    {
        return gender;
    }

    public void setGender( int gender )
    {
        this.gender = gender;
    }

    /**
     * The file name is the parent movement ID plus the href's extension. For example, parent
     * movement 7 and href "a/b.png" give "7.png". Both href and movementInfoParent must be
     * non-null here, even though their columns allow null.
     */
    public String getPathToMediaFile()
    {
        String fileExt = "";

        // Let's build the filename. It takes the movement ID and appends it
        // with the corresponding extension (only the extension, to avoid
        // extremely long file names).
        int iDotPos = href.lastIndexOf( '.' );

        // Let's make sure there's a dot character in the url string before
        // trying a substring() of it.
        if ( iDotPos >= 0 )
        {
            // The extension keeps the dot. With no dot in href, only the movement ID is returned.
            fileExt = href.substring( iDotPos );
        }

        return Long.toString( movementInfoParent.getMovementId() ) + fileExt;
    }
}
