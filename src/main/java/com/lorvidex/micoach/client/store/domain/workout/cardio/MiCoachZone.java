package com.lorvidex.micoach.client.store.domain.workout.cardio;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents single MiCoach zone with its color and its speed, BPM and narration boundaries.
 */
@DatabaseTable(tableName = MiCoachZone.DATATABLE_NAME)
public class MiCoachZone implements LegacySerializable, Parcelable
{
	/**
	 * Name of this table.
	 */
	public static final String DATATABLE_NAME = "MiCoachZone";
	
	/**
	 * Name of the primary key.
	 */
	public static final String FIELD_ID = "id";
	/**
	 * Column of the foreign key to the optional fit test result. ORMLite stores only the
	 * referenced row's id here.
	 */
	public static final String FIELD_FIT_TEST_RESULT_ID = "fitTestResult";
	/**
	 * Name of the parent UserProfile identifier.
	 */
	public static final String FIELD_PARENT_USER_PROFILE = "parentUserProfile";
	/**
	 * Name of the field which holds ID of MiCoach color for this zone.
	 */
	public static final String FIELD_COLOR_ID = "colorId";
	/**
	 * Name of the field which holds left (fast) boundary speed between Red and Yellow zone.
	 */
	public static final String FIELD_FAST_SPEED_BOUNDARY = "fastSpeedBoundary";
	
	/**
	 * Name of the field which holds right (slow) boundary speed between Green and Blue zone.
	 */
	public static final String FIELD_SLOW_SPEED_BOUNDARY = "slowSpeedBoundary";
	
	/**
	 * Name of the field which holds upper BPM boundary value between Red and Yellow zone.
	 */
	public static final String FIELD_UPPER_BPM_BOUNDARY = "upperBpmBoundary";
	
	/**
	 * Name of the field which holds lower BPM boundary value between Yellow and Green zone.
	 */
	public static final String FIELD_LOWER_BPM_BOUNDARY = "lowerBpmBoundary";
	/**
	 * MicoachZone Narration boundries 
	 * Upper and lower speed narration boundries
	 */
	public static final String FIELD_UPPER_SPEED_NARRATION_BOUNDARY = "upperSpeedNarrBoundary";
	public static final String FIELD_LOWER_SPEED_NARRATION_BOUNDARY = "lowerSpeedNarrBoundary";
	/**
	 * MicoachZone Narration boundries 
	 * Upper and lower BPM narration boundries
	 */
	public static final String FIELD_UPPER_BPM_NARRATION_BOUNDARY = "upperBpmNarrBoundary";
	public static final String FIELD_LOWER_BMP_NARRATION_BOUNDARY = "lowerBpmNarrBoundary";
	/**
	 * Primary key.
	 */
	@DatabaseField(columnName = FIELD_ID, generatedId = true)
	private int id;
	
	/**
	 * Fit test result (optional, may be null).
	 */
	@DatabaseField(columnName = FIELD_FIT_TEST_RESULT_ID, foreign = true, canBeNull = true)
	private FitTestResult fitTestResult;
	
	/* Values for colour field. */
	public static final int MICOACH_ZONE_WHITE_ID = 0;
	/**
	 * BLUE to RED use the same numbers 1 to 4 as the MiCoachZoneType ids. These ints are persisted
	 * and serialized, so renumbering them changes how existing rows and streams are read.
	 */
	public static final int MICOACH_ZONE_BLUE_ID = 1;
	public static final int MICOACH_ZONE_GREEN_ID = 2;
	public static final int MICOACH_ZONE_YELLOW_ID = 3;
	public static final int MICOACH_ZONE_RED_ID = 4;
	public static final int MICOACH_ZONE_BLACK_ID = 5;
	
	/**
	 * ID of the color this zone represents.
	 */
	@DatabaseField(columnName = FIELD_COLOR_ID, canBeNull = false)
	private int colorId = MICOACH_ZONE_WHITE_ID;
	
	/**
	 * Left boundary speed between Red and Yellow zone.
	 */
	@DatabaseField(columnName = FIELD_FAST_SPEED_BOUNDARY, canBeNull = false)
	private int fastSpeedBoundary;
	
