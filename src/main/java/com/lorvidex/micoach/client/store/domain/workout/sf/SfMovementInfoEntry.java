/*
 * Holds the descriptive text and two URL ids for one movement. The entry is stored as an ORMLite
 * table row and is also written to and read from a binary stream. The table key is set by hand,
 * not generated, and unserialize copies the one integer it reads into both the key and the
 * movement ID, so an entry read from a stream is keyed by its movement ID. serialize and
 * unserialize must keep the same field order after a leading format version int.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contains the static movement-info associated to a given movement.
 *
 */

@DatabaseTable(tableName = SfMovementInfoEntry.TABLE_NAME)
public class SfMovementInfoEntry implements LegacySerializable, IdentifiableEntity<Integer>
{
    /**
     * These strings name the table and its columns in the annotations below, so changing one
     * changes the stored schema.
     */
    public static final String TABLE_NAME         = "SfMovementInfoEntry";
    public static final String COLUMN_ID          = "id";
    public static final String COLUMN_MOVEMENT_ID = "movementId";
    public static final String COLUMN_NAME        = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_COACH_TIPS  = "coachTips";
    public static final String COLUMN_FEEL_IT_TEXT = "feelItText";
    public static final String COLUMN_THUMBNAIL_URL_ID = "thumbnailUrlId";
    public static final String COLUMN_VIDEO_URL_ID = "videoUrlId";

	/**
	 * Only ever written; unserialize skips the matching int without checking it, so a stream in
	 * another layout would be misread rather than rejected.
	 */
	private static final int SF_MOVEMENT_INFO_FORMAT_VERSION_V1 = 1;

	/**
	 * Primary key of the movement-info entry
	 */
	@DatabaseField(columnName = COLUMN_ID, id = true)
	private int id;

	/**
	 * The unique index lets the table hold at most one row per movement ID, so inserting a second
	 * entry with the same value fails at the database.
	 */
	@DatabaseField(columnName = COLUMN_MOVEMENT_ID, canBeNull = false, uniqueIndex = true)
	private long movementId;

	@DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
    private String name = "";

    @DatabaseField(columnName = COLUMN_DESCRIPTION, canBeNull = false)
    private String description = "";

    @DatabaseField(columnName = COLUMN_COACH_TIPS, canBeNull = false)
    private String coachTips = "";

    @DatabaseField(columnName = COLUMN_FEEL_IT_TEXT, canBeNull = false)
    private String feelItText = "";

    /**
     * Plain int columns rather than ORMLite foreign references, so nothing at the database level
     * ties these ids to another row.
     */
    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL_ID, canBeNull = false)
    private int thumbnailUrlId;

    @DatabaseField(columnName = COLUMN_VIDEO_URL_ID, canBeNull = false)
    private int videoUrlId;

    //-------------------------------------------------------------------------------------------------------

    /**
     * Default constructor.
     */
    public SfMovementInfoEntry()
    {

    }

	public long getMovementId()
	{
		return movementId;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String getCoachTips()
	{
		return coachTips;
	}

	public String getFeelItText()
	{
		return feelItText;
	}

	public int getThumbnailUrlId()
	{
		return thumbnailUrlId;
	}

	public int getVideoUrlId()
	{
		return videoUrlId;
	}

	public void setMovementId(long movementId)
	{
		this.movementId = movementId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setCoachTips(String coachTips)
	{
		this.coachTips = coachTips;
	}

	public void setFeelItText(String feelItText)
	{
		this.feelItText = feelItText;
	}

	public void setThumbnailUrlId(int imageUrlId)
	{
		this.thumbnailUrlId = imageUrlId;
	}

	public void setVideoUrlId(int videoUrlId)
	{
		this.videoUrlId = videoUrlId;
	}

	@Override
	public void unserialize( DataInputStream dis ) throws IOException
	{
		dis.readInt();

        // The stream keeps one number, the movement ID, which is also the ID. The reads must
        // follow serialize's write order exactly.
        id = dis.readInt();
        movementId = id;
        name = dis.readUTF();
        description = dis.readUTF();
        coachTips = dis.readUTF();
        feelItText = dis.readUTF();
        thumbnailUrlId = dis.readInt();
        videoUrlId = dis.readInt();
	}

	@Override
	public void serialize( DataOutputStream dos ) throws IOException
	{
		// Stream layout: version, movementId, name, description, coachTips, feelItText,
		// thumbnailUrlId, videoUrlId. The text fields start as "", but a null passed through a
		// setter makes writeUTF throw.
		dos.writeInt( SF_MOVEMENT_INFO_FORMAT_VERSION_V1 );

        // The cast keeps only the low 32 bits, so a movement ID must fit in an int to come back
        // unchanged from unserialize.
        dos.writeInt((int) movementId);
        dos.writeUTF(name);
        dos.writeUTF(description);
        dos.writeUTF(coachTips);
        dos.writeUTF(feelItText);
        dos.writeInt(thumbnailUrlId);
        dos.writeInt(videoUrlId);
	}

	@Override
    public Integer getId()
	{
		return id;
	}

	/**
	 * Needed because the id column is not generated: a caller must set it, or unserialize must
	 * run, before the entry is stored, or it is stored with key 0.
	 */
	public void setId( int id )
	{
		this.id = id;
	}
}
