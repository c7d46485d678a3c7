package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contains the URL for all different media types associated with a given SF movement
 * 
 * This includes URLs to videos, thumbnails etc.
 * 
 */
@DatabaseTable(tableName = SfMediaUrlEntry.DATATABLE_NAME)
public class SfMediaUrlEntry implements LegacySerializable
{	
	public static final String DATATABLE_NAME = "SfMediaUrlEntry";
	public static final String MOVEMENT_ID = "movementId";
	public static final String GENDER = "gender";

    public static final String URL_INDEX_FIELD = "urlId";
    public static final String URL_TYPE_FIELD = "urlType";
    public static final String URL_FIELD = "url";

	
	public static final int SF_MEDIA_URL_TYPE_UNKNOWN	= 0x00;
	public static final int SF_MEDIA_URL_TYPE_THUMBNAIL	= 0x01;
	public static final int SF_MEDIA_URL_TYPE_VIDEO		= 0x02;
	
	/**
	 * Format version written first by serialize. unserialize reads it and discards it, so the
	 * field order after it is the only layout that can be read back.
	 */
	private static final int SF_MEDIA_URL_FORMAT_VERSION_V1 = 1;
    
    /**
     * Primary key of the Media URL entry
     */
    @DatabaseField(columnName = SfMediaUrlEntry.URL_INDEX_FIELD, generatedId = true, canBeNull = false)
    private int urlId;
    
    /**
     * Identifier of the URL type
     */
    @DatabaseField(columnName = SfMediaUrlEntry.URL_TYPE_FIELD, canBeNull = false)
    private int urlType = SF_MEDIA_URL_TYPE_UNKNOWN;
    
    /**
     * The media URL
     */
    @DatabaseField(columnName = SfMediaUrlEntry.URL_FIELD, canBeNull = false)
    private String urlStr = "";

    /**
     * movement ID to which this entry belongs
     */
    @DatabaseField(columnName = SfMediaUrlEntry.MOVEMENT_ID, canBeNull = false)
    private long movementId;
    
    /**
     * gender for which this movement ID shall be used
     */
    @DatabaseField(columnName = SfMediaUrlEntry.GENDER, canBeNull = false)
    private int genderId;
    
    //-------------------------------------------------------------------------------------------------------

	/**
     * Reference constant of the entry.
     * 
     * This data member isn't persisted in the DB file.
     */
    private int refCon;

    
    /**
     * Default constructor.
     */
	public SfMediaUrlEntry() { }
	
	/**
	 * The provider argument is ignored. The result is the same empty entry the default constructor
	 * builds.
	 */
	public SfMediaUrlEntry(FilePathProvider fpProvide)
	{
	}

	public int getURLID() 
	{
		return urlId;
	}

	public int getURLType() {
		return urlType;
	}

	public String getURLStr() {
		return urlStr;
	}

	public int getRefCon() {
		return refCon;
	}

	public void setURLID(int urlId) {
		this.urlId = urlId;
	}

	public void setURLType(int urlType) {
		this.urlType = urlType;
	}

	public void setURLStr(String urlStr) {
		this.urlStr = urlStr;
	}

	public void setRefCon(int refCon) {
		this.refCon = refCon;
	}
	
	public long getMovementId()
	{
		return movementId;
	}
	
	/**
	 * Returns the name of the media file in the local file system. This name is derived from the movement ID and the original URL's extension.
	 * 
	 * @return the name of the media file that is associated with this entry.
	 */
	public String getPathToMediaFile()
	{
		// This stays empty when the URL has no dot, so the file name is then just the movement ID.
		String fileExt = "";
		
		// Let's build the filename. It takes the movement ID and appends it
		// with the corresponding extension (only the extension, to avoid extremely long 
		// file names).
		int iDotPos = urlStr.lastIndexOf( '.' );
		
		// Let's make sure there's a dot character in the url string before trying 
		// a substring() of it.
		if( iDotPos >= 0 )
		{
			// The extension keeps its dot. For example, movement 42 with URL ".../clip.mp4" gives
			// "42.mp4".
			fileExt = urlStr.substring( iDotPos );
		}
		
		return Long.toString(movementId) + fileExt;
	}

	@Override
	public void serialize(DataOutputStream dos) throws IOException
	{
        // Stream layout: version, urlId, urlType, urlStr. movementId, genderId and refCon are not
        // written, so after unserialize they keep whatever values the instance already had.
        dos.writeInt(SF_MEDIA_URL_FORMAT_VERSION_V1);		
        
        dos.writeInt(urlId);
        dos.writeInt(urlType);
        // writeUTF throws on a null urlStr, and also on text longer than 65535 encoded bytes.
        dos.writeUTF(urlStr);
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException
	{
		// The version is read only to move past it. Its value is never checked.
		dis.readInt();
       
        urlId = dis.readInt();
        urlType = dis.readInt();
        urlStr = dis.readUTF();
	}

	@Override
	public String toString() {
		return "SfMediaUrlEntry [urlId=" + urlId + ", urlType=" + urlType
				+ ", urlStr=" + urlStr + ", refCon=" + refCon + "]";
	}

	public void setGender(int genderId) {
		this.genderId = genderId;
	}

	public void setMovementId(long movementId) {
		this.movementId = movementId;
	}
}