	/**
	 * Right boundary speed between Green and Blue zone.
	 */
	@DatabaseField(columnName = FIELD_SLOW_SPEED_BOUNDARY, canBeNull = false)
	private int slowSpeedBoundary;
	
	/**
	 * Upper BPM value for boundary between Red and Yellow zone.
	 */
	@DatabaseField(columnName = FIELD_UPPER_BPM_BOUNDARY, canBeNull = false)
	private int upperBpmBoundary;
	
	/**
	 * Lower BPM value for boundary between Yellow and Green zone.
	 */
	@DatabaseField(columnName = FIELD_LOWER_BPM_BOUNDARY, canBeNull = false)
	private int lowerBpmBoundary;

	/**
	 * upper speed narr boundary of cardio narration tolerance. 
	 */
	@DatabaseField(columnName = FIELD_UPPER_SPEED_NARRATION_BOUNDARY, canBeNull = false)
	private int upperSpeedNarrBoundary;
	/**
	 * lower speed narr boundary of cardio narration tolerance.
	 */
	@DatabaseField(columnName = FIELD_LOWER_SPEED_NARRATION_BOUNDARY, canBeNull = false)
	private int lowerSpeedNarrBoundary;
	/**
	 * upper bpm narr boundary of cardio narration tolerance. 
	 */
	@DatabaseField(columnName = FIELD_UPPER_BPM_NARRATION_BOUNDARY, canBeNull = false)
	private int upperBpmNarrBoundary;
	/**
	 * lower bpm narr boundary of cardio narration tolerance. 
	 */
	@DatabaseField(columnName = FIELD_LOWER_BMP_NARRATION_BOUNDARY, canBeNull = false)
	private int lowerBpmNarrBoundary;
	/**
	 * Parent UserProfile identifier.
	 */
	@DatabaseField(columnName = FIELD_PARENT_USER_PROFILE, foreign = true, canBeNull = true)
	private UserProfile parentUserProfile;
	
	/**
	 * Creator for restoring zone from parcel.
	 */
	public static final Parcelable.Creator<MiCoachZone> CREATOR = new Parcelable.Creator<MiCoachZone>()
	{
		// Rebuilds a zone through the Parcel constructor, so only the fields written by
		// writeToParcel come back. The id, fit test result and parent profile stay at their
		// defaults.
		public MiCoachZone createFromParcel(Parcel in)
		{
			return new MiCoachZone(in);
		}
		
		public MiCoachZone[] newArray(int size)
		{
			return new MiCoachZone[size];
		}
	};
	
	/**
	 * Default constructor.
	 */
	public MiCoachZone()
	{
	}
	
	/**
	 * Create new zone from Parcel.
	 * 
	 * @param parcel
	 *            Parcel from which the object should be created
	 */
	public MiCoachZone(Parcel parcel)
	{
		// Read order must match writeToParcel field for field: color, fast and slow speed, upper
		// and lower BPM, then the four narration boundaries. A mismatch shifts every later value
		// without raising any error.
		colorId = parcel.readInt();
		fastSpeedBoundary = parcel.readInt();
		slowSpeedBoundary = parcel.readInt();
		upperBpmBoundary = parcel.readInt();
		lowerBpmBoundary = parcel.readInt();
		upperSpeedNarrBoundary = parcel.readInt();
		lowerSpeedNarrBoundary = parcel.readInt();
		upperBpmNarrBoundary = parcel.readInt();
		lowerBpmNarrBoundary = parcel.readInt();
	}
	
	/**
	 * Gets ID of MiCoach color for this zone.
	 * 
	 * @return MiCoach zone color ID
	 */
	public int getColorId()
	{
		return colorId;
	}
	
	/**
	 * Gets left (fast) boundary speed between Red and Yellow zone.
	 * 
	 * @return fast speed boundary
	 */
	public int getFastSpeedBoundary()
	{
		return fastSpeedBoundary;
	}
	
	/**
	 * Gets right (slow) boundary speed between Green and Blue zone.
	 * 
	 * @return slow speed boundary
	 */
	public int getSlowSpeedBoundary()
	{
		return slowSpeedBoundary;
	}
	
	/**
	 * Gets upper BPM value for boundary between Red and Yellow zone.
	 * 
	 * @return upper BPM boundary
	 */
	public int getUpperBpmBoundary()
	{
		return upperBpmBoundary;
	}
	
	/**
	 * Gets lower BPM value for boundary between Yellow and Green zone.
	 * 
	 * @return lower BPM boundary
	 */
	public int getLowerBpmBoundary()
	{
		return lowerBpmBoundary;
	}
	
	/**
	 * Gets upper speed narration boundary.
	 * @return speed boundary
	 */
	public int getUpperSpeedNarrBoundary()
	{
		return upperSpeedNarrBoundary;
	}
	/**
	 * Gets lower speed narration boundary.
	 * @return speed boundary
	 */
	public int getLowerSpeedNarrBoundary()
	{
		return lowerSpeedNarrBoundary;
	}
	/**
	 * Gets upper BPM narration boundary.
	 * @return BPM boundary
	 */
	public int getUpperBpmNarrBoundary()
	{
		return upperBpmNarrBoundary;
	}
	/**
	 * Gets lower BPM narration boundary.
	 * @return BPM boundary
	 */
	public int getLowerBPMNarrBoundary()
	{
		return lowerBpmNarrBoundary;
	}
	/**
	 * Sets ID of the color this zone represents.
	 * 
	 * @param colorID
	 *            ID of the color
	 */
	public void setColorID(int colorID)
	{
		this.colorId = colorID;
	}
	
	/**
	 * Sets left (fast) boundary speed between Red and Yellow zone.
	 * 
	 * @param fastSpeedBoundary
	 *            fast speed boundary
	 */
	public void setFastSpeedBoundary(int fastSpeedBoundary)
	{
		this.fastSpeedBoundary = fastSpeedBoundary;
	}
	
	/**
	 * Sets right (slow) boundary speed between Green and Blue zone.
	 * 
	 * @param slowSpeedBoundary
	 *            slow speed boundary
	 */
	public void setSlowSpeedBoundary(int slowSpeedBoundary)
	{
		this.slowSpeedBoundary = slowSpeedBoundary;
	}
	
	
	/**
	 * Sets upper BPM value for boundary between Red and Yellow zone.
	 * 
	 * @param upperBpmBoundary
	 *            upper BPM boundary
	 */
	public void setUpperBpmBoundary(int upperBpmBoundary)
	{
		this.upperBpmBoundary = upperBpmBoundary;
	}
	
	/**
	 * Sets lower BPM value for boundary between Yellow and Green zone.
	 * 
	 * @param lowerBpmBoundary
	 *            lower BPM boundary
	 */
	public void setLowerBpmBoundary(int lowerBpmBoundary)
	{
		this.lowerBpmBoundary = lowerBpmBoundary;
	}
	
	/**
	 * Sets the upper speed narration boundary.
	 * @param upperSpeedNarrBoundary upper speed narration boundary
	 */
	public void setUpperSpeedNarrBoundary(int upperSpeedNarrBoundary)
	{
		this.upperSpeedNarrBoundary = upperSpeedNarrBoundary;
	}
	/**
	 * Sets the lower speed narration boundary.
	 * @param lowerSpeedNarrBoundary lower speed narration boundary
	 */
	public void setLowerSpeedNarrBoundary(int lowerSpeedNarrBoundary)
	{
		this.lowerSpeedNarrBoundary = lowerSpeedNarrBoundary;
	}
	/**
	 * Sets the upper BPM narration boundary.
	 * @param upperBpmNarrBoundary upper BPM narration boundary
	 */
	public void setUpperBpmNarrBoundary(int upperBpmNarrBoundary)
	{
		this.upperBpmNarrBoundary = upperBpmNarrBoundary;
	}
	/**
	 * Sets the lower BPM narration boundary.
	 * @param lowerBPMNarrBoundary lower BPM narration boundary
	 */
	public void setLowerBpmNarrBoundary(int lowerBPMNarrBoundary)
	{
		this.lowerBpmNarrBoundary = lowerBPMNarrBoundary;
	}
	
	/**
	 * Gets zone ID.
	 * 
	 * @return zone ID
	 */
	public int getId()
	{
		return id;
	}
	
	/**
	 * Sets zone ID.
	 * 
	 * @param id
	 *            zone ID
	 */
	public void setId(int id)
	{
		this.id = id;
	}
	
	/**
	 * Gets FIT test result.
	 * 
	 * @return FIT test result
	 */
	public FitTestResult getFitTestResult()
	{
		return fitTestResult;
	}
	
	/**
	 * Sets FIT test result.
	 * 
	 * @param fitTestResult
	 *            FIT test result
	 */
	public void setFitTestResult(FitTestResult fitTestResult)
	{
		this.fitTestResult = fitTestResult;
	}
	/**
	 * Returns the same field as getLowerBPMNarrBoundary.
	 */
	public int getLowerBpmNarrBoundary() 
	{
		return lowerBpmNarrBoundary;
	}
	/**
	 * Same effect as setColorID.
	 */
	public void setColorId(int colorId) 
	{
		this.colorId = colorId;
	}
	/**
	 * Version written ahead of the fields by serialize. Version 2 adds the four narration
	 * boundaries; streams with a lower version end after lowerBpmBoundary.
	 */
	private static final int MICOACH_ZONE_FORMAT_VERSION_V2 = 2;
    /*
     * (non-Javadoc)
     *
     * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#serialize(java.io.DataOutputStream)
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException
    {
        // Add a version header to be backward compatible...
        dos.writeInt( MICOACH_ZONE_FORMAT_VERSION_V2 );
        // Field order after the header is the stream format, and unserialize reads in the same
        // order. New fields belong at the end behind a higher version number, so older streams
        // still parse.
        dos.writeInt( colorId );
        dos.writeInt( fastSpeedBoundary );
        dos.writeInt( slowSpeedBoundary );
        dos.writeInt( upperBpmBoundary );
        dos.writeInt( lowerBpmBoundary );
        dos.writeInt( upperSpeedNarrBoundary );
        dos.writeInt( lowerSpeedNarrBoundary );
        dos.writeInt( upperBpmNarrBoundary );
        dos.writeInt( lowerBpmNarrBoundary );
    }
    /*
     * (non-Javadoc)
     *
     * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#unserialize(java.io.DataInputStream)
     */
    @Override
    public void unserialize(DataInputStream dis) throws IOException
    {
        // The header only decides whether the narration block follows and is not otherwise
        // checked. Any value of 2 or more reads all nine ints after it.
        int version = dis.readInt();
        colorId = dis.readInt();
        fastSpeedBoundary = dis.readInt();
        slowSpeedBoundary = dis.readInt();
        upperBpmBoundary = dis.readInt();
        lowerBpmBoundary = dis.readInt();
        // Older streams carry no narration values. Those four fields then keep whatever they held
        // before the call, which is 0 on a new instance.
        if(version >= MICOACH_ZONE_FORMAT_VERSION_V2)
        {
        	upperSpeedNarrBoundary = dis.readInt();
        	lowerSpeedNarrBoundary = dis.readInt();
        	upperBpmNarrBoundary = dis.readInt();
        	lowerBpmNarrBoundary = dis.readInt();
        }
        
    }
    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents()
    {
        return MiCoachZone.class.getSimpleName().hashCode();
    }
    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Write order is the read order of the Parcel constructor. Only these nine ints travel;
        // the database id and the foreign references are not parcelled.
        parcel.writeInt( colorId );
        parcel.writeInt( fastSpeedBoundary);
        parcel.writeInt( slowSpeedBoundary);
        parcel.writeInt( upperBpmBoundary );
        parcel.writeInt( lowerBpmBoundary );
        parcel.writeInt( upperSpeedNarrBoundary );
        parcel.writeInt( lowerSpeedNarrBoundary );
        parcel.writeInt( upperBpmNarrBoundary );
        parcel.writeInt( lowerBpmNarrBoundary );
    }
    /**
	 * Gets Parent UserProfile.
	 * @return The Parent UserProfile
	 */
    public UserProfile getParentUserProfile()
    {
    	return this.parentUserProfile;
    }
    /**
	 * Sets Parent UserProfile.
	 * @param parentUserProfile The parent UserProfile
	 */
    public void setParentUserProfile( UserProfile parentUserProfile )
    {
    	this.parentUserProfile = parentUserProfile;
    }
	
}
